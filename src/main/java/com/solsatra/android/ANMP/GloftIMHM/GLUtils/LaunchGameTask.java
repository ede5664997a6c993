package com.solsatra.android.ANMP.GloftIMHM.GLUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one launch report to the tracking server: Tracking's URL with the launch mode as "type",
 * followed by the caller's extra query text. A report goes out only while FLAG_FORCE is set
 * (GameActivity sets it before each visible start); Tracking.lock keeps one report at a time.
 */
class LaunchGameTask implements Runnable
{
	private final String extra;

	private final int launchMode;

	LaunchGameTask(String extra, int launchMode)
	{
		this.extra = extra;
		this.launchMode = launchMode;
	}

	@Override
	public void run()
	{
		Tracking.lock.lock();
		try
		{
			// The flag is checked only once the lock is held. When it is off, the report is
			// dropped, not delayed.
			if (Tracking.testFlags(Tracking.FLAG_FORCE))
				send(Tracking.buildURL(Tracking.urlTemplate) + "&type=" + launchMode + extra);
		}
		finally
		{
			Tracking.lock.unlock();
		}
	}

	/**
	 * GETs the URL within Tracking.timeoutMs; true when the server answered 200.
	 */
	static boolean send(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(Tracking.timeoutMs);
			connection.setReadTimeout(Tracking.timeoutMs);
			// Only status 200 counts as sent, and the response body is never read.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		catch (IOException e)
		{
			// A timeout or a malformed URL also ends here as an IOException, so a slow server
			// gives false.
			return false;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
