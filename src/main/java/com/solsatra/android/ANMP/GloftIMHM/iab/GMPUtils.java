package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The game's client of the store's in-app billing service (API 3). A purchase counts only when
 * its data is signed with the game's key (InAppBilling.gk(), SHA1withRSA) and, for a buy, carries
 * the developer payload the buy sent. Answers go to the flow's callback, then to the listener.
 */
public class GMPUtils implements ActivityResultHandler, ServiceConnection {
	/**
	 * Response codes as the billing service reports them. This class also produces
	 * BILLING_UNAVAILABLE and ERROR itself, for a missing service and for exceptions.
	 */
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	static final int RESPONSE_ERROR = 6;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	private static GMPUtils instance = null;
	IInAppBillingService service = null;
	PurchaseCallback listener = null;
	PurchaseCallback flowCallback = null;
	/**
	 * -1 until a flow starts. handleActivityResult claims only results carrying the last flow's
	 * request code.
	 */
	int flowRequestCode = -1;
	String flowPayload = null;

	public static GMPUtils getInstance() {
		if (instance == null) {
			instance = new GMPUtils();
		}
		return instance;
	}

	/**
	 * Binds the store's billing service; calls made before it is connected answer
	 * RESPONSE_BILLING_UNAVAILABLE.
	 */
	public void init(Context context) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
	}

	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	public void setListener(PurchaseCallback listener) {
		this.listener = listener;
	}

	/**
	 * Opens the store's purchase screen for the sku; its result comes back through
	 * handleActivityResult with requestCode. A buy the store refuses is answered at once.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseCallback callback, String payload) {
		// Stored before the service call, so a refusal or exception below still reaches this
		// callback through deliver.
		flowRequestCode = requestCode;
		flowCallback = callback;
		flowPayload = payload;
		int response = RESPONSE_BILLING_UNAVAILABLE;
		try {
			if (service != null) {
				Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE, payload);
				response = buy.getInt("RESPONSE_CODE");
				if (response == RESPONSE_OK) {
					PendingIntent screen = buy.getParcelable("BUY_INTENT");
					activity.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (Exception e) {
			response = RESPONSE_ERROR;
		}
		deliver(response, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a flow already answered (deliver clears flowCallback), are left
		// to other handlers by returning false.
		if (requestCode != flowRequestCode || flowCallback == null) {
			return false;
		}
		int response = RESPONSE_USER_CANCELED;
		if (resultCode == Activity.RESULT_OK) {
			// RESULT_OK without a RESPONSE_CODE extra counts as success, and RESULT_OK with no
			// data counts as an error. Any other result code counts as a cancel.
			response = data != null ? data.getIntExtra("RESPONSE_CODE", RESPONSE_OK) : RESPONSE_ERROR;
		}
		Purchase purchase = null;
		if (response == RESPONSE_OK) {
			purchase = verify(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			// The payload must match the one the buy sent. optString yields "" when the field is
			// absent, so a null flowPayload never matches.
			if (purchase == null || !purchase.developerPayload.equals(flowPayload)) {
				purchase = null;
				response = RESPONSE_ERROR;
			}
		}
		deliver(response, purchase);
		return true;
	}

	/**
	 * Consumes the purchase with its token; the callback, when given, gets the store's answer.
	 */
	public void consume(Context context, Purchase purchase, PurchaseCallback callback) {
		int response = RESPONSE_BILLING_UNAVAILABLE;
		try {
			if (service != null) {
				response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
			}
		} catch (Exception e) {
			response = RESPONSE_ERROR;
		}
		if (callback != null) {
			callback.onResult(response, purchase);
		}
	}

	/**
	 * Hands each owned purchase with a valid signature to the callback; when there is none, the
	 * callback gets the store's answer once with no purchase.
	 */
	public void queryPurchases(Context context, PurchaseCallback callback) {
		int response = RESPONSE_BILLING_UNAVAILABLE;
		int found = 0;
		try {
			if (service != null) {
				// A null continuation token starts the list from the beginning, and no later page
				// is requested.
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
				response = owned.getInt("RESPONSE_CODE");
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The response is tested before the lists, so a failed query never reads them. The
				// two lists are paired by index.
				for (int i = 0; response == RESPONSE_OK && i < data.size(); i++) {
					Purchase purchase = verify(data.get(i), signatures.get(i));
					if (purchase != null) {
						found++;
						callback.onResult(RESPONSE_OK, purchase);
					}
				}
			}
		} catch (Exception e) {
			response = RESPONSE_ERROR;
		}
		// Purchases with a bad signature are skipped without a callback. When every one fails, the
		// callback still gets one call with no purchase.
		if (found == 0) {
			callback.onResult(response, null);
		}
	}

	private void deliver(int response, Purchase purchase) {
		// Cleared before calling, so each flow is answered once, and a callback that starts a new
		// flow keeps its new callback.
		PurchaseCallback callback = flowCallback;
		flowCallback = null;
		if (callback != null) {
			callback.onResult(response, purchase);
		}
		if (listener != null) {
			listener.onResult(response, purchase);
		}
	}

	/**
	 * The purchase in the signed data, or null when the signature does not match the game's key.
	 */
	static Purchase verify(String data, String signature) {
		try {
			Signature check = Signature.getInstance("SHA1withRSA");
			// Any failure here (missing key, bad Base64, wrong key format) lands in the catch, and
			// the purchase is rejected.
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(InAppBilling.gk()))));
			// The signature covers the exact UTF-8 bytes of data, so data must reach this point
			// unchanged.
			check.update(data.getBytes("UTF-8"));
			if (!check.verify(Base64.decode(signature))) {
				return null;
			}
			JSONObject json = new JSONObject(data);
			Purchase purchase = new Purchase();
			// productId and purchaseToken are required, and their absence throws and rejects the
			// purchase. orderId and developerPayload default to "".
			purchase.sku = json.getString("productId");
			purchase.orderId = json.optString("orderId");
			purchase.token = json.getString("purchaseToken");
			purchase.developerPayload = json.optString("developerPayload");
			purchase.originalJson = data;
			purchase.signature = signature;
			return purchase;
		} catch (Exception e) {
			return null;
		}
	}
}
