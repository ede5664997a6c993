/*
 * Connects the game's native layer to store billing. The native side passes a Bundle to getData,
 * and processBundle routes it by an action code. Actions 0, 1, 2 and 6 start on a new thread, and
 * the synchronized dispatchAction does the purchase, setup, confirm or restore work through the
 * helper. Actions 7 and 8 write a reply payload into the same bundle before it returns. Bundle key
 * names and URLs are fetched from native code by index through sendCommand. Purchase details live
 * in static fields, which save persists encrypted and load, dispatchAction and isPending read
 * back. init must run first.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftIMHM.GameActivity;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.DefReader;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.StringEncrypter;
import com.solsatra.android.ANMP.GloftIMHM.installer.GameInstaller;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InAppBilling {
    private static final String defaultKeyData = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0apk+aD46nv4t2utni2rYmToO0pFHM9UlqohWyCvaYQo18ElxTRyPLN5cHpyypZltSPNx+QnlZYV9aM/CVoKgTH58djTrnIok8YABn1tz89nHR9wsP5Akz5js3E2AaiJLWm/HsAuERH3pLg/oHoWTBBr0+iXuWUGeLH0KATN/6STKLNZLpdXyHXyQayUzFdSuYKOOnxHVJX79ty5kluCqRlSpfHHOd93lKi6L8+p92RB9pwcXeEjjHfAw7EGzdS7slkE1na/L75TcoBNhQxG9RdvZfnXfWnHJ07n+051qlVwF7FXgbpHrnOpC9uJOFjrSJa+VM25pQfymmzoR6LEDwIDAQAB";
    private static final String encryptedKeyData = "Ii0faPp8P246/RLetKilppzcyo/1BpFqlpPmUqOTu9wzQVIG4ydtNDru/JbxXn5z788+33WhSixsCenGweo9CnQl73vDpb97GGi+eDJND9JxMCotPfpd6Dn3+C1yWONFfDmFRe13CFoTp1MvbBbcuKTHaNQIy9DDOk3NcwqIkLBpMwh++qPrLpXSkrytQTDyTVsuyl+Szr4z1LG7HFvspQmPUjPd4+fQZQnpvnoT6N2fei/vdYtwzxHYelb+B8Khu3tjrjF6oCvSz2U2Des+otCeEtImYRrLUFhwm1PFZ1ovxrBOF8wqokpEeI2DKOxkyAaFtArtN873nF+iM6KyypNL1UiLRbUUIto08S2he5sugMNfnxK6+6nl0lryYbFOZCdQRJiQOcqF4rjOeHswKYY1on46lRBywU12entilcFPhD8kR9LnuMnzxKubKqeYLsry0EKCfCkikj9ZqU14hodu+JZEKr0WBX8Ut64Y+E/eYQ0OsZryE44gSigGl3ALv5MQJE07EOBU02b3T/tabg==";
    private static final String gameCode = "IMHM";
    /**
     * Created on first use by getInstance; the static methods all reach the same object through
     * it.
     */
    public static InAppBilling instance = null;
    /**
     * Records the code of the most recent dispatchAction call, including codes that dispatchAction
     * does not handle.
     */
    static int lastAction = 0;
    public static final int STATUS_UNDEFINED = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_RETRY = 3;
    /**
     * Overwritten at the end of save and when a persisted purchase is reloaded; dispatchAction
     * resumes a pending flow only for values 1, 2, 3, 5 and 6.
     */
    static int billingState = STATUS_OK;
    /**
     * Filled by the first gk call and reused after that.
     */
    private static String cachedKey = null;
    static String purchaseToken = null;
    static String itemId = null;
    static String productId = null;
    static String orderId = null;
    static String developerPayload = null;
    static String signature = null;
    static String originalJson = null;
    static String pendingKey = null;
    static String extraData = null;
    static boolean purchasing = false;
    static boolean initialized = false;
    static boolean restoring = false;
    /**
     * Stays STATUS_UNDEFINED until the connection check sets it; startSetup schedules that check
     * only while it is still undefined.
     */
    public static int connectionState = STATUS_UNDEFINED;
    /**
     * Set by checkRunningServices, either copied from connectionState or forced to STATUS_RETRY.
     */
    public static int resultState = STATUS_UNDEFINED;
    private BaseBillingHelper gmpHelper;
    public ServerInfo serverInfo;
    /**
     * Hashes of service class names; while empty, requestInitialData asks for the list and
     * checkRunningServices reports STATUS_RETRY.
     */
    ArrayList knownServiceHashes = new ArrayList<>();
    /**
     * Appended to each running service's class name before hashing, so it must be fetched before
     * checkRunningServices compares hashes.
     */
    private String serviceSalt = null;

    /**
     * This counts as online only when a connection to the host opens within 3 seconds. Any
     * exception, including a timeout, yields false. The system property gloft.connectivity.server
     * names the host to probe.
     */
    static boolean isInternetAvailable() {
        boolean result;
        try {
            HttpURLConnection urlc = (HttpURLConnection) new URL(System.getProperty("gloft.connectivity.server", "http://www.google.com")).openConnection();
            urlc.setConnectTimeout(3000);
            // connect only opens the socket and sends nothing, so any HTTP status, even an error
            // page, still counts as reachable.
            urlc.connect();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Writes a reply payload under the key from sendCommand(0, 35): the helper's response data for
     * action 7, or the default locale plus a currency suffix for action 8. Other actions return
     * the bundle unchanged.
     */
    private Bundle fillBundle(int action, Bundle bundle) {
        if (action == 7) {
            // Used as the payload when there is no helper or the helper has no response yet, so
            // the reply key is always present for action 7.
            byte[] empty = new String().getBytes();
            if (this.gmpHelper != null) {
                String response = this.gmpHelper.getResponseData();
                if (response != null) {
                    bundle.putByteArray(sendCommand(0, 35), response.getBytes());
                } else {
                    bundle.putByteArray(sendCommand(0, 35), empty);
                }
            } else {
                bundle.putByteArray(sendCommand(0, 35), empty);
            }
        } else if (action == 8) {
            byte[] empty = new String().getBytes();
            // For example, a default locale of en_US gives the bytes of "en_US@currency=".
            String locale = Locale.getDefault().toString() + "@currency=";
            if (locale != null) {
                bundle.putByteArray(sendCommand(0, 35), locale.getBytes());
            } else {
                bundle.putByteArray(sendCommand(0, 35), empty);
            }
        }
        return bundle;
    }

    /**
     * Entry point for bundles from native code. It reads the action code, copies the item id
     * (action 1) or the pending key and product id (action 2) into static fields, then starts the
     * work and returns the same bundle object.
     */
    private Bundle processBundle(Bundle b) {
        int action = b.getInt(sendCommand(0, 34));
        if (action == 1) {
            itemId = b.getString(sendCommand(0, 39));
        }
        if (action == 2) {
            pendingKey = b.getString(sendCommand(0, 42));
            productId = b.getString(sendCommand(0, 39));
        }
        // These actions run on a new thread, so the native caller returns without waiting for the
        // store. The static fields must therefore be set above before the thread starts.
        if (action == 1 || action == 0 || action == 6 || action == 2) {
            new Thread(new ActionTask(this, action)).start();
        }
        // This repeats the action 7 and 8 branches of fillBundle, writing the reply into the
        // caller's bundle.
        if (action == 7) {
            byte[] empty = new String().getBytes();
            if (this.gmpHelper != null) {
                String response = this.gmpHelper.getResponseData();
                if (response != null) {
                    b.putByteArray(sendCommand(0, 35), response.getBytes());
                } else {
                    b.putByteArray(sendCommand(0, 35), empty);
                }
            } else {
                b.putByteArray(sendCommand(0, 35), empty);
            }
        } else if (action == 8) {
            byte[] empty = new String().getBytes();
            String locale = Locale.getDefault().toString() + "@currency=";
            if (locale != null) {
                b.putByteArray(sendCommand(0, 35), locale.getBytes());
            } else {
                b.putByteArray(sendCommand(0, 35), empty);
            }
        }
        return b;
    }

    public static String sendCommand(int operation, int index) {
        Bundle request = new Bundle();
        request.putInt("O", operation);
        request.putInt("I", index);
        Bundle reply = nativeSendData(request);
        return reply != null ? reply.getString("R") : null;
    }

    /**
     * Runs one billing action while holding this object's lock, so concurrent action threads take
     * turns. Returns false only for codes other than 0, 1, 2 and 6. Exceptions in actions 0 and 1
     * are swallowed, so a failure there still returns true.
     */
    synchronized boolean dispatchAction(int action) {
        boolean handled = true;
        lastAction = action;
        if (action == 1) {
            try {
                if (this.gmpHelper == null) {
                    this.gmpHelper = new GMPHelper(this.serverInfo);
                }
                // A persisted pending purchase takes priority over the item that was just
                // requested: the stored fields replace the static ones, and the stored flow is
                // resumed in mode 3.
                if (isPending()) {
                    StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034350));
                    String stored = SUtils.getPreferenceString(StringEncrypter.getString(2131034339), StringEncrypter.getString(2131034337));
                    Boolean hasPending = new Boolean(false);
                    try {
                        // The stored flag is a separator-joined string. Only its first part is
                        // read, and new Boolean yields true only for "true" in any case. A decrypt
                        // or split failure leaves the flag false.
                        String[] parts = encrypter.decrypt(stored).split(StringEncrypter.getString(2131034338));
                        hasPending = new Boolean(parts[0]);
                    } catch (Exception e) {
                    }
                    if (hasPending.booleanValue()) {
                        purchaseToken = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034340), StringEncrypter.getString(2131034337)));
                        itemId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034341), StringEncrypter.getString(2131034337)));
                        developerPayload = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034342), StringEncrypter.getString(2131034337)));
                        signature = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034343), StringEncrypter.getString(2131034337)));
                        // If the stored state does not parse as an integer, the exception reaches
                        // the outer catch and the rest of action 1 is skipped.
                        billingState = Integer.parseInt(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034346), StringEncrypter.getString(2131034337))));
                        originalJson = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034348), StringEncrypter.getString(2131034337)));
                        pendingKey = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034355), StringEncrypter.getString(2131034337)));
                        getInstance().serverInfo.setItemId(itemId);
                    }
                    if (billingState == 1 || billingState == 2 || billingState == 5 || billingState == 3 || billingState == 6) {
                        this.gmpHelper.purchaseItemWithFlow(3, itemId);
                    }
                } else {
                    // The item must be set on serverInfo before any purchase call.
                    // checkRunningServices refreshes resultState, which decides the branch taken
                    // below.
                    this.serverInfo.setItemId(itemId);
                    checkRunningServices();
                    // Cases: connectionState 0 with resultState other than 3 calls purchaseItem
                    // directly. connectionState 1 uses flow mode 2. resultState 3 or
                    // connectionState 2 uses flow mode 1. For example, connectionState -1 with
                    // resultState 0 enters this block but matches neither branch, so no purchase
                    // starts.
                    if (resultState == 3 || connectionState != 0) {
                        if (connectionState == 1) {
                            this.gmpHelper.purchaseItemWithFlow(2, itemId);
                        } else if (resultState == 3 || connectionState == 2) {
                            this.gmpHelper.purchaseItemWithFlow(1, itemId);
                        }
                    } else {
                        this.gmpHelper.purchaseItem(itemId);
                    }
                }
            } catch (Exception e2) {
            }
        } else if (action == 0) {
            try {
                if (this.gmpHelper == null) {
                    this.gmpHelper = new GMPHelper(this.serverInfo);
                }
            } catch (Exception e3) {
            }
        } else if (action == 2) {
            // Uses the pending key that processBundle copied from the action 2 bundle.
            this.gmpHelper.confirmTransaction(pendingKey);
        } else if (action == 6) {
            // Restore can run before any setup, so both serverInfo and the helper are created here
            // if absent.
            if (this.serverInfo == null) {
                this.serverInfo = new ServerInfo();
            }
            if (this.gmpHelper == null) {
                this.gmpHelper = new GMPHelper(this.serverInfo);
            }
            this.gmpHelper.restoreTransactions();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Sends native code a request holding operation, index, data under key 51 and payload under
     * key 39. A null payload returns "" without calling native. Null data just leaves its entry
     * out.
     */
    public static String sendRequest(int operation, String data, int index, String payload) {
        Bundle request = new Bundle();
        request.putInt("O", operation);
        request.putInt("I", index);
        if (null != data) {
            request.putByteArray(sendCommand(0, 51), data.getBytes());
        }
        if (payload == null) {
            return "";
        }
        request.putByteArray(sendCommand(0, 39), payload.getBytes());
        Bundle reply = nativeSendData(request);
        return reply != null ? reply.getString("R") : null;
    }

    /**
     * Like sendRequest, but carries signed data under key 50 and no index entry. It returns ""
     * without calling native when signedData or payload is null.
     */
    public static String sendSignedRequest(int operation, String data, String signedData, String payload) {
        Bundle c2Dm = new Bundle();
        c2Dm.putInt("O", operation);
        if (null != data) {
            c2Dm.putByteArray(sendCommand(0, 51), data.getBytes());
        }
        if (signedData == null) {
            return "";
        }
        c2Dm.putByteArray(sendCommand(0, 50), signedData.getBytes());
        if (payload == null) {
            return "";
        }
        c2Dm.putByteArray(sendCommand(0, 39), payload.getBytes());
        Bundle bf = nativeSendData(c2Dm);
        return bf != null ? bf.getString("R") : null;
    }

    private void requestInitialData() {
        // Fetches the service-list URL from native code. ServiceListCallback gets this object so
        // the response can reach it.
        String url = sendCommand(0, 130);
        if (this.knownServiceHashes.isEmpty()) {
            IABRequestHandler.getInstance().request(url, null, new ServiceListCallback(this));
        }
    }

    /**
     * Sends length L, status S and the optional signed data. Unlike sendSignedRequest, a null
     * signedData still sends the request, just without that entry.
     */
    public static String sendTransaction(int operation, int length, int status, String signedData) {
        Bundle c2Dm = new Bundle();
        c2Dm.putInt("O", operation);
        c2Dm.putInt("L", length);
        c2Dm.putInt("S", status);
        if (null != signedData) {
            c2Dm.putByteArray(sendCommand(0, 50), signedData.getBytes());
        }
        Bundle bf = nativeSendData(c2Dm);
        return bf != null ? bf.getString("R") : null;
    }

    /**
     * Called once from init. It starts the service-list request, fetches the hashing salt, makes
     * sure serverInfo exists, then schedules the connection check.
     */
    private void startSetup() {
        requestInitialData();
        this.serviceSalt = sendCommand(0, 131);
        if (this.serverInfo == null) {
            this.serverInfo = new ServerInfo();
        }
        // The connection check is started from the UI thread only once, while the state is still
        // STATUS_UNDEFINED; its network probe runs on a thread of its own.
        if (connectionState == STATUS_UNDEFINED) {
            GameActivity.getActivityContext().runOnUiThread(new ConnectionCheckTask(this));
        }
    }

    public static native void nativeInit(Context context);

    public static native Bundle nativeSendData(Bundle bundle);

    /**
     * Lazily creates the single instance. Callers such as load and dispatchAction rely on it
     * holding serverInfo after startSetup.
     */
    public static InAppBilling getInstance() {
        if (instance == null) {
            instance = new InAppBilling();
        }
        return instance;
    }

    public ActivityResultHandler getActivityResultHandler() {
        return GMPUtils.getInstance();
    }

    /**
     * Static entry point for native code; returns the bundle that processBundle filled in.
     */
    public static Bundle getData(Bundle bundle) {
        return getInstance().processBundle(bundle);
    }

    /**
     * The context is updated on every call, but native init and setup run only on the first,
     * because initialized is never reset.
     */
    public static void init(Context activityContext) {
        SUtils.setContext(activityContext);
        if (!initialized) {
            nativeInit(activityContext);
            initialized = true;
            getInstance().startSetup();
        }
    }

    static final int pollIntervalMs = 60000;
    static final int pendingTimeoutMs = 300000;

    /**
     * Persists the current purchase encrypted in preferences. It writes the pending flag as
     * "true", then two "false" parts joined by the separator, and replaces each null field with
     * the string resource 2131034382. It also stores a timestamp and finally sets billingState to
     * status.
     */
    static void save(int status) {
        StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034350));
        Boolean trueValue = new Boolean(true);
        Boolean falseValue = new Boolean(false);
        String salt1 = encrypter.getSalt();
        String salt2 = encrypter.getSalt();
        String salt3 = encrypter.getSalt();
        SUtils.setPreference(StringEncrypter.getString(2131034339), encrypter.encrypt(new StringBuilder().append(trueValue.toString()).append(StringEncrypter.getString(2131034338)).append(falseValue.toString()).append(StringEncrypter.getString(2131034338)).append(falseValue.toString()).toString()), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034340), encrypter.encrypt(purchaseToken != null ? purchaseToken : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034341), encrypter.encrypt(itemId != null ? itemId : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034342), encrypter.encrypt(developerPayload != null ? developerPayload : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034343), encrypter.encrypt(signature != null ? signature : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034346), encrypter.encrypt(status + SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034348), encrypter.encrypt(originalJson != null ? originalJson : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034355), encrypter.encrypt(pendingKey != null ? pendingKey : SUtils.getContext().getString(2131034382)), StringEncrypter.getString(2131034337));
        long timeStamp = 0;
        // Status 1 stores the fixed value 300000 (the same as pendingTimeoutMs), not a clock time.
        // Statuses 2, 3, 4 and 6 store the current time, and any other status stores 0.
        if (status == 1) {
            timeStamp = 300000;
        } else if (status == 2 || status == 4 || status == 3 || status == 6) {
            timeStamp = System.currentTimeMillis();
        }
        // Unlike the fields above, the timestamp is stored without encryption.
        SUtils.setPreference(StringEncrypter.getString(2131034347), timeStamp + SUtils.getContext().getString(2131034382), StringEncrypter.getString(2131034337));
        billingState = status;
    }

    /**
     * Reloads the purchase fields persisted by save when the stored flag's first part is "true".
     * serverInfo must already exist (created in startSetup), or the last step throws.
     */
    private static void load() {
        StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034350));
        String stored = SUtils.getPreferenceString(StringEncrypter.getString(2131034339), StringEncrypter.getString(2131034337));
        Boolean hasPending = new Boolean(false);
        try {
            hasPending = new Boolean(encrypter.decrypt(stored).split(StringEncrypter.getString(2131034338))[0]);
        } catch (Exception e) {
        }
        if (hasPending.booleanValue()) {
            purchaseToken = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034340), StringEncrypter.getString(2131034337)));
            itemId = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034341), StringEncrypter.getString(2131034337)));
            developerPayload = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034342), StringEncrypter.getString(2131034337)));
            signature = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034343), StringEncrypter.getString(2131034337)));
            billingState = Integer.parseInt(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034346), StringEncrypter.getString(2131034337))));
            originalJson = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034348), StringEncrypter.getString(2131034337)));
            pendingKey = encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034355), StringEncrypter.getString(2131034337)));
            getInstance().serverInfo.setItemId(itemId);
        }
    }

    /**
     * Resets the stored purchase entries. The values are written as they are rather than through
     * the encrypter, and the state entry is written as the integer 0 through a different
     * setPreference overload.
     */
    public static void clear() {
        Boolean falseValue = new Boolean(false);
        Boolean trueValue = new Boolean(true);
        SUtils.setPreference(StringEncrypter.getString(2131034339), SUtils.getContext().getString(2131034353), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034340), SUtils.getContext().getString(2131034382), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034341), SUtils.getContext().getString(2131034382), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034342), SUtils.getContext().getString(2131034382), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034343), trueValue.toString(), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034346), 0, StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034344), falseValue.toString(), StringEncrypter.getString(2131034337));
        SUtils.setPreference(StringEncrypter.getString(2131034349), falseValue.toString(), StringEncrypter.getString(2131034337));
    }

    /**
     * Stores the current item id and the given state under their own key. It uses a different
     * second encrypter argument than save, so only getLastItem and getLastState, which use the
     * same arguments, can read it.
     */
    public static void saveLastItem(int state) {
        StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034352));
        Boolean trueValue = new Boolean(true);
        Boolean falseValue = new Boolean(false);
        String salt1 = encrypter.getSalt();
        String trueText = trueValue.toString();
        String falseText = falseValue.toString();
        String salt2 = encrypter.getSalt();
        String salt3 = encrypter.getSalt();
        // Stored as: item id, flag and state, joined by the separator
        SUtils.setPreference(StringEncrypter.getString(2131034345), encrypter.encrypt(new StringBuilder().append(itemId).append(StringEncrypter.getString(2131034338)).append(falseText).append(StringEncrypter.getString(2131034338)).append(state).toString()), StringEncrypter.getString(2131034337));
    }

    /**
     * Returns the first part of the stored last-item string, or null if it is missing or cannot be
     * decrypted or split.
     */
    private static String getLastItem() {
        String itemId = null;
        try {
            itemId = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034352)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034345), StringEncrypter.getString(2131034337))).split(StringEncrypter.getString(2131034338))[0];
        } catch (Exception e) {
        }
        return itemId;
    }

    /**
     * Returns the third part of the stored last-item string as an int, or 0 on any failure.
     */
    private static int getLastState() {
        int state = 0;
        try {
            state = Integer.parseInt(new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034352)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034345), StringEncrypter.getString(2131034337))).split(StringEncrypter.getString(2131034338))[2]);
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Returns the decoded key. If decoding gives null, the embedded default is cached instead, so
     * later calls return it without trying to decode again.
     */
    public static String gk() {
        if (cachedKey == null) {
            cachedKey = DefReader.getInstance().decode(encryptedKeyData, gameCode);
        }
        if (cachedKey == null) {
            cachedKey = defaultKeyData;
        }
        return cachedKey;
    }

    /**
     * Reads the folder from the installer's preferences and falls back to a fixed path.
     */
    private static String getSDFolder() {
        String path = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
        if (path == "") {
            return "/sdcard/solsatra/games/GloftIMHM";
        }
        return path;
    }

    /**
     * Reads the flag without decryption; it is true only when the stored text parses as "true",
     * and false otherwise.
     */
    private static boolean isGoogleResponse() {
        String key = SUtils.getPreferenceString(StringEncrypter.getString(2131034349), StringEncrypter.getString(2131034337));
        boolean isG = false;
        try {
            isG = new Boolean(key).booleanValue();
        } catch (Exception e) {
        }
        return isG;
    }

    /**
     * Stores string resource 2131034353 under the same key that isGoogleResponse reads.
     */
    private static void saveNoGoogleResponse() {
        SUtils.setPreference(StringEncrypter.getString(2131034349), StringEncrypter.getString(2131034353), StringEncrypter.getString(2131034337));
    }

    /**
     * True only when the decrypted flag's first part reads "true", as save writes it. Any missing
     * entry or decrypt failure gives false, so dispatchAction then takes the fresh-purchase path.
     */
    private static boolean isPending() {
        Boolean pending = new Boolean(false);
        try {
            StringEncrypter encrypter = new StringEncrypter(StringEncrypter.getString(2131034336), StringEncrypter.getString(2131034350));
            return new Boolean(encrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034339), StringEncrypter.getString(2131034337))).split(StringEncrypter.getString(2131034338))[0]).booleanValue();
        } catch (Exception e) {
            return pending.booleanValue();
        }
    }

    /**
     * Sets resultState, which dispatchAction reads right after this call. If the hash list has not
     * arrived, it requests the list again and reports STATUS_RETRY.
     */
    public final void checkRunningServices() {
        if (!this.knownServiceHashes.isEmpty()) {
            ActivityManager manager = (ActivityManager) GameActivity.getActivityContext().getSystemService("activity");
            // Integer.MAX_VALUE asks for as many running services as the system will return.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            // Starts from connectionState; for example, with connectionState 0 and no matching
            // service, resultState stays 0, so dispatchAction calls purchaseItem directly.
            resultState = connectionState;
            // A running service whose hashed class name is on the known list forces the retry state
            for (ActivityManager.RunningServiceInfo service : services) {
                IABRequestHandler.getInstance();
                // Each class name gets the salt from startSetup appended before hashing, and the
                // hash is compared with the known list. One match is enough, and later matches
                // only set the same value.
                if (this.knownServiceHashes.contains(IABRequestHandler.SHA256(service.service.getClassName() + this.serviceSalt))) {
                    resultState = STATUS_RETRY;
                }
            }
            return;
        }
        requestInitialData();
        resultState = STATUS_RETRY;
    }
}
