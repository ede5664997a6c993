/*
 * Connects the game's native layer to push notifications: it caches a GCM registration id, finds
 * service hosts through a config server and a locate call, and sends or deletes remote pushes over
 * HTTP with a stored access token, while short local reminders go to LocalPushManager alarms.
 * Every request records its outcome in a per-slot error array that getErrorCode exposes to native
 * code. Asynchronous requests report through onRequestResult, which either schedules a retry alarm
 * with doubling backoff that comes back to onReceive, or forwards the result to nativeCallBack.
 * All of this runs on static state, and many entry points read the Context through activityRef, so
 * Init, or InstallerInit followed by InstallerOnCreate, has to run before them.
 */
package com.solsatra.android.ANMP.GloftIMHM.PushNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.Permissions;
import com.solsatra.glf.GL2JNIActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the static facade the game calls and as the receiver for retry alarms. The single
 * receiver object lives in instance, which Init and requestGoogleToken create; the run*Task
 * methods and the SetUserCredential family call through it.
 */
public class C2DMAndroidUtils extends BroadcastReceiver
{

	/**
	 * Set by Init and InstallerInit. Nearly every method dereferences it to get a Context or
	 * Activity, so it must be set before they are called.
	 */
	public static WeakReference activityRef;
	/**
	 * Holds the notification data that launched or resumed the game, rebuilt by initWithIntent,
	 * replaced by SetBundleData and read by GetUserID and GetBundleData.
	 */
	public static Bundle pushBundle;
	public static boolean customIconEnabled;
	public static String customIconUrl;
	/**
	 * Starting retry delay in milliseconds. onRequestResult doubles it after each scheduled retry,
	 * so the waits run 20 s, 40 s, 80 s.
	 */
	public static final int DEFAULT_BACKOFF = 20000;
    // PREFERENCES
    public static final String CANCEL_ALL = "Cancel_ALL";
    static final String PREF_USER_ID = "UserID";
    static final String PREF_RANDOM_USER_ID = "RandomUserID";
    static final String PREF_RANDOM_USER_TOKEN = "RandomUserToken";
    static final String PREF_NOTIFICATION_ID = "notificationID";

    static final String PREF_REG_ID = "PN_regId";
    static final String PREF_APP_VERSION = "PN_appVersion";
    static final String PREF_REG_EXPIRATION = "PN_regId_ExpirationTimeMs";
    /**
     * 1000 × 3600 × 24 × 7 = 604,800,000 ms. setGCMRegistrationId adds this to the current time to
     * set when a cached registration id stops counting as valid.
     */
    static final long REGISTRATION_TTL_MS = 1000L * 3600L * 24L * 7L; // one week
    /**
     * Returned by SendPush and SendPushToMyself when the send was queued; the real message id only
     * arrives later through the callback.
     */
    public static final String RESULT_PENDING = "p";
    /**
     * Initial result of the send paths. sendPushToServer compares against it before adding an id
     * to pendingPushIds.
     */
    public static final String RESULT_ERROR = "e";
    /**
     * Applied by getHttpsURLConnection to every request it opens.
     */
    public static final int CONNECT_TIMEOUT_MS = 5000;

    // HTTP return codes
    public static final int HTTP_OK = 200;
    /**
     * A 404 counts as success for a delete, because the message is already gone, but counts as
     * ERROR_NOT_FOUND for a send.
     */
    public static final int HTTP_NOT_FOUND = 404;
    /**
     * RegisterEndpoint treats a 409 reply the same as 200.
     */
    public static final int HTTP_CONFLICT = 409;
    public static final int HTTP_SERVER_ERROR = 500;

    // Errors
    static final int ERROR_NONE = 0;
	/**
	 * Codes in the 1000 range are stored into errorCodes before any network call, when input or
	 * platform checks fail.
	 */
	static final int ERROR_NOT_SUPPORTED = 1000;
	static final int ERROR_MISSING_USER = 1001;
	static final int ERROR_MISSING_TOKEN = 1002;
	static final int ERROR_MISSING_DEVICE_ID = 1003;
	static final int ERROR_MISSING_MESSAGE_ID = 1004;
	static final int ERROR_MISSING_BUNDLE = 1005;
	static final int ERROR_INVALID_DELAY = 1006;

	// Google Play Services error codes
    static final int ERROR_NO_REGISTRATION = 2001;

    // Eve error codes
    static final int ERROR_UNKNOWN_HOST = 2020;
    static final int ERROR_CONFIG = 2021;

    // Generic error codes
    static final int ERROR_IO = 3001;
    static final int ERROR_NOT_FOUND = 4001;
    static final int ERROR_PARSE = 4002;
    static final int ERROR_UNKNOWN = 9999;

    // GCM sender
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // Status bits
    static final int STATUS_OK = 0;
    /**
     * Bits that GetStatus ORs together; a set bit means that part is not ready yet. For example, a
     * missing token plus a missing user registration gives 1 | 4 = 5.
     */
    static final int STATUS_BIT_TOKEN = 1;
    static final int STATUS_BIT_DEVICE_ID = 2;
    static final int STATUS_BIT_USER_ID = 4;

    //Request Slots
    public static final int SLOT_DEVICE_REGISTRATION = 0;
    public static final int SLOT_USER_REGISTRATION = 1;
    public static final int SLOT_SEND_PUSH = 2;
    public static final int SLOT_DELETE_PUSH = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_GOOGLE_TOKEN = 5;
    public static final int SLOT_AUTHENTICATION = 6;
    public static final int SLOT_7 = 7;

    // Intent extras
    static final String EXTRA_DATA_BUNDLE = "pn_data_bundle";
    static final String EXTRA_GOTO_MULTIPLAYER = "pn_goto_multiplayer";
    static final String EXTRA_LAUNCH_GAME = "pn_launch_game";
    static final String EXTRA_REQUEST_ID = "pn_request_id";
    static final String EXTRA_PUSH_ID = "pn_push_id";
    static final String EXTRA_RESULT = "pn_result";

    // Request counter
    static int requestCounter;
    static final int COUNTER_MAX = 512;
    /**
     * Notification ids cycle from 0 to 31, so the 33rd notification reuses id 0 and replaces the
     * first one still shown.
     */
    static final int NOTIFICATION_ID_MAX = 32;

    // Request arguments
    static final String KEY_UID = "juid";
    static final String KEY_LABEL = "jlbl";
    static final String KEY_BODY = "jbdy";
    static final String KEY_DELAY = "jdly";
    static final String KEY_TOKEN = "jtkn";
    static final String KEY_EXTRA = "jxtr";
    static final String KEY_REQUEST = "jrqst";
    static final String KEY_RETRY = "jrtry";
    static final String KEY_PUSH_ID = "jphid";

    GoogleCloudMessaging gcm = null;

    /**
     * Receives the broadcast that a retry alarm from onRequestResult fires, and restarts the
     * matching task with the saved Bundle, which still holds the remaining retries and the doubled
     * backoff.
     */
    @Override
	public void onReceive(final Context context, final Intent intent)
	{
		if (intent != null && intent.getAction().compareTo(ACTION_RETRY_REGISTER) == 0)
		{
			// A missing type gives -1, which matches no case, so the broadcast is ignored. Slots 4
			// to 7 are ignored as well.
			int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, -1);
			Bundle bundle = intent.getBundleExtra(EXTRA_REQUEST_PARAMS);
			switch (requestType)
			{
				case SLOT_DEVICE_REGISTRATION:
					runDeviceRegistrationTask(bundle);
					break;
				case SLOT_USER_REGISTRATION:
					runUserRegistrationTask(bundle);
					break;
				case SLOT_SEND_PUSH:
					runSendPushTask(bundle);
					break;
				case SLOT_DELETE_PUSH:
					runDeletePushTask(bundle);
					break;
			}
		}
	}

	/**
	 * Cancels local alarms first, then deletes every server-side push through the "Cancel_ALL" id.
	 */
	public static void CancelAll(boolean isAsync)
	{

		LocalPushManager.CancelAll();
		CancelRemote(isAsync);
	}

	static void CancelLocal()
	{

		LocalPushManager.CancelAll();
	}

	/**
	 * Remote cancellation relies on the "Cancel_ALL" id: deletePushFromServer sends no msgids for
	 * it and clears pendingPushIds when the server accepts.
	 */
	static void CancelRemote(boolean isAsync)
	{

		synchronized (pendingPushIds) {
            new ArrayList(pendingPushIds);
		}
		DeletePush("Cancel_ALL",isAsync);
	}

	/**
	 * Returns 1 when the push is removed, 0 on failure (the reason is in
	 * errorCodes[SLOT_DELETE_PUSH]), and RESULT_ASYNC (-1) when the delete has been queued on
	 * DeletePushTask.
	 */
	public static int DeletePush(String pushId, boolean isAsync)
    {
        int result = 0;

        // Check if user is registered (via his unique token); a local push needs no registration
        String accessToken = Prefs.get((Context)activityRef.get()).getString(PREF_RANDOM_USER_TOKEN, null);
        // Ids starting with "PN_LID_" belong to LocalPushManager alarms, so they skip the
        // access-token requirement.
        if (!isEmptyOrNull(accessToken) || (pushId != null && pushId.startsWith("PN_LID_")))
        {

            if (!isEmptyOrNull(pushId))
            {
                if (pushId.startsWith("PN_LID_"))
                {
                    LocalPushManager.CancelAlarm(pushId);
                    result = 1;
                }
                else
                {

                    int errorCode = getErrorCode(SLOT_GOOGLE_TOKEN);
                    // Deleting needs only the access token, so a GCM registration that is still
                    // pending does not block it, unlike in SendPush.
                    if (errorCode == ERROR_NONE || errorCode == ERROR_NO_REGISTRATION)
                    {
                        if (isAsync)
                        {
                            Bundle args = new Bundle();
                            args.putString("jphid", pushId);
                            // The queued delete gets 3 retries, which onRequestResult uses up one
                            // per RESULT_ASYNC.
                            args.putInt("jrtry", 3);
                            requestDeletePushAsync(args);
                            return RESULT_ASYNC;
                        }
                        result = deletePushFromServer(pushId);
                    }
                    else
                    {

                        // Copies the token slot's error into the delete slot, so the caller sees
                        // why nothing was sent.
                        errorCodes[SLOT_DELETE_PUSH] = getErrorCode(SLOT_GOOGLE_TOKEN);
                    }
                }

            }
            else
            {
                // Missing message ID
                setErrorCode(SLOT_DELETE_PUSH, ERROR_MISSING_MESSAGE_ID);
            }
        }
        else
        {
            // User not registered
            setErrorCode(SLOT_DELETE_PUSH, ERROR_MISSING_TOKEN);
        }

        return result;
    }

    public static Bundle GetBundleData()
    {
        return pushBundle;
    }

    public static String GetJanusToken(String uid, String password, String type)
    {
        return GetJanusToken(uid, password, type, SLOT_AUTHENTICATION);
    }

    /**
     * Builds a GET request to the located auth service and returns the response text as the token.
     * On any failure it returns "" and leaves the reason in errSlot.
     */
    public static String GetJanusToken(String uid, String password, String type, int errSlot)
    {
        String result = "";
        String serviceUrl = serviceScheme();

        // Get pandora URL
        String eveData = GetPandoraURLService(SERVICE_AUTH, errSlot);
        if (!isEmptyOrNull(eveData))
        {
            serviceUrl += eveData + "/authorize";
            // The device_id value carries both identifiers, separated by an encoded space, in the
            // form "hdidfv=<id>%20imei=<id>".
            String serviceData = "?client_id=YOUR_CLIENT_ID&username=" + encodeString(uid) + "&password=" + encodeString(password)
                + "&credential_type=" + encodeString(type) + "&device_id=hdidfv=" + Device.getHDIDFV() + "%20imei="
                + Device.getDeviceId() + "&scope=message%20auth&access_token_only=true";

            // Language
            Locale locale = Locale.getDefault();

            // Add device details
            serviceData += "&device_model=" + encodeString(android.os.Build.MODEL);
            serviceData += "&device_carrier=" + encodeString(Device.getNetworkOperator());
            serviceData += "&device_country=" + encodeString(Device.getNetworkCountryIso());
            serviceData += "&device_language=" + encodeString(locale.getLanguage());

            InputStream inputStream;
            try
            {
                // Make server GET request
                URL url = new URL(serviceUrl + serviceData);
                HttpURLConnection conn = getHttpsURLConnection(url, false);
                inputStream = conn.getInputStream();

                // Get response data
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String resp = null;
                String str;
                // Only the last line survives, because each line read replaces resp; a one-line
                // reply is returned whole.
                while ((str = reader.readLine()) != null)
                    resp = str;
                reader.close();
                conn.disconnect();

                // Parse response
                if (!isEmptyOrNull(resp)) result = resp;
                else setErrorCode(errSlot, ERROR_MISSING_TOKEN);
            }
            catch (UnknownHostException e)
            {
                setErrorCode(errSlot, ERROR_UNKNOWN_HOST);
            }
            catch(IOException e)
            {
                setErrorCode(errSlot, ERROR_IO);
            }
            catch (Exception e)
            {
                setErrorCode(errSlot, ERROR_MISSING_TOKEN);
            }
        }
        return result;
    }

    /**
     * Synchronized on the class, like RetrieveEveConfiguration and getHttpsURLConnection, so only
     * one of these runs at a time.
     */
    public synchronized static String GetPandoraURLService(String service)
    {
        return GetPandoraURLService(service, SLOT_AUTHENTICATION);
    }

    /**
     * Two-step lookup: RetrieveEveConfiguration yields the base URL, then
     * "<base>/locate?service=<name>" returns the host of that service as plain text. Returns null
     * and sets errSlot when either step fails.
     */
    public synchronized static String GetPandoraURLService(String service, int errSlot)
    {
        String result = null;

        try
        {
            // Perform API call for Eve
            String pandoraURL = RetrieveEveConfiguration(APP_KEY, errSlot);
            if (!isEmptyOrNull(pandoraURL))
            {
                // Contact pandora for service URL
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(pandoraURL + "/locate?service=" + service);
                HttpResponse response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    // Extract pandora service URL
                    result = EntityUtils.toString(entity);
                }
                httpClient.getConnectionManager().shutdown();
            }
        }
        catch(UnknownHostException e)
        {
            setErrorCode(errSlot, ERROR_UNKNOWN_HOST);
        }
        catch(Exception e)
        {
            setErrorCode(errSlot, ERROR_UNKNOWN);
        }

        return result;
    }

    /**
     * Gives "" rather than null when no id is cached, when it was stored by another app version,
     * or when it has expired.
     */
    public static String GetRegistrationID()
    {
        Context context = (Context) activityRef.get();
        String registrationId = getGCMRegistrationId(context);
        return isEmptyOrNull(registrationId) ? "":registrationId;
    }

    /**
     * 0 means fully ready. registrationReady[0] tracks device registration and [1] tracks user
     * registration; the user bit is checked only when withUser is true.
     */
    public static int GetStatus(boolean withUser)
    {
        int result = 0;
        if (!tokenReady) result |= STATUS_BIT_TOKEN;
        if (!registrationReady[0]) result |= STATUS_BIT_DEVICE_ID;
        if (withUser && !registrationReady[1]) result |= STATUS_BIT_USER_ID;
        return result;
    }

    public static String GetUserID()
    {
        String uid = null;
        if(pushBundle != null)
        {
            // Bundle.getString with a default value exists only from API 12 (HONEYCOMB_MR1), so
            // older devices use the one-argument form.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
            {
                uid = pushBundle.getString("friend_id");
            }
            else
            {
                uid = pushBundle.getString("friend_id", null);
            }
        }

        if(isEmptyOrNull(uid)) return "user_not_found";

        return uid;
    }
	/**
	 * Returns 1 once initWithIntent has seen an intent with extras, until ResetNotificationStatus
	 * clears the flag.
	 */
	public static int HasPushNotification()
	{
		return hasPushNotification?1:0;
	}

	/**
	 * The order matters. activityRef has to exist before anything reads a Context, Prefs.init
	 * comes before initTheme, initWithIntent and requestGoogleToken read preferences, and the
	 * pending id list is replaced, which drops ids from any earlier session.
	 */
	public static void Init(final Activity activity)
	{
		activityRef = new WeakReference(activity);
		if (instance == null) instance = new C2DMAndroidUtils();
		LocalPushManager.Init();
		pendingPushIds = new ArrayList();
		nativeInit();
		Prefs.init(activity);
		initTheme(activity);
		// Marks this as a cold start, so initWithIntent records pn_launch_game = 1. onNewIntent
		// sets it to false for a resume.
		gameLaunch = true;
		initWithIntent(activity.getIntent());
		requestGoogleToken();
	}

	/**
	 * Sets up only the reference and the installing flag; InstallerOnCreate does the rest later.
	 * While installing is true, isTypeBlock rejects play and launch notifications.
	 */
	public static void InstallerInit(final Activity activity)
	{
		activityRef = new WeakReference(activity);
		installing = true;

	}

	public static void InstallerOnCreate(final Intent intent)
	{
		gameLaunch = true;
		initWithIntent(intent);
		requestGoogleToken();
	}

	public static void InstallerOnDownload(final Activity activity)
	{
		clearNotification(activity);
	}

	/**
	 * Marks the token ready only if a valid cached registration id exists by now; otherwise
	 * tokenReady keeps its earlier value.
	 */
	public static void InstallerOnFinish()
	{
		if (!isEmptyOrNull(GetRegistrationID()))
		{
			setTokenReady();
		}
		installing = false;
	}

	public static boolean IsDontDisturbEnable()
	{
		return DontDisturbPolicy.isDontDisturbEnable((Context)activityRef.get());
	}

	static boolean IsDontDisturbeTime()
	{
		return DontDisturbPolicy.isDontDisturbeTime((Context)activityRef.get());
	}

	public static boolean IsEnable()
	{
		return Prefs.isEnabled((Context)activityRef.get());
	}

	/**
	 * Links a credential to the account behind token by POSTing to /users/me/credentials with
	 * if_exists=relink. Returns 0 on HTTP 200 and -1 otherwise.
	 */
	public static int LinkOnlineUserCredential(String credentials, String password, String token)
	{
        int result = -1;
        String serviceUrl = serviceScheme();

        // Get pandora URL
        String eveData = GetPandoraURLService(SERVICE_AUTH, SLOT_USER_REGISTRATION);
        if (!isEmptyOrNull(eveData) && !isEmptyOrNull(credentials) && !isEmptyOrNull(password) && !isEmptyOrNull(token))
        {
            // API data
            serviceUrl += eveData + "/users/me/credentials";
            String serviceData = "access_token=" + encodeString(token);
            serviceData += "&credential=" + encodeString(credentials);
            serviceData += "&password=" + encodeString(password);
            serviceData += "&if_exists=relink";

            try
            {
                URL url = new URL(serviceUrl);
                HttpURLConnection conn = getHttpsURLConnection(url, true);

                DataOutputStream dataOutputStream =
                        new DataOutputStream(conn.getOutputStream());
                dataOutputStream.writeBytes(serviceData);
                dataOutputStream.close();

                // Get POST response data
                int responseCode = conn.getResponseCode();
                if (responseCode == HTTP_OK)
                {
                    result = 0;
                }
            }
            catch(Exception e) {}
            // Exceptions and non-200 replies both end up here and are reported the same way, as
            // ERROR_PARSE.
            if(result != 0) setErrorCode(SLOT_USER_REGISTRATION, ERROR_PARSE);
        }
        else
        {
            // Any missing input, including a missing password or token, or a failed service
            // lookup, is reported as ERROR_MISSING_USER.
            errorCodes[SLOT_USER_REGISTRATION] = ERROR_MISSING_USER;
        }

        return result;
	}

    static boolean RegisterEndpoint(String token, final String gcmRegID)
    {
        return RegisterEndpoint(token, gcmRegID, SLOT_AUTHENTICATION);
    }

    /**
     * Registers the cached GCM id as an endpoint of the account that token belongs to. The
     * endpoint path comes from GetRegistrationID, not from the gcmRegID argument.
     */
    static boolean RegisterEndpoint(String token, final String gcmRegID, int errSlot)
    {
        String gcmId = GetRegistrationID();

        // Check if a GCM registration is available
        if (isEmptyOrNull(gcmId))
        {
            // Without a valid GCM id there is no endpoint to register, so the call ends before any
            // network work.
            errorCodes[errSlot] = ERROR_NO_REGISTRATION;
            return false;
        }

        // Perform API call for Message
        // Get Eve configuration data
        String eveData = GetPandoraURLService(SERVICE_MESSAGE, errSlot);
        if (!isEmptyOrNull(eveData))
        {
            // Endpoint registration
            String serviceUrl = serviceScheme() + eveData + "/transports/gcm/endpoints/" + gcmId;
            String serviceData = "access_token=" + encodeString(token);
            try
            {
                // Make server POST request
                URL url = new URL(serviceUrl);
                HttpURLConnection conn = getHttpsURLConnection(url, true);
                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.writeBytes(serviceData);
                dataOutputStream.close();

                // Get POST response data
                int responseCode = conn.getResponseCode();
                // A 409 reply also counts as success, the same as 200.
                if (responseCode == HTTP_OK || responseCode == HTTP_CONFLICT) return true;
            }
            catch (Exception e) { }

            // Error encountered
            setErrorCode(errSlot, ERROR_PARSE);
        }

        return false;
    }

    public static void ResetNotificationStatus()
	{
		hasPushNotification = false;
	}

    /**
     * Reads the config server URL from the gloft.push.server system property, falling back to
     * EVE_URL. It fetches /config/<appKey> and returns its "pandora" field. An empty appKey
     * returns null without setting an error code.
     */
    public synchronized static String RetrieveEveConfiguration(String appKey, int errSlot)
    {
        String eveValue = null;

        if (!C2DMAndroidUtils.isEmptyOrNull(appKey)) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(System.getProperty(PUSH_SERVER_PROPERTY, EVE_URL) + "/config/" + appKey);

                urlConnection = (HttpURLConnection) url.openConnection();
                
                if (urlConnection.getResponseCode() == HTTP_OK) {

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();

                String line;
                while((line = bufferedReader.readLine()) != null) {
                    // Lines are joined with '\r', which the JSON parser skips as whitespace, so a
                    // reply split across lines still parses.
                    stringBuffer.append(line).append('\r');
                }
                bufferedReader.close();

                // Response of type JSONObject
                try {
                    JSONObject jsonObj = new JSONObject(stringBuffer.toString());
                    // If the reply is not a JSON object, the catch below tries it as an array and
                    // uses the first element's "pandora" field.
                    eveValue = jsonObj.getString("pandora");
                } catch (JSONException e) // Response of type JSONArray
                {
                    try {
                        JSONArray jsonArr = new JSONArray(stringBuffer.toString());
                        JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                        eveValue = jsonObj.getString("pandora");
                    } catch (JSONException e2) {
                        setErrorCode(errSlot, ERROR_PARSE);
                    }
                }

            } else {
                    // Any status other than 200 is reported as ERROR_CONFIG and gives null.
                    setErrorCode(errSlot, ERROR_CONFIG);
                }
            } catch(UnknownHostException e) {
                setErrorCode(errSlot, ERROR_UNKNOWN_HOST);
                return null;
            } catch(Exception e) {
                setErrorCode(errSlot, ERROR_CONFIG);
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
        return eveValue;
    }

	/**
	 * Sends a push to the user named in the bundle's "username". Returns the server message id,
	 * RESULT_PENDING when queued, or RESULT_ERROR with the reason in errorCodes[SLOT_SEND_PUSH].
	 */
	public static String SendPush(final Bundle pushBundle, final String delay, String pushId, boolean isAsync)
	{
        String pushIdResult = RESULT_ERROR;

        if(!legacySdk)
        {
            // Any token error, including a registration that is still pending, blocks sending.
            if (getErrorCode(SLOT_GOOGLE_TOKEN) != ERROR_NONE) {
                setErrorCode(SLOT_SEND_PUSH, getErrorCode(SLOT_GOOGLE_TOKEN));
            }
            else
            {
                // Check if user is registered
                SharedPreferences settings = Prefs.get((Context)activityRef.get());
                String randomUserToken = settings.getString(PREF_RANDOM_USER_TOKEN, null);
                if (!isEmptyOrNull(randomUserToken))
                {
                    if(pushBundle != null)
                    {
                        String type = (String)pushBundle.get("type");
                        // For play invitations it adds the stored user id as reply_to.
                        // getBundleData then sends that field to the server as
                        // "&X_reply_to=<uid>".
                        if(!isEmptyOrNull(type) && type.equals(TYPE_PLAY))
                        {
                            // Get UID
                            String uid = settings.getString(PREF_USER_ID, null);
                            if(!isEmptyOrNull(uid))
                            {
                                pushBundle.putString("reply_to", uid);
                            }
                        }
                    }

                    // Get data from bundle
                    String[] bundleData = getBundleData(pushBundle);
                    if(bundleData != null)
                    {
                        final String uid = bundleData[0];
                        final String body = bundleData[1];
                        final String extra = bundleData[2];

                        // Check delay
                        String sendDelay = (isEmptyOrNull(delay)) ? "0" : delay;
                        try
                        {
                            // The delay only has to parse as an integer here. The original string,
                            // for example "300", is what gets sent.
                            Integer.parseInt(sendDelay);
                        }
                        catch (Exception e)
                        {
                            setErrorCode(SLOT_SEND_PUSH, ERROR_INVALID_DELAY);
                            return RESULT_ERROR;
                        }

                        // Check if uid is empty
                        if (!isEmptyOrNull(uid))
                        {
                            if (isAsync)
                            {
                                // Increase request ID
                                requestCounter = (++requestCounter) % COUNTER_MAX;
                                String requestId = "" + requestCounter;

                                // Store request ID to bundle
                                pushBundle.putString("pn_request_id", requestId);

                                // Run asynchronous Push send
                                Bundle args = new Bundle();
                                args.putString("juid", uid);
                                args.putString("jlbl", pushId);
                                args.putString("jbdy", body);
                                args.putString("jdly", sendDelay);
                                args.putString("jtkn", randomUserToken);
                                args.putString("jxtr", extra);
                                args.putString("jrqst", requestId);
                                requestSendPushAsync(args);

                                // Return request ID
                                return RESULT_PENDING;
                            }
                            else
                            {
                                // Send message
                                pushIdResult = sendPushToServer(uid, pushId, body, sendDelay, randomUserToken, extra);
                            }
                        }
                        else
                        {
                            // Missing UID
                            setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_USER);
                        }
                    }
                    else
                    {
                        // Missing bundle data
                        setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_BUNDLE);
                    }
                }
                else
                {
                    // User not registered
                    setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_TOKEN);
                }
            }
        }
        else
        {
            // Legacy not supported
            setErrorCode(SLOT_SEND_PUSH, ERROR_NOT_SUPPORTED);
        }

		return pushIdResult;
	}

	/**
	 * Delays up to 14 days (60 × 60 × 24 × 14 = 1,209,600 s) become local alarms; longer ones are
	 * sent through the server to "anonymous:<random uid>". For example, "86400" sets a local alarm
	 * and "2000000" goes to the server. On legacy SDKs every delay stays local.
	 */
	public static String SendPushToMyself(final Bundle pushBundle, String delay, String label, boolean isAsync)
	{
        String idResult = RESULT_ERROR;

        // Get data from bundle
        String[] bundleData = getBundleData(pushBundle);
        if(bundleData != null)
        {
            final String body = bundleData[1];
            final String extra = bundleData[2];

            // Check delay
            String sendDelay = (isEmptyOrNull(delay)) ? "0" : delay;
            // -1 is also the result of an unparsable delay, so non-numeric and negative delays
            // both end in ERROR_INVALID_DELAY.
            int delayValue = -1;
            try
            {
                delayValue = Integer.parseInt(sendDelay);
            }
            catch (Exception e) { }

            if (delayValue >= 0)
            {
                // Store full bundle
                if (!legacySdk && (delayValue > 60 * 60 * 24 * 14))
                {
                    //delay > 2 weeks
                    // Get random credentials
                    SharedPreferences settings = Prefs.get((Context) activityRef.get());
                    String randomUID = settings.getString(PREF_RANDOM_USER_ID, null);
                    String randomUserToken = settings.getString(PREF_RANDOM_USER_TOKEN, null);

                    if (!isEmptyOrNull(randomUserToken)) {
                        if (!isEmptyOrNull(randomUID)) {
                            String uid = "anonymous:" + randomUID;

                            if (isAsync) {
                                // Increase request ID
                                requestCounter = (++requestCounter) % COUNTER_MAX;
                                String requestId = "" + requestCounter;

                                // Store request ID to bundle
                                pushBundle.putString("pn_request_id", requestId);

                                // Run asynchronous Push send
                                Bundle args = new Bundle();
                                args.putString("juid", uid);
                                args.putString("jlbl", label);
                                args.putString("jbdy", body);
                                args.putString("jdly", sendDelay);
                                args.putString("jtkn", randomUserToken);
                                args.putString("jxtr", extra);
                                args.putString("jrqst", requestId);
                                requestSendPushAsync(args);

                                // Return request ID
                                return RESULT_PENDING;
                            } else {
                                // Send message to myself
                                idResult = sendPushToServer(uid, label, body, sendDelay, randomUserToken, extra);
                            }
                        } else {
                            // RandomUserID not set
                            setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_USER);
                        }
                    } else {
                        // RandomUserToken not set
                        setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_TOKEN);
                    }
                }
                else
                {
                    // The local path needs neither tokens nor registration and returns whatever id
                    // LocalPushManager gives the alarm.
                    idResult = LocalPushManager.SetAlarm(pushBundle, delayValue);
                }
            }
            else
            {
                setErrorCode(SLOT_SEND_PUSH,ERROR_INVALID_DELAY);
            }
        }
        else
        {
            // Missing bundle data
            setErrorCode(SLOT_SEND_PUSH, ERROR_MISSING_BUNDLE);
        }

		return idResult;
	}

	/**
	 * A null bundle is ignored, so the previous data is kept.
	 */
	public static void SetBundleData(Bundle bundle)
	{
		if(bundle != null)
		{
			pushBundle = bundle;
		}
	}

	/**
	 * Queues UserRegistrationTask with the given credential type, a 20 s backoff and 3 retries. It
	 * returns 0 right away, and the outcome arrives later through onRequestResult.
	 */
	public static int SetCustomUserCredential(String uid, String password, String credential)
	{
		Bundle args = new Bundle();
		args.putString("juid", uid);
		args.putString(KEY_USER_PASSWORD, password);
		args.putString(KEY_USER_CREDENTIAL, credential);
		args.putLong(KEY_BACKOFF, DEFAULT_BACKOFF);
		args.putInt("jrtry", MAX_RETRIES_3);
		return instance.runUserRegistrationTask(args);
	}

	public static void SetDontDisturbEnable(boolean enabled)
	{
		DontDisturbPolicy.setDontDisturbEnable((Context)activityRef.get(), enabled);
	}

	public static void SetDontDisturbTime(int start, int end)
	{
		DontDisturbPolicy.setDontDisturbTime((Context)activityRef.get(), start, end);
	}

	/**
	 * Disabling also cancels every local alarm and queues deletion of every remote push. Enabling
	 * only stores the flag.
	 */
	public static void SetEnable(Context context, boolean enabled)
	{
		Prefs.setEnabled(context, enabled);
		if (enabled == false)
		{
			CancelLocal();
			CancelRemote(true);
		}
	}

	public static void SetEnable(boolean enabled)
	{
		SetEnable((Context)activityRef.get(), enabled);
	}

	/**
	 * Queues device registration with 3 retries and a 20 s starting backoff, and returns 0 before
	 * it runs.
	 */
	public static int SetOfflineDeviceCredential()
	{
        Bundle args = new Bundle();
        args.putInt("jrtry", 3);
        args.putLong(KEY_BACKOFF, DEFAULT_BACKOFF);
        return instance.runDeviceRegistrationTask(args);
	}

	/**
	 * Runs synchronously. It registers the GCM endpoint with password as the access token, then
	 * stores uid and password as the random credentials that the send and delete paths read.
	 * Returns 0 on success and -1 otherwise, with the reason in
	 * errorCodes[SLOT_DEVICE_REGISTRATION].
	 */
	public static int SetOfflineUserCredential(String uid, String password)
	{
        int result = -1;

        if (legacySdk)
        {
            errorCodes[SLOT_DEVICE_REGISTRATION] = ERROR_NOT_SUPPORTED;
        }
        else
        {
            // As in DeletePush, a pending GCM registration does not block this; other token errors
            // do.
            if (getErrorCode(SLOT_GOOGLE_TOKEN) != ERROR_NONE && getErrorCode(SLOT_GOOGLE_TOKEN) != ERROR_NO_REGISTRATION)
            {
                errorCodes[SLOT_DEVICE_REGISTRATION] = getErrorCode(SLOT_GOOGLE_TOKEN);
            }
            else
            {
                // Get android device id
                SUtils.setContext((Context)activityRef.get());
                String deviceId = Device.getDeviceId();

                if (!isEmptyOrNull(uid))
                {
                    if (!isEmptyOrNull(password))
                    {
                        if (!isEmptyOrNull(deviceId))
                        {
                            // Link UID to existing endpoint
                            if (RegisterEndpoint(password, deviceId, SLOT_DEVICE_REGISTRATION))
                            {
                                SharedPreferences.Editor settings = Prefs.get((Context) activityRef.get()).edit();
                                settings.putString(PREF_RANDOM_USER_ID, uid);
                                settings.putString(PREF_RANDOM_USER_TOKEN, password);
                                settings.commit();
                                // Clears STATUS_BIT_DEVICE_ID in GetStatus.
                                registrationReady[0] = true;
                                return 0;
                            }
                        }
                        else
                        {
                            errorCodes[SLOT_DEVICE_REGISTRATION] = ERROR_MISSING_DEVICE_ID;
                        }
                    }
                    else
                    {
                        errorCodes[SLOT_DEVICE_REGISTRATION] = ERROR_MISSING_TOKEN;
                    }
                }
                else
                {
                    errorCodes[SLOT_DEVICE_REGISTRATION] = ERROR_MISSING_USER;
                }
            }
        }

            return result;
	}

	public static int SetUserCredential(String uid, String password)
	{
		Bundle args = new Bundle();
		args.putString("juid", uid);
		args.putString(KEY_USER_PASSWORD, password);
		args.putString(KEY_USER_CREDENTIAL, "gllive");
		args.putLong(KEY_BACKOFF, DEFAULT_BACKOFF);
		args.putInt("jrtry", MAX_RETRIES_3);
		return instance.runUserRegistrationTask(args);
	}

	public static void VideoOnCreate()
	{
	}

	private void runGoogleToken()
	{
        new GoogleTokenTask(this).runAsync(new Bundle());
	}

	final synchronized void onRequestResult(final int slot, final int result)
	{
		onRequestResult(slot, result, new Bundle());
	}

	/**
	 * RESULT_ASYNC means retry. Each retry takes one from "jrtry", schedules an alarm after the
	 * current backoff and stores the doubled backoff. With 3 retries and 20000 ms, alarms fire
	 * after 20 s, 40 s and 80 s. The next RESULT_ASYNC finds 0 left and turns into RESULT_GIVE_UP.
	 */
	final synchronized void onRequestResult(final int slot, final int result, Bundle bundle)
	{
        Activity activity = (Activity) activityRef.get();
        if (result == RESULT_ASYNC)
        {
            // Get retries left
            int retries = bundle.getInt("jrtry", 0);

            if (retries == 0)
            {
                // Give up, unregistering as any finished request does
                onRequestResult(slot, RESULT_GIVE_UP, bundle);
                return;
            }

            retries -= 1;
            bundle.putInt("jrtry", retries);

            // Prepare intent, for this app's own receiver alone
            Intent intent = new Intent(ACTION_RETRY_REGISTER);
            // Limiting the intent to this package keeps the broadcast from reaching receivers in
            // other apps.
            intent.setPackage(activity.getPackageName());

            // Set alarm
            long backoff = bundle.getLong(KEY_BACKOFF, DEFAULT_BACKOFF);
            long when = System.currentTimeMillis() + backoff;
            // The shift doubles the delay for the next attempt, for example 20000 becomes 40000.
            bundle.putLong(KEY_BACKOFF, backoff << 1);

            intent.putExtra(EXTRA_REQUEST_TYPE, slot);
            intent.putExtra(EXTRA_REQUEST_PARAMS, bundle);
            // A true entry keeps the receiver registered, because hasPendingListener checks these
            // flags before unregistering.
            pendingRetry[slot] = true;
            IntentFilter intentFilter = new IntentFilter(ACTION_RETRY_REGISTER);
            // From API 33 a runtime receiver has to declare whether it is exported. Older versions
            // instead restrict senders with the C2D permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.registerReceiver(instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            else activity.registerReceiver(instance, intentFilter, Permissions.C2D_MESSAGE_PERMISSION, null);
            // Using slot + 1 as the request code gives each slot its own PendingIntent.
            // FLAG_UPDATE_CURRENT puts the newest extras into it, and FLAG_IMMUTABLE is required
            // from API 31.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, slot + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the retry is due.
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
        else
        {
            // A finished or abandoned request releases its slot. The receiver is unregistered only
            // when no slot is still waiting; the catch covers the case where it was never
            // registered.
            pendingRetry[slot] = false;
            if (!hasPendingListener())
            {
                try
                {
                    // unregister C2DMAndroidUtils if registered
                    activity.unregisterReceiver(instance);
                } catch (Exception ex)
                {
                }
            }
        }

        // Native code gets every result, including RESULT_ASYNC for each retry that was scheduled.
        nativeCallBack(slot, result, bundle);
	}

	private void runSendPushTask(Bundle bundle)
	{
       new SendPushTask(this).runAsync(bundle);
	}

	private int runUserRegistrationTask(Bundle bundle)
	{
        new UserRegistrationTask(this).runAsync(bundle);
        return 0;
	}

	private void runDeletePushTask(Bundle bundle)
	{

        new DeletePushTask(this).runAsync(bundle);
	}

	public static void clearNotification(final Context context)
	{
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private int runDeviceRegistrationTask(Bundle bundle)
	{
        new DeviceRegistrationTask(this).runAsync(bundle);
        return 0;
	}

	/**
	 * Returns "" when decoding throws, for example on null input or a malformed "%" sequence.
	 */
	public static String decodeString(String encoded)
	{
		String decoded = "";
		try {
			decoded = URLDecoder.decode(encoded, "UTF-8");
		} catch (Exception exception1)
		{
		}
		return decoded;
	}

	/**
	 * Sends DELETE /messages/gcm/me with the stored access token and, unless pushId is
	 * "Cancel_ALL", msgids=<pushId>. Returns 1 on HTTP 200 or 404 after updating pendingPushIds,
	 * and 0 otherwise.
	 */
	static int deletePushFromServer(final String pushId)
	{
        boolean result = false;

        // Get message gcm URL
        String serviceUrl = "https://";
        String eveData = GetPandoraURLService(SERVICE_MESSAGE,SLOT_DELETE_PUSH);
        if (isEmptyOrNull(eveData))
        {
            return 0;
        }
        else
        {
            serviceUrl += eveData + "/users/me/credentials";

            // API data
            String serviceData = Prefs.get((Context)activityRef.get()).getString(PREF_RANDOM_USER_TOKEN, null);
            serviceUrl = serviceScheme() + eveData + "/messages/gcm/me";

            if (pushId.equals("Cancel_ALL"))
            {
                serviceData = "?access_token=" + encodeString(serviceData);
            }
            else
            {
                serviceData = "?access_token=" + encodeString(serviceData) + "&msgids=" + pushId;
            }

            try
            {
                // Make server DELETE request
                URL url = new URL(serviceUrl + serviceData);
                HttpURLConnection conn;
                // deleteRequest is a one-shot flag read and cleared by getHttpsURLConnection,
                // which locks the same class monitor. Setting it inside this block means the flag
                // is used by this connection and no other.
                synchronized (C2DMAndroidUtils.class)
                {
                    deleteRequest = true;
                    conn = getHttpsURLConnection(url, true);
                }
                int responseCode = conn.getResponseCode();
                if (responseCode == HTTP_OK || responseCode == HTTP_NOT_FOUND) result = true;
            }
            catch(UnknownHostException e)
            {
                setErrorCode(SLOT_DELETE_PUSH, ERROR_UNKNOWN_HOST);
            }
            catch(Exception e)
            {
                setErrorCode(SLOT_DELETE_PUSH, ERROR_UNKNOWN);
            }

            // The pending list is only changed after the server confirms, so a failed delete keeps
            // the id.
            if(result)
            {
                // Remove message ID from pending list
                synchronized (pendingPushIds)
                {
                    if(pushId.equals("Cancel_ALL"))
                    {
                        pendingPushIds.clear();
                    }else{
                        pendingPushIds.remove(pushId);
                    }
                    return 1;
                }
            }
        }

        return 0;
	}

	/**
	 * Uses form encoding, so "a b&c" becomes "a+b%26c". A null input makes encode throw, which is
	 * caught and gives "".
	 */
	static String encodeString(String str)
	{
		String response = "";

		try
		{
			response = URLEncoder.encode(str,"UTF-8");
		}
		catch (Exception e)
		{
		}

		return response;
	}

    /**
     * Shows a notification whose id comes from preferences and then advances it modulo 32. Using
     * the id as the PendingIntent request code gives each visible notification its own intent; for
     * example, after id 31 the next one is 0.
     */
    public static void generateNotification(Context context, String title, String text, Intent intent)
    {

    	final long time = System.currentTimeMillis();
    	final SharedPreferences preferences = Prefs.get(context);
    	final int id = preferences.getInt(PREF_NOTIFICATION_ID, 0);
    	PushTheme.init(context);
    	final PushBuilder builder = PushBuilder.getBuilder(context);

        builder.setContentText(text);
        builder.setContentTitle(title);
        builder.setWhen(time);
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setAutoCancel(true);

        final Notification notification = builder.build();
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);

        //increment notification index
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_NOTIFICATION_ID, (id + 1) % NOTIFICATION_ID_MAX);
        editor.commit();
    }

    private static final String GAME_PACKAGE = "com.solsatra.android.ANMP.GloftIMHM";
    private static final String GAME_ACTIVITY = "com.solsatra.android.ANMP.GloftIMHM.GameActivity";

    //Push Notifications fields
    public static final String TYPE_PLAY = "play";
    public static final String TYPE_URL = "url";
    public static final String TYPE_INFO = "info";
    public static final String TYPE_LAUNCH = "launch";
    public static final String TYPE_IGP_CODE = "igpcode";

    //Eve/Pandora fields
    static final String APP_KEY = "YOUR_CLIENT_ID";
    static final String EVE_URL = "https://config-server.example:20001";
    // Setting naming another config server instead of EVE_URL (runs and tests: the local stand-in)
    static final String PUSH_SERVER_PROPERTY = "gloft.push.server";
    static final String SERVICE_AUTH = "auth";
    static final String SERVICE_MESSAGE = "message";
    static final String ANONYMOUS_TYPE = "anonymous";
    static final String CREDENTIAL_GLLIVE = "gllive";
    static final String CREDENTIAL_GCM = "gcm";
    static final String KEY_SUBJECT = "subject";
    static final String KEY_USERNAME = "username";
    static final String KEY_TYPE = "type";
    static final String KEY_MESSAGE_BODY = "body";
    static final String KEY_URL = "url";
    static final String KEY_LID = "lID";


    //Push Notifications data
    static ArrayList pendingPushIds;

    //General States
    private static boolean installing = false;
    private static boolean gameLaunch = false;
    private static boolean hasPushNotification = false;
    private static boolean gotoMultiplayer = false;
    /**
     * One-shot switch that makes the next getHttpsURLConnection call build a DELETE request.
     * deletePushFromServer sets it under the class lock.
     */
    private static boolean deleteRequest = false;

    //Registration States
    static boolean tokenReady = false;
    /**
     * Index 0 is device registration and index 1 is user registration; GetStatus reads both.
     */
    static boolean[] registrationReady = new boolean[2];
    public static boolean ready = false;
    public static String lastStatus = null;

    //Singleton
    static C2DMAndroidUtils instance = null;

    /**
     * True below API 8 (FROYO). Sending, offline user credentials and GCM registration are then
     * refused with ERROR_NOT_SUPPORTED.
     */
    static final boolean legacySdk = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO;

    /**
     * Indexed by slot. pendingRetry marks slots that are waiting on a retry alarm; errorCodes
     * keeps the last error of each slot.
     */
    static boolean[] pendingRetry = new boolean[SLOT_AUTHENTICATION + 1];
    static int[] errorCodes = new int[SLOT_AUTHENTICATION + 1];

    //Storage fields
    static final String EXTRA_REQUEST_TYPE = "pn_rqstType";
    static final String EXTRA_REQUEST_PARAMS = "pn_rqstParams";
    /**
     * Used for the retry intent, the runtime IntentFilter and the check in onReceive, so all three
     * have to match.
     */
    static final String ACTION_RETRY_REGISTER = "com.solsatra.android.ANMP.GloftIMHM.PN_RETRY_REGITER_ACTION";

    //Results
    public static final int RESULT_GIVE_UP = -2;
    /**
     * Tasks report RESULT_ASYNC to ask onRequestResult for a retry. RESULT_GIVE_UP is what native
     * code sees when the retries run out.
     */
    public static final int RESULT_ASYNC = -1;
    public static final int RESULT_OK = 0;

    //Retries
    static final int MAX_RETRIES_1 = 3;
    static final int MAX_RETRIES_2 = 3;
    static final int MAX_RETRIES_3 = 3;

    //Authentication
    static final String KEY_USER_PASSWORD = "jusrpss";          //(String) User password
    static final String KEY_USER_CREDENTIAL = "jusrcred";       //(String) User credential type ("gllive" || "gcm" || any custom name)
    static final String KEY_BACKOFF = "jbckff";                 //(long) retry backoff milliseconds



    /**
     * Builds the intent a notification opens. url and igpcode types with content open a browser on
     * it, play and launch bring up the game activity with the extras, and anything else gets an
     * empty intent. A failure while building the URL intent returns null.
     */
    public static Intent getLaunchIntent(Context context, String title, String type, String content, Bundle extra) {
        Intent intent = null;
        if ((type.equals(TYPE_URL) || type.equals(TYPE_IGP_CODE)) && !C2DMAndroidUtils.isEmptyOrNull(content))       //If url or igp code with its url
        {
            try
            {
                //Add parameters to url
                if(type.equals(TYPE_IGP_CODE))
                {
                    String lang = "en";
                    int gameLang = GL2JNIActivity.gameLanguage;
                    // gameLanguage values 0 to 11 map to the codes below; any other value keeps
                    // "en".
                    if(gameLang == 0) lang = "en";
                    else if(gameLang == 1) lang = "fr";
                    else if(gameLang == 2) lang = "de";
                    else if(gameLang == 3) lang = "sp";
                    else if(gameLang == 4) lang = "it";
                    else if(gameLang == 5) lang = "br";
                    else if(gameLang == 6) lang = "jp";
                    else if(gameLang == 7) lang = "kr";
                    else if(gameLang == 8) lang = "zh";
                    else if(gameLang == 9) lang = "ru";
                    else if(gameLang == 10) lang = "tr";
                    else if(gameLang == 11) lang = "ar";

                    String deviceModel = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
                    String deviceFirmware = android.os.Build.VERSION.RELEASE;

                    //Language
                    Locale locale = Locale.getDefault();

                    //Add parameters to URL
                    content += "&udid=" + Device.getDeviceId();
                    content += "&hdidfv=" + Device.getHDIDFV();
                    content += "&androidid=" + Device.getAndroidId();
                    content += "&d=" + deviceModel;
                    content += "&f=" + deviceFirmware;
                    content += "&game_ver=1.5.0l";
                    content += "&country=" + locale.getCountry();
                    content += "&lg=" + lang;
                }

                //Set browser intent
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            catch(Exception e){ }

        }
        else if (type.equals(TYPE_PLAY) || type.equals(TYPE_LAUNCH)) {
            //Package name and activity name
            String pkName = GAME_PACKAGE;
            String pkActivity = GAME_ACTIVITY;

            //Set intent to game activity
            intent = new Intent();
            // CLEAR_TOP with SINGLE_TOP reuses a running game activity and delivers this intent to
            // it instead of starting a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName(pkName, pkActivity);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");

            //Store extras
            if(extra != null) intent.putExtra("pn_data_bundle", extra);
            // initWithIntent reads this flag back and isAutostart reports it.
            if(type.equals(TYPE_PLAY)) intent.putExtra("pn_goto_multiplayer", true);

        } else { //Info message, or a url or igp code without its url
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    static void initTheme(Context context)
    {
        PushTheme.init(context);
    }

    /**
     * A resume, not a cold start, so the launch flag recorded is 0. Intents are ignored while
     * notifications are disabled.
     */
    public static void onNewIntent(Intent intent)
    {
        boolean enabled = C2DMAndroidUtils.IsEnable();
        gameLaunch = false;
        if(enabled) C2DMAndroidUtils.initWithIntent(intent);
    }

    static void initWithIntent(Intent intent)
    {
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        // Ignore intents relaunched from history
        final int flags = Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
        // A task relaunched from the recent-apps list gets its original intent again, which would
        // replay an old notification.
        if ((intent.getFlags() & flags) == flags) return;

        //Store data
        gotoMultiplayer = bundle.getBoolean("pn_goto_multiplayer", false);
        // A fresh bundle each time keeps an earlier notification's fields from carrying over. Any
        // intent with extras sets hasPushNotification, even without a data bundle.
        pushBundle = new Bundle();
        Bundle args = bundle.getBundle("pn_data_bundle");
        if (args != null) pushBundle.putAll(args);

        //Update states
        hasPushNotification = true;

        // Pass game launch status
        pushBundle.putInt("pn_launch_game", (gameLaunch)? 1:0);
        pushBundle.putInt("pn_goto_multiplayer", (gotoMultiplayer)? 1:0);

        //Delete intent data
        bundle.remove("pn_goto_multiplayer");
        bundle.remove("pn_data_bundle");
    }

    public static boolean isAutostart()
    {
        return gotoMultiplayer;
    }

    static boolean isEmptyOrNull(final String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * Only while installing is set, between InstallerInit and InstallerOnFinish.
     */
    public static boolean isTypeBlock(String type)
    {
        if (installing && type != null && (type.equals(TYPE_PLAY) || type.equals(TYPE_LAUNCH)))
        {
            return true;
        }
        return false;
    }

    public static synchronized native void nativeCallBack(int slot, int result, Bundle bundle);

    public static native void nativeInit();

    /**
     * Uses a valid cached GCM id if there is one. Otherwise it marks the token slot
     * ERROR_NO_REGISTRATION and starts GoogleTokenTask, which reports later.
     */
    private static void requestGoogleToken()
    {
        if (legacySdk)
        {
            // Android api 7 and below not supported
            errorCodes[SLOT_GOOGLE_TOKEN] = ERROR_NOT_SUPPORTED;
            tokenReady = false;
        }
        else
        {
            // Check if device is already registered
            String registrationId = GetRegistrationID();
            if (isEmptyOrNull(registrationId))
            {
                // Make sure the instance exists
                if(instance == null) instance = new C2DMAndroidUtils();

                // No registration until the task's answer, which may come before runAsync returns
                setErrorCode(SLOT_GOOGLE_TOKEN, ERROR_NO_REGISTRATION);

                // Start GCM registration
                GoogleTokenTask task = new GoogleTokenTask(instance);
                task.runAsync(new Bundle());
            }
            else
            {
                setTokenReady();
            }
        }
    }

    /**
     * The retry count comes from args; DeletePush puts 3 there.
     */
    static void requestDeletePushAsync(Bundle args)
    {
        instance.runDeletePushTask(args);
    }

    static void requestSendPushAsync(Bundle args)
    {
        // Any retry count already in args is replaced with 3.
        args.putInt("jrtry", MAX_RETRIES_2);
        instance.runSendPushTask(args);
    }

    /**
     * POSTs to /messages/gcm/<uid> with the encoded body, the delay, an optional replace_label,
     * the access token and the "&X_…" extras, which are already encoded. Returns the "id" field of
     * the JSON reply, or "e" on failure.
     */
    static String sendPushToServer(final String uid, final String pushId, final String body, final String delay, final String randomUserToken, final String extra)
    {
        String pushIdResult = RESULT_ERROR;

        // Get message gcm URL
        String serviceUrl = serviceScheme();
        String eveData = GetPandoraURLService(SERVICE_MESSAGE, SLOT_SEND_PUSH);
        if (isEmptyOrNull(eveData))
        {
            return pushIdResult;
        }
        else
        {
            serviceUrl += eveData + "/messages/gcm/" + uid;

            // API data
            String serviceData ="body=" + encodeString(body) + "&delay=" + delay;

            // Apply optional pushId
            if (!isEmptyOrNull(pushId))
            {
                // extra already starts with "&", so it is appended as is; for example
                // "&X_type=play".
                serviceData += "&replace_label=" + encodeString(pushId) + "&access_token=" + encodeString(randomUserToken) + extra;
            }
            else
            {
                serviceData += "&access_token=" + encodeString(randomUserToken) + extra;
            }
            try
            {
                URL url = new URL(serviceUrl);
                HttpURLConnection conn = getHttpsURLConnection(url, true);
                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.writeBytes(serviceData);
                dataOutputStream.close();

                // Get POST response data
                int responseCode = conn.getResponseCode();
                if (responseCode == HTTP_OK)
                {
                    // Expect a JSON response
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuffer.append(line).append('\r');
                    }
                    bufferedReader.close();

                    // Parse response string
                    try
                    {
                        JSONObject jsonObj = new JSONObject(stringBuffer.toString());
                        pushIdResult = jsonObj.getString("id");
                    } catch (JSONException e)
                    {
                        try
                        {
                            JSONArray jsonArr = new JSONArray(stringBuffer.toString());
                            JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                            pushIdResult = jsonObj.getString("id");
                        } catch (JSONException e2)
                        {
                            setErrorCode(SLOT_SEND_PUSH, ERROR_PARSE);
                        }
                    }

                    // Save message ID into pending list
                    synchronized (pendingPushIds)
                    {
                        // When parsing fails the result is still "e". It is not added to the list,
                        // but it is returned, with ERROR_PARSE set.
                        if (pushIdResult.compareTo(RESULT_ERROR) != 0) pendingPushIds.add(pushIdResult);
                    }
                    return pushIdResult;

                } else if(responseCode == HTTP_NOT_FOUND) setErrorCode(SLOT_SEND_PUSH, ERROR_NOT_FOUND);
                else setErrorCode(SLOT_SEND_PUSH, ERROR_UNKNOWN);
            }
            catch(UnknownHostException e)
            {
                setErrorCode(SLOT_SEND_PUSH, ERROR_UNKNOWN_HOST);
            }
            catch(Exception e)
            {
                setErrorCode(SLOT_SEND_PUSH, ERROR_UNKNOWN);
            }
        }

        return pushIdResult;
    }

    /**
     * Error slots keep their last value. In this class only setTokenReady resets a slot, the token
     * slot, to ERROR_NONE.
     */
    static void setErrorCode(int slot, int errorCode)
    {
        errorCodes[slot] = errorCode;
    }

    public static int getErrorCode(int slot)
    {
        return errorCodes[slot];
    }
    public static String getErrorInfo(int slot)
    {
        return "";
    }

    /**
     * Returns 0 when the package cannot be found. getGCMRegistrationId compares this value with
     * the stored one.
     */
    private static int getAppVersion(Context context)
    {
        try
        {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }

    // Splits the bundle into username, body and the remaining fields as "&X_key=value" pairs
    private static String[] getBundleData(Bundle bundle)
    {
        // The loop fills uid from "username" and body from "body". Every other key becomes
        // "&X_<key>=<encoded value>", in the bundle's key order. For example, {username:u1,
        // body:hi, type:play} gives ["u1", "hi", "&X_type=play"]. Every value must be a String
        // because of the casts. A missing username leaves "", which SendPush reports as
        // ERROR_MISSING_USER.
        String uid = new String();
        String body = new String();
        String extra = new String();
        String[] data = new String[3];
        if (bundle != null)
        {
            for (String key : bundle.keySet())
            {
                if (key.equals(KEY_MESSAGE_BODY))
                {
                    body = (String) bundle.get(KEY_MESSAGE_BODY);
                    continue;
                }
                if (key.equals(KEY_USERNAME))
                {
                    uid = (String) bundle.get(KEY_USERNAME);
                    continue;
                }
                extra = !isEmptyOrNull(key) ? extra + "&X_" + key + "=" + encodeString((String) bundle.get(key)) : extra;
            }
            data[0] = uid;
            data[1] = body;
            data[2] = extra;
        }
        else
        {
            data = null;
        }
        return data;
    }

    // The services pandora locates are reached over https, or over the setting's own scheme when
    // the setting names another config server
    static String serviceScheme()
    {
        String server = System.getProperty(PUSH_SERVER_PROPERTY);
        return server == null ? "https://" : server.substring(0, server.indexOf("://") + 3);
    }

    /**
     * Opens a connection for whatever scheme the URL has, with a 5 s connect timeout. The method
     * is DELETE when deleteRequest is set, which is then cleared, otherwise POST or GET. Returns
     * null if opening fails, and the callers' own catch blocks handle that.
     */
    static synchronized HttpURLConnection getHttpsURLConnection(URL url, boolean post)
    {
        HttpURLConnection conn = null;

        try
        {
            // Open connection
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            // Output is turned on by default and turned off again for DELETE and GET, so only POST
            // keeps a request body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // setFollowRedirects is static, so it applies to every HttpURLConnection in the
            // process, not only this one.
            HttpsURLConnection.setFollowRedirects(true);

            // Set content
            conn.setRequestProperty("Connection", "Keep-Alive");
            if(deleteRequest)
            {
                deleteRequest = false;
                conn.setDoOutput(false);
                conn.setRequestMethod("DELETE");
            }
            else if(post)
            {
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
            }
            else
            {
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
            }
        }
        catch (Exception e) { }

        return conn;
    }

    /**
     * Joins package, manufacturer, model and device id with dots and replaces spaces with
     * underscores. For example, maker "Maker", model "Phone 5" and id "123" give
     * "<package>.Maker.Phone_5.123". Returns null when any part is empty.
     */
    static String getRandomCredential()
    {
        String randomuid = null;
        String pkName = GAME_PACKAGE;
        String deviceId = Device.getDeviceId();
        String deviceManufacturer = android.os.Build.MANUFACTURER;
        String deviceModel = android.os.Build.MODEL;
        if (isEmptyOrNull(pkName) || isEmptyOrNull(deviceId) || isEmptyOrNull(deviceManufacturer) || isEmptyOrNull(deviceModel))
            return randomuid;
        else
            return (pkName + "." + deviceManufacturer + "." + deviceModel + "." + deviceId).replace(" ", "_");
    }

    /**
     * True while any slot still waits for a retry alarm, so the receiver has to stay registered.
     */
    private static boolean hasPendingListener()
    {
        for(int i = 0; i < SLOT_AUTHENTICATION + 1; i ++)
        {
            if(pendingRetry[i]) return true;
        }
        return false;
    }

    private static String getRequestName(int slot)
    {
        String name = "";
        switch(slot)
        {
            case SLOT_DEVICE_REGISTRATION:
                name = "DeviceRegistration";
                break;
            case SLOT_USER_REGISTRATION:
                name = "UserRegistration";
                break;
            case SLOT_SEND_PUSH:
                name = "SendPush";
                break;
            case SLOT_DELETE_PUSH:
                name = "DeletePush";
                break;
            case SLOT_AUTHENTICATION:
                name = "Authentication";
                break;
        }
        return name;
    }

    /**
     * Clears the token slot's error, which lets SendPush and the other token checks go ahead.
     */
    public static void setTokenReady()
    {
        tokenReady = true;
        errorCodes[SLOT_GOOGLE_TOKEN] = ERROR_NONE;
    }

    /**
     * The stored id counts only if it was saved by the same app version and has not expired. The
     * Integer.MIN_VALUE default means an id saved without a version never matches, not even
     * version 0.
     */
    private static String getGCMRegistrationId(Context context)
    {
        final SharedPreferences settings = Prefs.get(context);
        String registrationId = settings.getString(PREF_REG_ID, "");
        if(isEmptyOrNull(registrationId))
        {
            registrationId = "";
        }
        else
        {
            int registeredVersion = settings.getInt(PREF_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion || isRegistrationExpired())
            {
                //Old version or expired registration
                registrationId = "";
            }
        }

        return registrationId;
    }

    /**
     * Saves the id together with the current app version and an expiry one week from now;
     * getGCMRegistrationId checks both.
     */
    public static void setGCMRegistrationId(Context context, String registrationId)
    {
        final SharedPreferences settings = Prefs.get(context);
        int appVersion = getAppVersion(context);
        long expirationTimeMS = System.currentTimeMillis() + REGISTRATION_TTL_MS;

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_REG_ID, registrationId);
        editor.putInt(PREF_APP_VERSION, appVersion);
        editor.putLong(PREF_REG_EXPIRATION, expirationTimeMS);
        editor.commit();
    }

    private static boolean isRegistrationExpired()
    {
        final SharedPreferences prefs = Prefs.get((Context)activityRef.get());

        // checks if the information is not stale
        long expirationTime = prefs.getLong(PREF_REG_EXPIRATION, -1);
        // A missing expiry reads as -1, which is always in the past, so the registration counts as
        // expired.
        return System.currentTimeMillis() > expirationTime;
    }

}
