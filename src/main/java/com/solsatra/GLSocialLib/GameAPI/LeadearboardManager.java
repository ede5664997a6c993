package com.solsatra.GLSocialLib.GameAPI;

/**
 * Leaderboards of the signed-in player through the helper's Games client. A client that is not
 * connected throws, and GameAPIAndroidGLSocialLib reports that as "Not logged in".
 */
public class LeadearboardManager {

    private static LeadearboardManager sInstance = null;

    public static LeadearboardManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeadearboardManager();
        }
        return sInstance;
    }

    // The results of both boards' screens come back on REQUEST_LEADEARBOARD (1002).
    public void showAllLeadearboards() {
        GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(
                GameAPIAndroidGLSocialLib.getGameHelper().getGamesClient().getAllLeaderboardsIntent(),
                GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
    }

    public void ShowLeadearboard(String leadearboardId) {
        GameAPIAndroidGLSocialLib.mGameActivity.startActivityForResult(
                GameAPIAndroidGLSocialLib.getGameHelper().getGamesClient().getLeaderboardIntent(leadearboardId),
                GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
    }

    public void submitScore(int score, String leadearboardId) {
        // The Games client takes the board id first and the score second, the reverse of this
        // method's parameters.
        GameAPIAndroidGLSocialLib.getGameHelper().getGamesClient().submitScore(leadearboardId, score);
        // Native code hears of completion as soon as the score is handed to the client; no
        // submission result is awaited.
        GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
    }
}
