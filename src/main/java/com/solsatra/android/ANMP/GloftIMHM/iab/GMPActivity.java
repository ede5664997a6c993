/*
 * Hosts a single purchase. It is started with the item id under "a2" and a request type under
 * "a3". It reads item data from the server info held by GMPHelper, builds a Base64-encoded
 * DeveloperPayload, and hands the flow to GMPUtils with REQUEST_CODE. The store's result comes
 * back through onActivityResult to GMPUtils. onCreate calls finish when GMPHelper has no instance
 * or the intent carries no extras.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftIMHM.iab.common.AServerInfo;
import com.solsatra.android.ANMP.GloftIMHM.iab.common.Base64;

public class GMPActivity extends Activity {

	static final int REQUEST_CODE = 1357;
	boolean resultPending = false;

	int requestType = -1;
	String itemId = null;
	GMPUtils utils;
	PurchaseCallback callback = new ActivityPurchaseCallback(this);

	/**
	 * This field is static, so the server info from the latest launch is shared by every instance.
	 */
	static AServerInfo serverInfo = null;

	private boolean unusedFlag = false;
	private static String emptyDefault = "";
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resultPending = false;
		Intent launcher = getIntent();

		if (GMPHelper.getInstance() != null && launcher.getExtras() != null) {
			Bundle data = launcher.getExtras();
			itemId = data.getString("a2");
						
			requestType = data.getInt("a3");
			
			utils = GMPUtils.getInstance();
			serverInfo = GMPHelper.getInstance().getServerInfo();
			
		} else
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		if (!utils.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void startPurchaseFlow() {
		String productId = serverInfo.getPurchaseSku();
		String region = serverInfo.getItemValue(itemId, InAppBilling.sendCommand(0, 71));
		String dev_state = serverInfo.getItemField(itemId, InAppBilling.sendCommand(0, 87));

		// The item id and the two values read above are stored as JSON and then Base64-encoded.
		// GMPHelper.processPurchase decodes it the same way.
		final String developerPayload = Base64.encode(new DeveloperPayload(itemId, region, dev_state).toString().getBytes());

		// When the server info names no purchase sku, the item id itself is sent as the product
		// id.
		utils.launchPurchaseFlow(this, TextUtils.isEmpty(productId) ? itemId
				: productId, REQUEST_CODE, callback,
				developerPayload);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The purchase flow is started from the first onResume on the UI thread; resultPending
		// keeps the return from the store's screen from starting it again.
		if (!resultPending) {
			resultPending = true;
			runOnUiThread(new PurchaseLaunchRunnable(this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
