/*
 * Stand-in for the store's in-app billing service (Billing API 3, AIDL interface
 * com.android.vending.billing.IInAppBillingService), with only the calls the game's GMPUtils
 * makes. It is a store where nothing is paid: a buy is refused (BILLING_UNAVAILABLE) unless a
 * test's own call gives it a purchase screen (buyIntent); the player owns only what a test's own
 * call lists (owned*); a consume of anything else answers ITEM_NOT_OWNED. It holds no key and
 * signs nothing.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {
		/** For tests only: the store's purchase screen a buy opens; null, the default, refuses every buy. */
		public static PendingIntent buyIntent = null;
		/** For tests only: the purchases the player owns (purchase data) and their signatures. */
		public static final ArrayList<String> ownedData = new ArrayList<String>();
		public static final ArrayList<String> ownedSignatures = new ArrayList<String>();
		/** The purchase tokens the game asked to consume, in order. */
		public static final ArrayList<String> consumed = new ArrayList<String>();

		/** The store the game reaches when it binds the billing service. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// Any other binder, null included, gives a new local Stub. AIDL's generated
			// asInterface gives null for null and a proxy for a remote binder.
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : new Stub();
		}

		public IBinder asBinder() {
			return this;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", buyIntent != null ? 0 : 3);
			answer.putParcelable("BUY_INTENT", buyIntent);
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
			return answer;
		}

		/** 0 and the purchase no longer owned when the token is an owned purchase's, else 8 (ITEM_NOT_OWNED). */
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			for (int i = 0; i < ownedData.size(); i++) {
				try {
					if (new JSONObject(ownedData.get(i)).optString("purchaseToken").equals(purchaseToken)) {
						ownedData.remove(i);
						ownedSignatures.remove(i);
						return 0;
					}
				} catch (JSONException e) {
				}
			}
			return 8;
		}
	}
}
