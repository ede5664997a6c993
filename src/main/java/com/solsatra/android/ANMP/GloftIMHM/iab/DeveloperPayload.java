/*
 * Holds a purchase's developer payload as three strings: item id under "I", request id under "R"
 * and mode under "M". It is either parsed from JSON or built from parts, and toString turns it
 * back into text. Missing or empty values become "". Parsed JSON is kept verbatim, so toString
 * returns exactly the input text.
 */
package com.solsatra.android.ANMP.GloftIMHM.iab;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeveloperPayload {
	private String originalJson;
	
	private String itemId;
	private String requestId;
	private String mode;
	
	private String unusedValue;
	
	public DeveloperPayload(String developerPayloadString) {
		JSONObject json = null;
	
		try {
			json = new JSONObject(developerPayloadString);
			originalJson = developerPayloadString;
		} catch (JSONException e) {
			// Clearing originalJson makes toString rebuild JSON from the fields instead of echoing
			// the non-JSON input.
			originalJson = null;
			try { // developer payload may be a plain string holding the item id
				json = new JSONObject();
				json.put("I", developerPayloadString);
				
			} catch (JSONException ex) {
				// do nothing
			}
		}
		
		// optString returns "" for absent keys, so the input {"I":"gem"} gives itemId "gem",
		// requestId "" and mode "".
		itemId = getValidValue(json.optString("I"));
		requestId = getValidValue(json.optString("R"));
		mode = getValidValue(json.optString("M"));
	}
	
	public DeveloperPayload(String itemId, String requestId, String mode) {
		this.itemId = getValidValue(itemId);
		this.requestId = getValidValue(requestId);
		this.mode = getValidValue(mode);		
	}
	
	private String getItemId() {
		return itemId;
	}

	private static String getValidValue(String value) {
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		return value;
	}

	public final String getRequestId() {
		return requestId;
	}
	
	public final String getMode() {
		return mode;
	}

	@Override
	public final String toString() {
		String devPayloadString = "";
		if (!TextUtils.isEmpty(originalJson)) {
			devPayloadString = originalJson;
		} else {
		try {
			JSONObject json = new JSONObject();
			json.put("I", itemId);
			json.put("R", requestId);
			json.put("M", mode);
			devPayloadString = json.toString();
		} catch (JSONException e) {
			// do nothing
		}
		}
		return devPayloadString;
	}
}
