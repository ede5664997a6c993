/*
 * Builds one shared HTTP client and creates and tracks the download tasks that run on it. The
 * client speaks HTTP/1.1 and sends Expect: continue. It uses plain sockets on port 80 and SSL with
 * strict hostname checks on port 443, and a thread-safe connection manager with a redirect
 * controller. createDownload wires each DownloadTask to that client, the HTTP context, the cache
 * and a result handler. Tracker and bitmap requests are then enqueued with no retries. Two
 * registries, downloads and assets, each pair a url-to-task map with an ordered url list, and
 * their synchronized methods keep both halves in step. The abort methods hand the actual
 * cancelling to runnables on new threads.
 */
package com.yume.android.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

final class AdRequestManager {

	/**
	 * Every handler and runnable is given this manager, so each one reaches shared state such as
	 * the logger and registries through it.
	 */
	public AdRequestManager() {
		playlistHandler = new PlaylistHandler(this);
		fetchHandler = new FetchHandler(this);
		trackerHandler = new TrackerHandler(this);
		contentHandler = new ContentHandler(this);
		unfilledTrackerHandler = new UnfilledTrackerHandler(this);
		adHandler = new AdHandler(this);
		videoHandler = new VideoHandler(this);
		assetHandler = new AssetHandler(this);
		abortDownloadsTask = new AbortDownloadsRunnable(this);
		abortAssetsTask = new AbortAssetsRunnable(this);
		downloadTask = new DownloadTaskRunnable(this);
		assetTask = new AssetTaskRunnable(this);
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
		// With expect-continue, a request with a body waits for the server's 100 Continue before
		// sending that body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		// strict hostname verification for HTTPS connections
		sslSocketFactory.setHostnameVerifier(
				SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		// A thread-safe pooled manager lets the single client serve downloads running on several
		// threads at once.
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		httpClient = new DefaultHttpClient(connectionManager, httpParams);
		redirectHandler = new RedirectController(this);

		// Installing the handler on the shared client means redirects for every task from
		// createDownload pass through RedirectController.
		httpClient.setRedirectHandler(redirectHandler);
	}

	Logger logger = Logger.getInstance();
	FileCache urlMacroResolver;
	ImageController cacheManager;
	private int bitmapTimeoutSeconds = 4;
	/**
	 * These stay null until the first register call creates them, and the abort methods treat null
	 * as nothing registered.
	 */
	volatile HashMap<String, DownloadTask> downloadsByUrl = null;
	volatile ArrayList<String> downloadOrder = null;
	volatile HashMap<String, DownloadTask> assetsByUrl = null;
	volatile ArrayList<String> assetOrder = null;
	String contentUrl = null;
	String clickUrl = null;
	HttpContext httpContext = null;
	AdOverlayManager overlayManager;
	BandwidthThrottle adDisplayer;
	PlaylistController playlistController;
	PrefetchPlayer prefetchPlayer;
	SdkCookieStore cookieStore = null;
	int trackerTimeoutSeconds;
	RedirectController redirectHandler = null;
	DefaultHttpClient httpClient;

	Handler playlistHandler;
	Handler fetchHandler;
	private Handler trackerHandler;
	Handler contentHandler;
	private Handler unfilledTrackerHandler;
	private Handler adHandler;
	Handler videoHandler;
	Handler assetHandler;
	private Runnable abortDownloadsTask;
	private Runnable abortAssetsTask;
	Runnable downloadTask;
	Runnable assetTask;

	/**
	 * Returns false for a null map, and also for a url that maps to a null task.
	 */
	static boolean hasEntry(HashMap<String, DownloadTask> downloads, String url) {
		if (downloads == null)
			return false;
		return downloads.get(url) != null;
	}

	/**
	 * The block type is set on the request only when it is not NONE; otherwise the request keeps
	 * its default value.
	 */
	final DownloadTask createDownload(String url, Handler handler, int timeoutSeconds,
			YuMeAdBlockType blockType, DownloadType type) {
		DownloadTask download = new DownloadTask(url);
		download.httpContext = httpContext;
		download.handler = handler;
		download.httpClient = httpClient;
		download.cache = urlMacroResolver;
		download.timeoutSeconds = timeoutSeconds;
		DownloadRequest request = new DownloadRequest();
		if (blockType != YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE)
			request.blockType = blockType;
		request.type = type;
		download.request= request;
		return download;
	}

	/**
	 * Does nothing unless both asset structures exist; the abort itself runs on a new thread after
	 * this method returns.
	 */
	public final synchronized void abortCommonDownloads() {
		if (assetsByUrl != null && assetOrder != null) {
			logger.info("Aborting Common Downloads...");
			Thread abortThread = new Thread(abortAssetsTask);
			abortThread.start();
		}
	}

	/**
	 * A duplicate url overwrites the map entry but is appended again: registering "a" twice leaves
	 * one map entry and the list ["a","a"].
	 */
	final synchronized void registerDownload(DownloadTask download) {
		String strUrl = download.url;
		if (downloadsByUrl == null)
			downloadsByUrl = new HashMap<String, DownloadTask>();
		if (downloadsByUrl != null)
			downloadsByUrl.put(strUrl, download);
		if (downloadOrder == null)
			downloadOrder = new ArrayList<String>();
		if (downloadOrder != null)
			downloadOrder.add(strUrl);
	}

	/**
	 * A null or empty url is ignored; bitmaps get a 4-second timeout and report to adHandler.
	 */
	public final void downloadBitmap(String bitmapUrl) {
		if (bitmapUrl == null || bitmapUrl.equals(""))
			return;
		DownloadTask download = createDownload(bitmapUrl, adHandler,
				bitmapTimeoutSeconds, YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE, DownloadType.YUME_DOWNLOADTYPE_BITMAP);
		if (download != null) {
			download.maxRetries = 0;
			download.enqueue();
		}
	}

	/**
	 * A trackerIndex of -1 means no index is printed. The url is normalized once and the same
	 * value is both logged and fetched, with trackerTimeoutSeconds.
	 */
	public final void hitTracker(String url, boolean isGenericUrl,
			int trackerIndex) {
		if (url == null || url.equals(""))
			return;
		final String trackerUrl = FileCache.normalizeUrl(url);
		if (!isGenericUrl) {
			if (trackerIndex != -1)
				logger.info("Hitting Tracker (" + trackerIndex + "): " + trackerUrl);
			else
				logger.info("Hitting Tracker: " + trackerUrl);
		} else {
			logger.info("Hitting Generic Empty Tracker: " + trackerUrl);
		}
		DownloadTask download = createDownload(trackerUrl,
				trackerHandler, trackerTimeoutSeconds,
				YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE, DownloadType.YUME_DOWNLOADTYPE_TRACKER);
		if (download != null) {
			download.maxRetries = 0;
			download.enqueue();
		}
	}

	/**
	 * The two flags only pick the log text; every path starts the same abort runnable.
	 */
	public final synchronized void abortDownloads(boolean downloadError,
			boolean externalStorageRemoved) {
		if (downloadsByUrl != null && downloadOrder != null) {
			if (!externalStorageRemoved) {
				if (downloadError)
					logger.info("Aborting Downloads due to error in Content Length (or) Asset Download...");
				else
					logger.info("Aborting Downloads...");
			} else {
				logger.info("Aborting ongoing asset downloads as external storage is removed...");
			}
			Thread abortThread = new Thread(abortDownloadsTask);
			abortThread.start();
		}
	}

	/**
	 * The first matching slot is set to null, not removed, so other urls keep their positions. For
	 * ["a","b","a"], unregistering "a" gives [null,"b","a"]. Any exception, such as from a null
	 * task, is printed and swallowed.
	 */
	final synchronized void unregisterDownload(DownloadTask download) {
		try {
			String strUrl = download.url;
			if (downloadsByUrl != null)
				downloadsByUrl.remove(strUrl);
			if (downloadOrder != null) {
				int index = downloadOrder.indexOf(strUrl);
				if (index != -1)
					downloadOrder.set(index, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as a normal tracker hit, but the result goes to the unfilled-tracker handler and
	 * nothing is logged about an index.
	 */
	public final void hitUnfilledTracker(String trackerUrl) {
		if (trackerUrl == null || trackerUrl.equals(""))
			return;
		String normalizedUrl = FileCache.normalizeUrl(trackerUrl);
		logger.info("Hitting Unfilled Tracker: " + normalizedUrl);
		DownloadTask download = createDownload(normalizedUrl,
				unfilledTrackerHandler, trackerTimeoutSeconds,
				YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE, DownloadType.YUME_DOWNLOADTYPE_TRACKER);
		if (download != null) {
			download.maxRetries = 0;
			download.enqueue();
		}
	}

	/**
	 * Asset counterpart of registerDownload, with the same duplicate behaviour.
	 */
	final synchronized void registerAsset(DownloadTask download) {
		String strUrl = download.url;
		if (assetsByUrl == null)
			assetsByUrl = new HashMap<String, DownloadTask>();
		if (assetsByUrl != null)
			assetsByUrl.put(strUrl, download);
		if (assetOrder == null)
			assetOrder = new ArrayList<String>();
		if (assetOrder != null)
			assetOrder.add(strUrl);
	}

	/**
	 * Asset counterpart of unregisterDownload: the map entry is removed and the first list slot is
	 * nulled.
	 */
	final synchronized void unregisterAsset(DownloadTask download) {
		try {
			String strUrl = download.url;
			if (assetsByUrl != null)
				assetsByUrl.remove(strUrl);
			if (assetOrder != null) {
				int index = assetOrder.indexOf(strUrl);
				if (index != -1)
					assetOrder.set(index, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
