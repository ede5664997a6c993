package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

/**
 * Achievements of the signed-in player through the helper's Games client. A client that is not
 * connected throws, and GameAPIAndroidGLSocialLib reports that as "Not logged in".
 */
public class AchievementManager {

    private static AchievementManager sInstance = null;

    public static AchievementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AchievementManager();
        }
        return sInstance;
    }

    public GamesClient getGameClient() {
        // Null unless setup ran with CLIENT_GAMES, because the helper creates the client only
        // then.
        return GameAPIAndroidGLSocialLib.getGameHelper().getGamesClient();
    }

    // The result comes back on REQUEST_ACHIEVEMENTS (1001).
    public void showAchievements() {
        GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(getGameClient().getAchievementsIntent(),
                GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
    }

    public void unlockAchievement(String achievementId) {
        getGameClient().unlockAchievement(achievementId);
        // Native code is told of completion once the unlock is handed to the client; no server
        // result is awaited here.
        GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
    }

    public void incrementAchievement(String achievementId, int steps) {
        getGameClient().incrementAchievement(achievementId, steps);
        GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
    }

    /**
     * The Games client cannot reset achievements, so this asks the Games management REST API with
     * the helper's token ("all" resets every achievement of the player). The answer reaches native
     * code through RestManager.
     */
    public void resetAchievement(String achievementId, Activity activity) {
        // The system property can replace the default host.
        String server = System.getProperty("gloft.gapi.rest.server", "https://www.googleapis.com");
        // For id "abc" the path ends achievements/abc/reset, while "all" gives achievements/reset.
        String rest = server + "/games/v1management/achievements/"
                + ("all".equals(achievementId) ? "reset" : achievementId + "/reset");
        new RestManager(activity).getRest(rest, GameHelper.mToken);
    }
}
