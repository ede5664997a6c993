package com.solsatra.android.ANMP.GloftIMHM.iab;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Requests for billing: each runs on a thread of its own and hands the answer's body to the
 * callback, or null when the request fails.
 */
final class IABRequestHandler {
	private static IABRequestHandler instance = null;

	static IABRequestHandler getInstance() {
		if (instance == null) {
			instance = new IABRequestHandler();
		}
		return instance;
	}

	/**
	 * GET of the url, or a POST of postData when it is not null.
	 */
	void request(final String url, final String postData, final ServiceListCallback callback) {
		// A new thread is started per call, and the callback runs on that thread, not the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Without postData the connection keeps its default GET method.
					if (postData != null) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(postData.getBytes("UTF-8"));
						out.close();
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at end of stream, which ends the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						data.write(buffer, 0, n);
					}
					in.close();
					body = data.toString("UTF-8");
				} catch (Exception e) {
				}
				// Called exactly once, with null after any failure. This includes an HTTP error
				// status, which makes getInputStream throw.
				callback.onResponse(body);
			}
		}).start();
	}

	/**
	 * The SHA-256 of the text's UTF-8 bytes in lower-case hex; null if it cannot be computed.
	 */
	static String SHA256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				// b & 0xff makes each byte non-negative so it prints as two hex digits, e.g. byte
				// -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
