package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;

import java.io.File;

/**
 * Welcome screen: the welcome page of the game's server, cached on external storage with its
 * images. GameActivity.setWelcomeType shows it when the page of the language is ready; otherwise
 * a WelcomeCacheTask downloads it and shows it once it is there.
 */
public class SplashScreenActivity extends Activity
{
	/**
	 * Both are set only while the screen is interrupted (left without being closed) and must be
	 * launched again; showing it clears them.
	 */
	public static boolean launchPending;
	public static boolean isShowing;
	public static SplashScreenActivity instance;
	
	// Pages are cached in <external files>/WelcomeScreens/<game code>/<language code>/welcome.html.
	static final String GAME_CODE = "IMHM";
	static String[] wsFolders = IGPFreemiumActivity.languages;
	static int language;
	static String welcomeUrl;
	static volatile boolean isDownloadingWS;
	// Set while a WelcomeCacheTask gets a page ready; the task clears it when done.
	static volatile boolean isWSPending;
	
	KeyForwardingWebView webView;
	
	/**
	 * 1 when the welcome page of the language is cached and can be shown now, else 0. When it is
	 * not cached, a worker downloads it and shows it; a screen already up is only refreshed.
	 */
	public static int checkWelcomeScreenResponse(int lang, String deviceId)
	{
		language = lang;
		// welcomeUrl is rebuilt on every call, even when nothing starts, so a later download uses
		// the latest language and device. lang must be a valid index into wsFolders.
		welcomeUrl = IGPFreemiumActivity.getServerUrl() + "welcome.php?game_code=" + GAME_CODE + "&lang=" + wsFolders[lang] + "&user=" + deviceId;
		// Nothing new starts while a screen is up or a download is pending; both cases return 0.
		if ( instance != null || isWSPending ) {
			return 0;
		}
		if ( isWSReady(GAME_CODE, lang) != 0 ) {
			launchPending = false;
			isShowing = false;
			return 1;
		}
		// Set before the thread starts, so a call in the meantime returns 0 instead of starting a
		// second download.
		isWSPending = true;
		new Thread(new WelcomeCacheTask(GAME_CODE, lang)).start();
		return 0;
	}
	
	static String wsPath(String folder, int index)
	{
		return SUtils.getContext().getExternalFilesDir(null) + "/WelcomeScreens/" + folder + "/" + wsFolders[index];
	}
	
	static int isWSReady(String folder, int index)
	{
		return new File(wsPath(folder, index) + "/welcome.html").exists() ? 1 : 0;
	}
	
	// Downloads welcomeUrl and its images into the screen's folder; a failed download leaves no page.
	static void downloadWS(String folder, int index)
	{
		isDownloadingWS = true;
		HTMLResourceDownloader downloader = new HTMLResourceDownloader(welcomeUrl, wsPath(folder, index), "welcome.html");
		downloader.download();
		// A page left behind by a failed download is deleted so that isWSReady does not report it
		// as ready.
		if ( downloader.isFailed() ) {
			new File(wsPath(folder, index) + "/welcome.html").delete();
		}
		isDownloadingWS = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// The intent's language wins; without that extra, the last checked language is kept.
		language = getIntent().getIntExtra("language", language);
		webView = new KeyForwardingWebView(this, this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new LinkHandler(this));
		webView.setWebChromeClient(new SplashWebChromeClient(this));
		webView.setOnLongClickListener(new SplashLongClickListener(this));
		setContentView(webView);
		// Started by the game without a file: the cached page of the language.
		String filePath = getIntent().getStringExtra("filePath");
		if ( filePath == null ) {
			filePath = wsPath(GAME_CODE, language) + "/welcome.html";
		}
		webView.loadUrl("file://" + filePath);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		launchPending = false;
		isShowing = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Left without being closed: the game launches it again when it comes back.
		if ( !isFinishing() ) {
			launchPending = true;
			isShowing = true;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Cleared only while it still points here, so a newer screen created before this one is
		// destroyed stays registered.
		if ( instance == this ) {
			instance = null;
		}
		super.onDestroy();
	}
	
	// The gamepad B button closes the screen.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BUTTON_B ) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Reloads the page shown; callable from any thread.
	public void refresh()
	{
		// The WebView may only be used on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				webView.reload();
			}
		});
	}
	
	// Where a link redirects to (its Location header), or null when it does not redirect.
	String resolveUrl(String url)
	{
		return AdServerVideos.resolveUrl(null, url);
	}
}
