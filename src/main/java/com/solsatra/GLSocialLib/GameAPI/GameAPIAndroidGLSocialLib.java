/*
 * Static bridge between native C++ code and the Google Play games and Google+ clients. Most entry
 * points either post a Runnable to the activity's UI thread or call the shared GameHelper and
 * managers directly, and they report outcomes through the native callbacks rather than through
 * return values. The constructor must run first, because it stores the activity, the layout and
 * the listener instance. InitGameAPI then starts the worker thread, records the requested client
 * bits and sets up the helper. Sign-in callbacks use the static request flags to decide whether an
 * outcome belongs to init, a login or a reconnect on resume. Person and people loads come back on
 * this instance and are formatted on the worker thread's handler.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.glf.GL2JNIActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusClient.OnPeopleLoadedListener;
import com.google.android.gms.plus.PlusClient.OnPersonLoadedListener;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.PlusShare.Builder;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener, PlusClient.OnPeopleLoadedListener,
        PlusClient.OnPersonLoadedListener   {

    private static final String TAG = "GAPI_DEBUG";
    
    /**
     * Set by the constructor and passed as the listener to loadPerson, loadPeople and
     * GameHelper.setup, so a later construction redirects all of those callbacks to the newer
     * instance.
     */
    public static GameAPIAndroidGLSocialLib s_instance = null;
    /**
     * Every static entry point that posts to the UI thread dereferences this, so those calls throw
     * until the constructor has run.
     */
    static Activity mGameActivity = null;
    /**
     * Assigned only by InitGameAPITask; until then the achievement calls throw, and the exception
     * is reported as "Not logged in!".
     */
    static AchievementManager mAchievementManager = null;
    static LeadearboardManager mLeadearboardManager = null;
    /**
     * Started by InitGameAPITask; its handler receives the person and people load results.
     */
    static GameAPIAndroidGLSocialLibThread m_Thread = null;
    /**
     * Set by GetPlayerAvatar before loadPerson and cleared by PersonLoadedTask. It selects whether
     * the loaded person is returned as a bare image URL or as a JSON array.
     */
    static boolean isAvatarRequest = false;
    /**
     * Shared by all requests, so the buffer most recently given to SetData accompanies every later
     * data callback until it is replaced.
     */
    static byte[] mRawData = null; // raw data passed back with the returned data
    
    /**
     * Holds 1 or 0 as computed by checkIsVoted; IsVoted() returns this cached value.
     */
    private static int isGPlusVoted = 0;
    
    // Bit mask of the clients requested at init (CLIENT_GAMES, CLIENT_PLUS)
    protected static int mRequestedClients = 0;

    // Login status, default is not login
    public static boolean isLogged = false;
    
    //respond value
    public static final int RC_UNUSED                   = 9999;
    /**
     * Request codes compared in onActivityResult; they must stay distinct from the other request
     * codes below.
     */
    public static final int PLUS_ONE_REQUEST_CODE       = 1005;
    public static final int OPEN_BROWSER                = 1006;
    
    /**
     * Set to true by insideShowPlusOneButton once the button has been initialized and added to the
     * layout.
     */
    public static boolean canViewOneButton          = false;
    /**
     * Holds the URL most recently passed to insideShowPlusOneButton.
     */
    public static String sOneButtonLink = "";
    

    /**
     * Created lazily by getGameHelper(). Several methods read this field directly instead, so they
     * throw, or take their null branch, until something has called getGameHelper().
     */
    protected static GameHelper mHelper = null;
    
    //respond code
    public static final int REQUEST_ACHIEVEMENTS       = 1001;
    public static final int REQUEST_LEADEARBOARD       = 1002;
    /**
     * Activity results with this code are forwarded unchanged to GameHelper.onActivityResult.
     */
    public static final int FAILED_SIGN_IN             = 1003;
    /**
     * Only RESULT_OK counts as a completed post; any other result is reported as a cancel.
     */
    public static final int POST_ON_PAGE       = 1004;

    //rest api
    public static final String REST_AVATAR       = "https://www.googleapis.com/plus/v1/people/me?fields=image";
    
    // State of the connection requests
    static boolean sIsConnectingOnResume = false;
    /**
     * Stored during init; read on resume by ReconnectOnResumeTask.
     */
    static boolean sCallLoginOnResume = false;

    /**
     * Set to true by InitGameAPITask and cleared at the start of each sign-in or sign-out
     * callback.
     */
    static boolean sAuthRequestIsCalling = false;
    /**
     * Checked first in both sign-in callbacks, so while init is pending its request completes
     * whether sign-in succeeds or fails.
     */
    static boolean sInitRequestIsCalling = false;
    /**
     * Cleared when a sign-in callback arrives while neither init nor a reconnect on resume is
     * pending.
     */
    static boolean sLoginRequestIsCalling = false;
    
    // All available clients
    public static final int CLIENT_GAMES        = 1;
    public static final int CLIENT_PLUS         = 2;
    public static final int CLIENT_APPSTATE     = 4;
    /**
     * 7 is 1 | 2 | 4, that is, every client bit together.
     */
    public static final int CLIENT_ALL          = 7;

    /**
     * Taken from the constructor, then reassigned from GL2JNIActivity.layout each time the +1
     * button is shown.
     */
    public static RelativeLayout sFrameLayout;
    
    // Constructor
        public GameAPIAndroidGLSocialLib(Activity gameActivity, RelativeLayout pFrameLayout) {

            ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
            mGameActivity = gameActivity;
            // The latest constructed instance becomes the target of every listener registration
            // made after this point.
            s_instance = this;
            sFrameLayout = pFrameLayout;
        }

    // Connects to the Google services on the UI thread.
    public static void ConnectToService(){
	    ConsoleAndroidGLSocialLib.Log_Debug("ConnectToService()");

        // Returns at once; the connection is made later, when the task runs on the UI thread.
        mGameActivity.runOnUiThread(new UserSignInTask());
    }

    public static void DisconnectFromService(){
        ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");
        // A sign-out requested while a reconnect on resume is pending is refused, and the failure
        // is reported immediately.
        if (sIsConnectingOnResume) {
            String errorMsg = "Sign out failed! A reconnecting request is in progress.";
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(errorMsg);
        } else {
            mGameActivity.runOnUiThread(new SignOutTask());
        }
    }

    public static void ShowAchievements(){
        // Each manager call below follows the same pattern: any exception, including the null
        // manager before init, is reported to native code as "Not logged in!" together with the
        // exception text.
        try {
            mAchievementManager.showAchievements();
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    public static void UnlockAchievement(String pAchivementID){
        try {
            mAchievementManager.unlockAchievement(pAchivementID);
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString()+" "+e.getMessage());
        }
    }
    
    public static void IncrementAchievement(String pAchivementID, int pIncrementSteps){

        try {
            mAchievementManager.incrementAchievement(pAchivementID, pIncrementSteps);
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    public static void ResetAchievements(){
        try {
            // The literal "all" and the activity are passed through to the manager unchanged.
            mAchievementManager.resetAchievement("all", mGameActivity);
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    public static void ShowAllLeadearboards(){
        try {
            mLeadearboardManager.showAllLeadearboards();
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    public static void ShowLeadearboardWithId(String pLeadearboardID){
        try {
            mLeadearboardManager.ShowLeadearboard(pLeadearboardID);
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    public static void SubmitScore(String pLeadearboardID, int pScore){
        try {
            // The manager takes the score first and the leaderboard ID second, the reverse of this
            // method's parameters.
            mLeadearboardManager.submitScore(pScore, pLeadearboardID);
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    /**
     * On the first call this creates the helper bound to mGameActivity, so the constructor must
     * have run; later calls return the same helper.
     */
    static GameHelper getGameHelper() {
        if (mHelper == null) {
            ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
            mHelper = new GameHelper(mGameActivity);
        }
        return mHelper;
    }

    // Sets up the requested clients and starts signing in on the UI thread
    public static void InitGameAPI(final boolean callLoginOnResume, final boolean useClientGames, final boolean useClientPlus){
        ConsoleAndroidGLSocialLib.Log_Debug("Setting up Game Services & Plus Client");
        // See InitGameAPITask for the order of setup steps; this call only schedules them.
        mGameActivity.runOnUiThread(new InitGameAPITask(callLoginOnResume, useClientGames, useClientPlus));
        
    }
    

    public static String GetAccessToken(){
        ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken");
        // Called only so that the helper exists; the token itself is a static field of GameHelper
        // and is returned as it stands.
        getGameHelper();
        return GameHelper.mToken;
    }
    
    /**
     * Reports the name through a native callback. The games client wins when both bits are set:
     * with mRequestedClients = 3 the games player's display name is sent, and with 2 the Plus
     * person's name is sent.
     */
    public static void GetPlayerName(){
        if (IsLoggedIn()){
            try {
                if ((mRequestedClients & CLIENT_GAMES) != 0) {
                    nativeGameAPICompleteWithData(getGameHelper().getGamesClient().getCurrentPlayer().getDisplayName(), false,mRawData);
                }else if((mRequestedClients & CLIENT_PLUS) != 0){
                    nativeGameAPICompleteWithData(getGameHelper().getPlusClient().getCurrentPerson().getDisplayName(), false,mRawData);
                }else{
                    nativeGameAPIDidNotComplete("No Game Client & no Plus Client");
                }
            } catch (Exception e) {
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
            }
        }else{
            nativeGameAPIDidNotComplete("Not logged in!");
        }
    }
    
    /**
     * Uses the same client precedence as GetPlayerName, sending the games player ID or the Plus
     * person ID.
     */
    public static void GetPlayerID(){
        if (IsLoggedIn()){
            try {
                if ((mRequestedClients & CLIENT_GAMES) != 0) {
                    nativeGameAPICompleteWithData(getGameHelper().getGamesClient().getCurrentPlayerId(), false,mRawData);
                }else if((mRequestedClients & CLIENT_PLUS) != 0){
                    nativeGameAPICompleteWithData(getGameHelper().getPlusClient().getCurrentPerson().getId(), false,mRawData);
                }else{
                    nativeGameAPIDidNotComplete("No Game Client & no Plus Client");
                }
            } catch (Exception e) {
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
            }
        }else{
            nativeGameAPIDidNotComplete("Not logged in!");
        }
    }
    
    public static void GetPlayerAvatar(){
        try {
            String playerID;
            
            // The ID comes from the games client whenever its bit is set, even when the Plus
            // branch below is the one that loads the image.
            if ((mRequestedClients & CLIENT_GAMES) != 0) {
                playerID = mHelper.getGamesClient().getCurrentPlayerId();
            }else if((mRequestedClients & CLIENT_PLUS) != 0){
                playerID = mHelper.getPlusClient().getCurrentPerson().getId();
            }else{
                nativeGameAPIDidNotComplete("No Game Client & no Plus Client");
                return;
            }
            
            ConsoleAndroidGLSocialLib.Log_Debug("Google: GetPlayerAvatar(). Getting URL. playerID = " + playerID);
            
            // Plus is preferred here, the reverse of the ID choice above. With both bits set, the
            // games player ID is passed to loadPerson, and the answer arrives later in
            // onPersonLoaded as a bare URL because isAvatarRequest is set.
            if (mHelper.getPlusClient() != null && (mRequestedClients & CLIENT_PLUS) != 0) {
                isAvatarRequest = true;
                getGameHelper().getPlusClient().loadPerson(s_instance, playerID);
            } else if(mHelper.getGamesClient() != null && (mRequestedClients & CLIENT_GAMES) != 0){
                // Games-only path: the icon URI is read synchronously and its string is sent as
                // the result, with no JSON wrapping.
                Player p = mHelper.getGamesClient().getCurrentPlayer();
                if (p!=null) {
                    Uri uri = p.getIconImageUri();
                    if (uri != null) {
                        if (uri.toString()!=null) {
                            String url = uri.toString();
                            ConsoleAndroidGLSocialLib.Log_Debug("Google: onPersonLoaded: avatarUrl = " + url);
                            nativeGameAPICompleteWithData(url, false,mRawData); 
                        }else{
                            nativeGameAPIDidNotComplete("currentPlayer does not have an image");
                        }
                    }else{
                        nativeGameAPIDidNotComplete("currentPlayer does not have an image");
                    }
                }else{
                    nativeGameAPIDidNotComplete("currentPlayer is null");
                }
            }else{
                nativeGameAPIDidNotComplete("No Game Client & no Plus Client");
            }
        } catch (Exception e) {
            // This also catches the null mHelper case before init, because the lines above use the
            // field directly instead of getGameHelper().
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    /**
     * Stores the raw bytes that every later data callback passes back to native code.
     */
    public void SetData(byte[] data)
    {
        mRawData = data;
    }
    
    public static void GetFriends(){
        try {
            // Friends can only be listed through the Plus client; the list arrives asynchronously
            // in onPeopleLoaded.
            if ((mRequestedClients & CLIENT_PLUS) == 0) {
                nativeGameAPIDidNotComplete("No Plus Client");
            } else {
                mHelper.getPlusClient().loadPeople(s_instance, 0);
            }
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }

    public static void GetFriendsData(boolean includeDisplayName, boolean includePictureUrl, int numFriends, int offset) {
        try {
            // Delegates to GetFriends, so the result arrives the same way, as a JSON array from
            // PeopleLoadedTask.
            GetFriends();
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }

    public static void sendGameRequestToFriends(String uids, String message, String names) {
        
        // An empty or null recipient list fails before the client check, so the failure message is
        // the same with or without Plus.
        if (uids == null || uids.isEmpty()) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("You didn't select any user to get your invitation!");
            return;
        }
        
        if(message != null){
            ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() message: " + message);
        }
        
        ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() uids: " + uids);
        
        if ((mRequestedClients & CLIENT_PLUS) == 0) {
            nativeGameAPIDidNotComplete("No Plus Client");
        } else {
            ArrayList<Person> audience = new ArrayList<Person>();

            // Ids and names are comma-separated lists matched by position. When names is empty,
            // or runs out before the ids, each id without a name also serves as its own display
            // name; for example "a,b" becomes people ("a","a") and ("b","b").
            String[] uidList = uids.split(",");
            // The loop count comes from the IDs, so extra names are ignored: IDs "a,b" with names
            // "x,y,z" give ("a","x") and ("b","y").
            int listCount = uidList.length;

            String[] names_list = uidList;

            if(names != null && !names.equals("")) {
                names_list = names.split(",");
            }

            for (int i = 0; i < listCount; ++i) {
                // id, display name
                audience.add(PlusShare.createPerson(uidList[i], i < names_list.length ? names_list[i] : uidList[i]));
            }

            // The share intent is built here but started on the UI thread by the task below; its
            // result returns to onActivityResult.
            Intent shareIntent = new PlusShare.Builder(mGameActivity, mHelper.getPlusClient())
                .setText(message)
                .setType("text/plain")
                .setRecipients(audience)
                .getIntent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mGameActivity.runOnUiThread(new SendGameRequestTask(shareIntent));
        }
    }

    public static void PostToWall(String msg, String link, String actionLabel, String deepLinkID){
        ConsoleAndroidGLSocialLib.Log_Info("postToWall()");

        ConsoleAndroidGLSocialLib.Log_Info("postToWall() msg: " + msg);
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() link: " + link);
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() actionLabel: " + actionLabel);
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() deepLinkID: " + deepLinkID);
        
        if ((mRequestedClients & CLIENT_PLUS) == 0) {
            nativeGameAPIDidNotComplete("No Plus Client");
        } else {
            // The same parsed URI serves as both the content URL and the call-to-action target,
            // and deepLinkID is used for both deep-link slots.
            Uri _link = Uri.parse(link);
            Intent shareIntent = new PlusShare.Builder(mGameActivity, mHelper.getPlusClient())
                                .setText(msg)
                                .setType("text/plain")
                                .setContentUrl(_link)
                                .addCallToAction(actionLabel, _link, deepLinkID)
                                .setContentDeepLinkId(deepLinkID)
                                .getIntent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mGameActivity.runOnUiThread(new PostToWallTask(shareIntent));
        }

    }
    
    public static void GetUserData(String userID){
        try {            
            // With isAvatarRequest false, the person loaded here is returned by PersonLoadedTask
            // as a one-element JSON array.
            if ((mRequestedClients & CLIENT_PLUS) == 0) {
                nativeGameAPIDidNotComplete("No Plus Client");
            } else {
                mHelper.getPlusClient().loadPerson(s_instance, userID);
            }
        } catch (Exception e) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Not logged in! Exception: "+e.toString());
        }
    }
    
    /*/// Checking the connection status. If its listed as connected, but we receive a null clients then we are disconnected
     */
    public static boolean IsLoggedIn(){

        ConsoleAndroidGLSocialLib.Log_Debug("Google: Checking connection!!");
        
        // Without a helper or a signed-in helper, return as logged out
        if (mHelper == null) {
            ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null!!");
            return false;
        }else if(mHelper.isSignedIn() == false){
            ConsoleAndroidGLSocialLib.Log_Debug("Google: is logged out");
            return false;
        }else {
            // Perform null checks on all achivement clients
            if ((mRequestedClients & CLIENT_GAMES) != 0) {
                if (mAchievementManager == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager is null");
                    return false;
                }
                if (mAchievementManager.getGameClient() == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager.getGameClient() is null");
                    return false;
                }
                if (mAchievementManager.getGameClient().isConnected() == false) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mAchievementManager.getGameClient() is not connected");
                    return false;
                }
                if (AchievementManager.getInstance() == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: AchievementManager.getInstance() is null");
                    return false;
                }
                if (AchievementManager.getInstance().getGameClient() == null || AchievementManager.getInstance().getGameClient().isConnected() == false) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: AchievementManager.getInstance() is not connected");                
                    return false;
                }
            }
            
            try {
                // Check that the requested clients are connected; any exception is reported as disconnected
                if ((mRequestedClients & CLIENT_GAMES) != 0) {
                    if(getGameHelper().getGamesClient().isConnected() == false){
                        ConsoleAndroidGLSocialLib.Log_Debug("Google: GameClient is not connected!");                
                        return false;                    
                    }
                }
                if ((mRequestedClients & CLIENT_PLUS) != 0 ) {
                    if(getGameHelper().getPlusClient().isConnected() == false){
                        ConsoleAndroidGLSocialLib.Log_Debug("Google: PlusClient is not connected!");                
                        return false;                    
                    }
                }
            } catch (Exception e) {
                ConsoleAndroidGLSocialLib.Log_Debug("Google: Exception in isLoggedIn: "+e.toString());                
                return false;
            }

            // If we received a helper and we are in successfull status, return Logged in
            if (mHelper != null){
                return mHelper.isSignedIn();
            } 
            
            return false;
        }
    }
    
    //C++ Callback
    public static native void nativeInit();
    //C++ Callback
    public static native void nativeGameAPIComplete();
    //C++ Callback
    public static native void nativeGameAPICompleteWithData(String aJson, boolean invalidSession, byte[] rawData);
    //C++ Callback
    public static native void nativeGameAPIDidNotComplete(String aMessage);
    //C++ Callback
    public static native void nativeGameAPIDidPlusOneButton();


    // Handles the results of the activities started for the Google services and reports them to C++
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode="+requestCode+" and resultCode="+responseCode);
        switch (requestCode) {
            // Achievement and leaderboard screens report completion for any result code, including
            // a cancel.
            case REQUEST_ACHIEVEMENTS:
                GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                break;
            case REQUEST_LEADEARBOARD:
                GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                break;
            case FAILED_SIGN_IN:
                if (mHelper == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");                
                }else{
                    // FAILED_SIGN_IN results go to the helper, which drives the sign-in retry; the
                    // outcome returns through the sign-in callbacks.
                    mHelper.onActivityResult(requestCode, responseCode, intent);
                }
                break;
            case POST_ON_PAGE:
                if (responseCode == Activity.RESULT_OK){
                    nativeGameAPIComplete();
                }else{
                    nativeGameAPIDidNotComplete("User Canceled!");
                }
                break;
            case OPEN_BROWSER:
                ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode="+responseCode);                
                if (mHelper == null) {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
                    onSignInFailed();                 
                }else{
                    // The install flag is cleared before deciding, so a later sign-in is not
                    // treated as still waiting on an install.
                    mHelper.isInstallCalling = false;
                    // After the browser returns, Play Services being available leads to a fresh
                    // connect. Otherwise the result is success only when the user is already
                    // logged in and the result is RESULT_OK.
                    if (mHelper.isGooglePlayServicesAvailable() == ConnectionResult.SUCCESS) {
                        ConnectToService();
                    }else if (IsLoggedIn() && responseCode == Activity.RESULT_OK) {
                        onSignInSucceeded();
                    }else{
                        onSignInFailed();
                    }
                }
                break;
            case PLUS_ONE_REQUEST_CODE:
                ConsoleAndroidGLSocialLib.Log_Debug("PLUS_ONE_REQUEST_CODE: resultCode="+responseCode);
                // Any result but RESULT_CANCELED counts as a +1.
                if(responseCode != Activity.RESULT_CANCELED){
                    ConsoleAndroidGLSocialLib.Log_Debug("onPlusOneButton: You set +1 for this app!");
                    GameAPIAndroidGLSocialLib.nativeGameAPIDidPlusOneButton();
                }
                break;
            default:
                break;
        }
    }    

    protected String getScopes() {
        return mHelper.getScopes();
    }
    
    public Activity getGameActivity() {
        return mGameActivity;
    }

    public PlusOneButton getPlusOneButton() {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: getPlusOneButton()");
        // Goes through getGameHelper(), so this creates the helper if it does not exist yet.
        return GameAPIAndroidGLSocialLib.getGameHelper().mPlusOneButton;
    }

    public GamesClient getGameClient() {
        // Returns null when games was not requested, even if the helper holds a games client.
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            return mHelper.getGamesClient();        
        } else {
            return null;
        }
    }

    public PlusClient getPlusClient() {
        // Unlike getGameClient, this does not check the requested-client bits.
        return mHelper.getPlusClient();
    }
    
    public static void ShowPlusOneButton(final String Link)
    {
        // Uses the default show task, which applies its own size and annotation and places the
        // button at margins 0, 0.
        mGameActivity.runOnUiThread(new ShowDefaultPlusOneButtonTask(Link));
    }
    
    public static void ShowPlusOneButton(final String url, final int size, final int annotation,final int leftMargin, final int topMargin)
    {
        // The task constructor takes size and annotation before the URL, unlike this method's
        // parameter order.
        mGameActivity.runOnUiThread(new ShowPlusOneButtonTask(size, annotation, url, leftMargin, topMargin));
    }
        
    public static void insideShowPlusOneButton(String url,int leftMargin, int topMargin)
    {
        // Changes views, so it is only called from the show tasks running on the UI thread. It
        // does nothing, and sends no native callback, unless the helper exists and is signed in.
        try {
            if (mHelper != null) {
                if (mHelper.isSignedIn()) { 
                    sFrameLayout = GL2JNIActivity.layout; // createView may have made it after the constructor ran
                    getGameHelper().mPlusOneButton.setOnPlusOneClickListener(sPlusOneListener);  
                    sOneButtonLink = url;
                    ConsoleAndroidGLSocialLib.Log_Debug("Google:  mHelper.mPlusOneButton.initialize");
                    // Initializing with PLUS_ONE_REQUEST_CODE routes the +1 result to that case in
                    // onActivityResult.
                    mHelper.mPlusOneButton.initialize(mHelper.mPlusClient, url, PLUS_ONE_REQUEST_CODE);
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib ShowPlusOneButton");
                    canViewOneButton = true;
                    
                    // Removing before adding lets repeated show calls reuse the same button;
                    // adding a view that already has a parent would throw.
                    sFrameLayout.removeViewInLayout(mHelper.mPlusOneButton);
                    sFrameLayout.addView(mHelper.mPlusOneButton);
                    
                    // addView without parameters gives the button the layout's default parameters,
                    // which are RelativeLayout.LayoutParams here, so the cast succeeds and the
                    // margins can be set.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHelper.mPlusOneButton.getLayoutParams();
                    lp.leftMargin = leftMargin;
                    lp.topMargin  = topMargin;

                    getGameHelper().mPlusOneButton.setLayoutParams(lp);
                    
                }
            }           
        } catch (Exception e) {
            // Failures are only logged; native code receives no callback for a failed show.
            ConsoleAndroidGLSocialLib.Log_Debug("Google: Error on initialize mPlusOneButton: "+e.toString());                
        }
    }
    
    public static void HidePlusOneButton()
    {
        mGameActivity.runOnUiThread(new HidePlusOneButtonTask());
    }

    /**
     * A single listener instance is shared by every show of the +1 button.
     */
    public static PlusOneButton.OnPlusOneClickListener sPlusOneListener = new PlusOneClickListener();
    
    public void onResume(){
        // The reconnect runs on the UI thread and receives this instance.
        GameAPIAndroidGLSocialLib.mGameActivity.runOnUiThread(new ReconnectOnResumeTask(this));
    }
    
    public static int checkIsVoted()
    {
        // Without a +1 button the previous cached value is returned unchanged.
        if (getGameHelper().mPlusOneButton != null) {
            isGPlusVoted = IsVoted(getGameHelper().mPlusOneButton);
        }
        return isGPlusVoted;
    }
    
    public static int IsVoted()
    {
        // When called off the UI thread, this returns the value cached by an earlier check,
        // because the posted task has not run yet; when called on the UI thread, runOnUiThread
        // runs the check first.
        mGameActivity.runOnUiThread(new CheckIsVotedTask());
        
        return isGPlusVoted;
    }
    
    /**
     * Searches depth-first for a Button and decides from its pixels. It returns 1 for voted and 0
     * otherwise, including when there is no button or any exception occurs.
     */
    public static int IsVoted(android.view.ViewGroup view){
        try {
            int childCount = view.getChildCount();

            for (int index = 0; index < childCount; index++) {
                View child = view.getChildAt(index);

                if (child instanceof android.view.ViewGroup) {
                    // A nested group only ends the search on 1; a 0 from it lets the scan continue
                    // with later siblings.
                    if (IsVoted((android.view.ViewGroup) child) == 1) {
                        return 1;
                    }
                } else if (child instanceof Button) {
                    Log.d("Button", "IsVoted(android.view.ViewGroup view)");

                    // A Button found directly in this group ends the search with either answer.
                    Button button = (Button) child;

                    button.buildDrawingCache();

                    // If the drawing cache is null, the next line throws and the catch below turns
                    // that into 0.
                    Bitmap bitmap = button.getDrawingCache();

                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    int greyPixelNumber = 0; // 灰色像素点

                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int color = bitmap.getPixel(x, y);

                            int red   = Color.red(color);
                            int green = Color.green(color);
                            int blue  = Color.blue(color);

                            // A pixel counts as grey when its red, green and blue channels are
                            // equal; alpha is ignored.
                            if (red == green && red == blue) {
                                greyPixelNumber += 1;
                            }
                        }
                    }

                    // Fewer than 40% grey pixels means voted. For a 100x40 button with 1200 grey
                    // pixels, 1200 / 4000 * 100 = 30, so this returns 1. A zero-sized bitmap gives
                    // NaN, which fails the test and returns 0.
                    if (((float) greyPixelNumber / (float) (w * h)) * 100 < 40) {
                        return 1;
                    } else {
                        return 0;
                    }

                }
            }
        } catch (Exception e) {
        }
        return 0;
    }
    
    /*
     * Called by GameHelper when signing in succeeds.
     */
    @Override
    public void onSignInSucceeded() {
        // The auth flag is cleared first, whichever request the callback belongs to.
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");
        // Init is checked before the resume flag, so init's request is completed even if a
        // reconnect is also pending. A reconnect on resume completes silently, only clearing its
        // flag.
        if (sInitRequestIsCalling) {
            sInitRequestIsCalling = false;
            nativeGameAPIComplete();
        } else if (!sIsConnectingOnResume) {
            sLoginRequestIsCalling = false;
            nativeGameAPIComplete();
        } else {
            sIsConnectingOnResume = false;
        }
    }

    /*
     * Called by GameHelper when signing in fails. During init the request still completes;
     * a login request reports the failure; a reconnect on resume only clears its state.
     */
    @Override
    public void onSignInFailed() {
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
        if (sInitRequestIsCalling) {
            sInitRequestIsCalling = false;
            nativeGameAPIComplete();
        } else if (!sIsConnectingOnResume) {
            sLoginRequestIsCalling = false;
            String errorMsg = "Sign In Failed!";
            nativeGameAPIDidNotComplete(errorMsg);
        } else {
            sIsConnectingOnResume = false;
        }
    }

    @Override
    public void onSignOutSucceeded() {
        // Sign-out completion is reported unconditionally, without consulting the request flags.
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignOutSucceeded");
        nativeGameAPIComplete();
    }

    /**
     * Response from PlusClient.loadPerson, handled on the worker thread.
     */
    @Override
    public void onPersonLoaded(final ConnectionResult status, final Person person) {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onPersonLoaded");

        // Handled on the worker thread created at init; m_handler is set once init has started it.
        GameAPIAndroidGLSocialLibThread.m_handler.post(new PersonLoadedTask(this, person, status));
    }

    /**
     * Response from PlusClient.loadPeople, handled on the worker thread.
     */
    @Override
    public void onPeopleLoaded(final ConnectionResult status, final PersonBuffer personBuffer, String nextPageToken) {
        ConsoleAndroidGLSocialLib.Log_Debug("onPeopleLoaded");
        // Ownership of the buffer passes to PeopleLoadedTask, which closes it once it has finished
        // reading.
        GameAPIAndroidGLSocialLibThread.m_handler.post(new PeopleLoadedTask(this, personBuffer, status));
    }

}
