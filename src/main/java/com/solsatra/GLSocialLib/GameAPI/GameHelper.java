package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Signs in the requested clients (CLIENT_GAMES, CLIENT_PLUS) one after the other and tells the
 * listener the outcome. A failed sign-in that the user asked for goes through the failure's
 * resolution on request FAILED_SIGN_IN (1003); missing Play services are installed through
 * OPEN_BROWSER (1006). GameActivity forwards both results to GameAPIAndroidGLSocialLib.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    public interface GameHelperListener {
        void onSignInSucceeded();
        void onSignInFailed();
        void onSignOutSucceeded();
    }

    static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    static final String PLAY_SERVICES_URL = "https://play.google.com/store/apps/details?id=com.google.android.gms";

    // OAuth token of the signed-in account, fetched after each sign-in; null when there is none.
    static String mToken = null;

    Activity mActivity;
    GameHelperListener mListener = null;
    /**
     * Bitmask of CLIENT_GAMES and CLIENT_PLUS; zero makes every sign-in fail.
     */
    int mRequestedClients = 0;
    GamesClient mGamesClient = null;
    PlusClient mPlusClient = null;
    PlusOneButton mPlusOneButton;
    boolean mSignedIn = false;
    boolean mUserInitiated = false;
    boolean isInstallCalling = false;

    public GameHelper(Activity activity) {
        mActivity = activity;
        // The button keeps the constructor's activity even when onStart later switches mActivity.
        mPlusOneButton = new PlusOneButton(activity);
    }

    // Creates the clients of the mask that do not exist yet.
    public void setup(GameHelperListener listener, int clientsToUse) {
        mListener = listener;
        mRequestedClients = clientsToUse;
        if ((clientsToUse & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0 && mGamesClient == null) {
            mGamesClient = new GamesClient(mActivity, this, this);
        }
        if ((clientsToUse & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0 && mPlusClient == null) {
            mPlusClient = new PlusClient(mActivity, this, this);
        }
    }

    // Signs in without asking the user, unless the services must be installed first.
    public void onStart(Activity activity) {
        mActivity = activity;
        // On this path nothing connects and the listener is not called; what happens next depends
        // on the OPEN_BROWSER result.
        if (isGooglePlayServicesAvailable() != ConnectionResult.SUCCESS) {
            ConsoleAndroidGLSocialLib.Log_Debug("Google: Play services not available, opening the install page");
            isInstallCalling = true;
            mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_SERVICES_URL)),
                    GameAPIAndroidGLSocialLib.OPEN_BROWSER);
            return;
        }
        connectNextClient();
    }

    // Sign-in asked for by the user: a failure with a resolution shows it.
    public void beginUserInitiatedSignIn() {
        // setup must have set mListener before this. A signed-in helper answers at once without
        // reconnecting.
        if (mSignedIn) {
            mListener.onSignInSucceeded();
            return;
        }
        mUserInitiated = true;
        onStart(mActivity);
    }

    public void signOut() {
        if (mGamesClient != null) {
            mGamesClient.disconnect();
        }
        if (mPlusClient != null) {
            mPlusClient.disconnect();
        }
        // Cleared at once rather than waiting for onDisconnected.
        mSignedIn = false;
        mToken = null;
        mListener.onSignOutSucceeded();
    }

    // Connects the first requested client that is not connected; when all are, signing in succeeded.
    void connectNextClient() {
        // Clients connect one at a time, Games first, and each onConnected comes back here. With
        // both bits set, Games connects, then Plus, then succeedSignIn runs. A bit set without
        // setup leaves its client null.
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0 && !mGamesClient.isConnected()) {
            mGamesClient.connect();
        } else if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0 && !mPlusClient.isConnected()) {
            mPlusClient.connect();
        } else if (mRequestedClients != 0) {
            succeedSignIn();
        } else {
            failSignIn();
        }
    }

    void succeedSignIn() {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: signed in");
        mSignedIn = true;
        mUserInitiated = false;
        // With CLIENT_PLUS requested the account comes from the Plus client, otherwise from the
        // Games client.
        final String accountName = (mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0
                ? mPlusClient.getAccountName() : mGamesClient.getCurrentAccountName();
        final String scope = "oauth2:" + getScopes();
        // The token request blocks, so it runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A failure leaves mToken at its previous value.
                    mToken = GoogleAuthUtil.getToken(mActivity, accountName, scope);
                } catch (Exception e) {
                    ConsoleAndroidGLSocialLib.Log_Minor_Error("Google: no access token: " + e.toString());
                }
            }
        }).start();
        // Called without waiting for the token thread, so mToken can still be null or old here.
        mListener.onSignInSucceeded();
    }

    void failSignIn() {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: sign in failed");
        mSignedIn = false;
        mUserInitiated = false;
        mListener.onSignInFailed();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        connectNextClient();
    }

    @Override
    public void onDisconnected() {
        mSignedIn = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onConnectionFailed " + result);
        // Silent sign-ins never show a resolution; they fail at once.
        if (mUserInitiated && result.hasResolution()) {
            try {
                result.startResolutionForResult(mActivity, GameAPIAndroidGLSocialLib.FAILED_SIGN_IN);
                // The resolution's result arrives in onActivityResult, which connects again or
                // fails.
                return;
            } catch (IntentSender.SendIntentException e) {
                ConsoleAndroidGLSocialLib.Log_Minor_Error("Google: resolution failed: " + e.toString());
            }
        }
        failSignIn();
    }

    // Result of the resolution started on FAILED_SIGN_IN: connect again, or give up.
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // requestCode is not checked, so only the FAILED_SIGN_IN result should be passed in.
        mUserInitiated = false;
        if (responseCode == Activity.RESULT_OK) {
            connectNextClient();
        } else {
            failSignIn();
        }
    }

    public GamesClient getGamesClient() {
        return mGamesClient;
    }

    public PlusClient getPlusClient() {
        return mPlusClient;
    }

    public boolean isSignedIn() {
        return mSignedIn;
    }

    public int isGooglePlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
    }

    // Scopes of the requested clients, separated by spaces.
    public String getScopes() {
        String scopes = "";
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_GAMES) != 0) {
            scopes = SCOPE_GAMES;
        }
        if ((mRequestedClients & GameAPIAndroidGLSocialLib.CLIENT_PLUS) != 0) {
            // With both clients the result is the games scope, a space, then the plus.login scope.
            scopes = scopes.isEmpty() ? SCOPE_PLUS_LOGIN : scopes + " " + SCOPE_PLUS_LOGIN;
        }
        return scopes;
    }
}
