/*
 * Drives purchases for the game. The constructor records itself as the shared instance and sets up
 * GMPUtils with the billing callback. buyItem selects the item and starts an activity in the
 * game's package carrying the item id. processPurchase maps a finished purchase back to an item id
 * and passes a result bundle to a class found by reflection. consumePurchase consumes by token,
 * and restorePurchases queries owned purchases. UI output runs on the game activity's UI thread.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftIMHM.GameActivity;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.Base64;

import java.lang.reflect.Method;

public class GMPHelper extends BaseBillingHelper {

	public static final int 
	RESULT_OK = 1, 
	RESULT_FAILED = 2, 
	RESULT_CANCELLED = 3;

	private static final String encodedPrimary = "T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo=";
	private static final String encodedSecondary = "RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo=";

	private static final int  STATE_IDLE = 0, 
							  STATE_BUSY = 1,
							  STATE_DONE = 2;

	private static GMPHelper instance;
	String pendingItem = null;

	PurchaseCallback billingListener = new BillingCallback(this);
	
	PurchaseCallback loginListener = new LoginCallback(this);
	
	PurchaseCallback restoreListener = new RestoreCallback(this);

	PurchaseCallback consumeListener = new ConsumeCallback(this);

	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recent
	 * helper, or null before any exists.
	 */
	public GMPHelper(ServerInfo serverInfo) {
		super(serverInfo);

		instance = this;
		GMPUtils utils = GMPUtils.getInstance();
		utils.init(GameActivity.getActivityContext());
		utils.setListener(billingListener);
	}

	/**
	 * Returns false when building or starting the intent throws, for example when no activity
	 * matches. The extras always carry STATE_BUSY under "a3".
	 */
	private static boolean launchActivity(int state, String productId) {

		try {
			Intent intent = new Intent();
			String packageName = GameActivity.getActivityContext().getPackageName();

			intent.setClassName(packageName, packageName + 
					InAppBilling.sendCommand(0, 139));

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle data = new Bundle();
			data.putString("a2", productId);
			data.putInt("a3", STATE_BUSY);
			intent.putExtras(data);
			GameActivity.getActivityContext().startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void showResultDialog(int result, String message) {

		// string resources for the dialog title and message
		final int titleId = (result == RESULT_OK) ? 2131034315
				: 2131034313;
		final int msgId = (result == RESULT_OK) ? 2131034314
				: 2131034312;
						
		GameActivity.getActivityContext().runOnUiThread(new ResultDialogRunnable(this, titleId, msgId, message));
	}

	private void showMessage(String msg) {
		GameActivity.getActivityContext().runOnUiThread(new MessageRunnable(this, msg));
	}

	@Override
	public final void showResult(final int result, final String message) {
		// RESULT_CANCELLED shows a plain message; any other result shows a dialog whose
		// title and text depend on whether it equals RESULT_OK.
		if (result == RESULT_CANCELLED) {
			GameActivity.getActivityContext().runOnUiThread(new MessageRunnable(this, message));
		} else {
			// string resources for the dialog title and message
			final int titleId = (result == RESULT_OK) ? 2131034315
					: 2131034313;
			final int msgId = (result == RESULT_OK) ? 2131034314
					: 2131034312;

			GameActivity.getActivityContext().runOnUiThread(new ResultDialogRunnable(this, titleId, msgId, message));
		}

	}

	public static GMPHelper getInstance() {
		return instance;
	}

	/**
	 * Returns the "|"-separated part at index, or null otherwise. For example, "a|b" with index 1
	 * gives "b", while index 2 gives null.
	 */
	private static String getValue(String value, int index) {
		String result = null;
		if (!TextUtils.isEmpty(value) && index >= 0 && value.contains("|")) {
			String[] splitted = value.split("\\|");
			if (index + 1 <= splitted.length) {
				result = splitted[index];
			}
		}
		return result;
	}

	public final ServerInfo getServerInfo() {
		return (ServerInfo) serverInfo;
	}
	
	public final void processPurchase(Purchase item) {				
		// Any exception in this method is caught and ignored, so a bad payload ends without a
		// report.
		try {
			String extraInfo  = item.developerPayload;
			String jsonString = new String(Base64.decode(extraInfo));
			DeveloperPayload devPayload = new DeveloperPayload(jsonString);
			String productId = ServerInfo.getItemIdByUID(item.sku);
			
			// fall back to the request id stored in the developer payload
			if (TextUtils.isEmpty(productId) && !TextUtils.isEmpty(devPayload.getRequestId())) {
				productId = ServerInfo.getItemIdByUID(devPayload.getRequestId());
			}

			if (!TextUtils.isEmpty(productId)) {
				serverInfo.selectItem(productId);
				
				Bundle data = new Bundle();

				data.putInt(InAppBilling.sendCommand(0, 34), 2);
				
				// An empty byte array is used in place of a null product id or token.
				byte[] empty = new String().getBytes();
								
				serverInfo.getItemField(productId, InAppBilling.sendCommand(0, 87));
					
				// Order id "o1" and token "t9" give "o1|t9", the layout consumePurchase splits to
				// take the token.
				String userData  = item.orderId + "|" + item.token;
				
				data.putByteArray(InAppBilling.sendCommand(0, 39), (productId != null) ? productId.getBytes() : empty);
				data.putByteArray(InAppBilling.sendCommand(0, 40), (InAppBilling.purchaseToken != null) ? InAppBilling.purchaseToken.getBytes() : empty);
				data.putByteArray(InAppBilling.sendCommand(0, 42), userData.getBytes());
				
				data.putInt(InAppBilling.sendCommand(0, 36), 2);
				data.putInt(InAppBilling.sendCommand(0, 35), 1);
				
				// The target class and method are resolved at run time and called statically with
				// the bundle; failures are ignored.
				try {
					Class<?> api = Class.forName(InAppBilling.sendCommand(5, 134));
					Method getter = api.getMethod(InAppBilling.sendCommand(0, 145), new Class<?>[] {Bundle.class});
					getter.invoke(null, new Object[]{data});
					
				} catch (Exception ex) {
					// do nothing
				}
			}
					
		} catch (Exception e) {
		}
	}

	public final void setPendingItem(String sku) {
		pendingItem = sku;
	}
	
	@Override
	public final void consumePurchase(String request) {
		if (!TextUtils.isEmpty(request)) {
			String token = null;
			
			// A request without "|" leaves the token null, so nothing is consumed, yet the last
			// item is still saved and InAppBilling cleared.
			if (request.contains("|")) {
				token = request.split("\\|")[1];
			}
			
			if (!TextUtils.isEmpty(token)) {					
				Purchase purchase = new Purchase();
				purchase.sku = InAppBilling.productId;
				purchase.token = token;
				
				GMPUtils.getInstance().consume(GameActivity.getActivityContext(), purchase, null);
			}
			
			InAppBilling.getInstance().saveLastItem(7);
			InAppBilling.getInstance().clear();
		}
	}
	
	@Override
	public final boolean restorePurchases() {
		// Returns true right after starting the query; the results arrive through restoreListener.
		GMPUtils.getInstance().queryPurchases(GameActivity.getActivityContext(), restoreListener);
		return true;
	}
	
	@Override
	public final boolean buyItem(String itemUID) {				
		// The return value reports only whether the activity launch succeeded.
		serverInfo.reset();		
		serverInfo.selectItem(itemUID);
		return launchActivity(STATE_BUSY, itemUID);
	}

	@Override
	public final void release() {}
}
