// Stand-in for Google Play services (old games era) com.google.android.gms.games.GamesClient. No games service is
// rebuilt: connect() fails with SIGN_IN_REQUIRED unless a test signed a player in with signIn(); a connected client
// keeps the achievements and scores it is given. Calls that need a connection throw IllegalStateException when
// there is none.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;

public class GamesClient implements GooglePlayServicesClient {

    private static String sAccountName = null;
    private static Player sPlayer = null;

    // Test hook: signs an account and its player in (null, null signs out); later connects succeed.
    public static void signIn(String accountName, Player player) {
        sAccountName = accountName;
        sPlayer = player;
    }

    public final ArrayList<String> unlockedAchievements = new ArrayList<String>();
    public final HashMap<String, Integer> achievementSteps = new HashMap<String, Integer>();
    public final HashMap<String, Long> scores = new HashMap<String, Long>();

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected = false;

    public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (sAccountName != null && sPlayer != null) {
            connected = true;
            // Called before connect() returns. Play services connects asynchronously and calls
            // back later.
            callbacks.onConnected(null);
        } else {
            // The result carries no resolution, unlike Play services, whose SIGN_IN_REQUIRED gives
            // one.
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("GamesClient is not connected");
        }
    }

    public Player getCurrentPlayer() {
        checkConnected();
        return sPlayer;
    }

    public String getCurrentPlayerId() {
        checkConnected();
        return sPlayer.id;
    }

    public String getCurrentAccountName() {
        checkConnected();
        return sAccountName;
    }

    public void unlockAchievement(String id) {
        checkConnected();
        unlockedAchievements.add(id);
    }

    public void incrementAchievement(String id, int numSteps) {
        checkConnected();
        Integer steps = achievementSteps.get(id);
        achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
    }

    public void submitScore(String leaderboardId, long score) {
        checkConnected();
        scores.put(leaderboardId, score);
    }

    public Intent getAchievementsIntent() {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public Intent getAllLeaderboardsIntent() {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        checkConnected();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }
}
