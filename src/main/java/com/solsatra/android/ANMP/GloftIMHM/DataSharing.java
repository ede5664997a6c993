/*
 * Keeps a static list of content-provider authorities found by init, and reads, writes and deletes
 * string values by key through each provider's "key" path. init must run first, because every
 * other method uses the context it stores. Reads ask this app's own KeyProvider first. On a miss
 * they query the listed providers in order and copy the first hit back into the own provider.
 * Writes and deletes go to every listed provider, and an exception from any one provider is
 * swallowed so the loop goes on.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares string key/value pairs through the "key" path of content providers whose authority starts
 * with "com.solsatra" and whose package signature matches this app's.
 */
public class DataSharing {

	private static Context context = null;
	private static ArrayList<String> authorities = new ArrayList<String>();

	public static void init(Context context) {
		DataSharing.context = context;

		PackageManager pm = context.getPackageManager();
		// A null process name asks for the providers of every process, not only this app's.
		List<ProviderInfo> providers = pm.queryContentProviders(null, 0, 0);

		for (int i = 0; i < providers.size(); i++) {
			ProviderInfo info = providers.get(i);
			String authority = info.authority;
			// A provider from another package that is signed with a different certificate is
			// dropped even when its authority has the right prefix.
			if (authority.startsWith("com.solsatra")
					&& pm.checkSignatures(context.getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH)
				authorities.add(authority);
		}

	}

	public static void doNativeInit() {
		nativeInit();
	}

	public static native void nativeInit();

	public static Context getContext() {
		return context;
	}

	/**
	 * True only for a non-empty result, and a miss returns "", so a key stored with an empty value
	 * counts as absent.
	 */
	public static boolean isSharedValue(String key) {
		String value = getSharedValue(key);
		if (value != null && !value.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With an empty authority list nothing is written, and this app's own KeyProvider is written
	 * only if its authority was listed by init.
	 */
	public static void setSharedValue(String key, String value) {
		int size = authorities.size();
		for (int i = 0; i < size; i++) {
			String name = "content://" + authorities.get(i) + "/" + "key" + "/";
			Uri content = Uri.parse(name);
			AddOrUpdate(content, key, value);
		}
	}

	public static void deleteSharedValue(String key) {
		int size = authorities.size();
		for (int i = 0; i < size; i++) {
			String name = "content://" + authorities.get(i) + "/" + "key" + "/";
			Uri content = Uri.parse(name);
			try {
				// The key is bound as a selection argument, so every row with that key is removed
				// from each provider.
				context.getContentResolver().delete(content, "key=?", new String[] { key });
			} catch (Exception e) { }
		}
	}

	/**
	 * On a miss everywhere the initial "" is returned; null comes back only if a found row's value
	 * column is null.
	 */
	public static String getSharedValue(String key) {
		String value = "";
		String[] projection = { "key", "value" };

		Uri providerUri = Uri.parse("content://" + context.getPackageName() + ".KeyProvider/" + "key" + "/");
		try {
			// If several rows share the key, the ascending sort makes the smallest value the one
			// that is read.
			Cursor managedCursor = context.getContentResolver().query(providerUri, projection, "key=?", new String[] { key }, "value ASC ");
			if (managedCursor != null) {
				if (managedCursor.moveToFirst()) {
					final int valueColumn = managedCursor.getColumnIndex("value");
					value = managedCursor.getString(valueColumn);
					managedCursor.close();
					return value;
				}
				managedCursor.close();
			}
		} catch (Exception e) { }

		// Fall back to the other providers and copy a found value into this app's provider
		int size = authorities.size();
		for (int i = 0; i < size; i++) {
			String name = "content://" + authorities.get(i) + "/" + "key" + "/";
			Uri content = Uri.parse(name);
			try {
				Cursor managedCursor = context.getContentResolver().query(content, projection, "key=?", new String[] { key }, "value ASC ");
				if (managedCursor != null) {
					if (managedCursor.moveToFirst()) {
						final int valueColumn = managedCursor.getColumnIndex("value");
						value = managedCursor.getString(valueColumn);
						managedCursor.close();
						// Copying the value into this app's provider lets the next read for this
						// key succeed on the first query. The break stops at the first provider
						// that has it.
						AddOrUpdate(providerUri, key, value);
						break;
					}
					managedCursor.close();
				}
			} catch (Exception e) { }
		}

		return value;
	}

	/**
	 * Tries update first and inserts a row with both columns only when no row matched (count 0 or
	 * less), so an existing key is not added twice. Exceptions from either call are ignored.
	 */
	public static void AddOrUpdate(Uri content, String k, String v) {
		final ContentValues values = new ContentValues();
		values.put("value", v);
		try {
			if (context.getContentResolver().update(content, values, "key=?", new String[] { k }) <= 0) {
				values.put("key", k);
				values.put("value", v);
				context.getContentResolver().insert(content, values);
			}
		} catch (Exception e) { }
	}
}
