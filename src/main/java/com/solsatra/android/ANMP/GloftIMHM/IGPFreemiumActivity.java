package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cross-promotion screen: the promotion page of the game's server in a web view with a close
 * button. GameActivity starts it for result 400 with the extras "language" and "gamecode"; closing
 * it finishes the activity, and that result reaches the engine.
 */
public class IGPFreemiumActivity extends Activity
{
  /**
   * Both are set only while the screen is interrupted (left without being closed) and must be
   * launched again; showing it clears them.
   */
  public static boolean launchPending;
  public static boolean isRunning;

  // Server codes of the game languages, by the game's language index.
  static String[] languages = { LanguageConstants.ENGLISH, LanguageConstants.FRENCH, LanguageConstants.GERMAN, LanguageConstants.SPANISH, LanguageConstants.ITALIAN, LanguageConstants.BRAZILIAN, LanguageConstants.JAPANESE, LanguageConstants.KOREAN, LanguageConstants.CHINESE, LanguageConstants.RUSSIAN, LanguageConstants.TURKISH, LanguageConstants.ARABIC };

  // Per-language texts of the error dialog and of the progress dialog.
  static final int[] buttonTexts = { R.string.web_ok_0, R.string.web_ok_1, R.string.web_ok_2, R.string.web_ok_3, R.string.web_ok_4, R.string.web_ok_5, R.string.web_ok_6, R.string.web_ok_7, R.string.web_ok_8, R.string.web_ok_9, R.string.web_ok_10, R.string.web_ok_11 };
  static final int[] messages = { R.string.web_error_0, R.string.web_error_1, R.string.web_error_2, R.string.web_error_3, R.string.web_error_4, R.string.web_error_5, R.string.web_error_6, R.string.web_error_7, R.string.web_error_8, R.string.web_error_9, R.string.web_error_10, R.string.web_error_11 };
  static final int[] loadingTexts = { R.string.web_loading_0, R.string.web_loading_1, R.string.web_loading_2, R.string.web_loading_3, R.string.web_loading_4, R.string.web_loading_5, R.string.web_loading_6, R.string.web_loading_7, R.string.web_loading_8, R.string.web_loading_9, R.string.web_loading_10, R.string.web_loading_11 };

  int langIndex;
  ProgressDialog progressDialog;
  // Install page kept by the web client for a "play:" link whose game is not installed.
  String pendingUrl;

  /**
   * Base URL of the game's server for the promotion page, the rewards and the welcome pages
   * (system property gloft.web.server).
   */
  static String getServerUrl()
  {
    // The property is read on every call, so a change made at run time is seen by the next caller.
    return System.getProperty("gloft.web.server", "https://ads.example/redir/");
  }

  // The body of a 200 answer, or null on any failure.
  static String getHttpResponse(String url)
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      // A redirect or an error status gives null, just like a network failure.
      if (connection.getResponseCode() != 200)
        return null;
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      StringBuilder response = new StringBuilder();
      String line;
      // readLine strips line breaks, so "a\nb" comes back as "ab".
      while ((line = reader.readLine()) != null)
        response.append(line);
      reader.close();
      return response.toString();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The index selects entries in languages and in the three text arrays, so it must be 0..11. A
    // larger value throws at loadUrl below.
    this.langIndex = getIntent().getIntExtra("language", 0);
    RelativeLayout layout = new RelativeLayout(this);
    IgpWebView webView = new IgpWebView(this, this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new IgpWebViewClient(this));
    webView.setWebChromeClient(new IgpChromeClient(this));
    layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    ImageButton closeButton = new ImageButton(this);
    closeButton.setImageResource(R.drawable.igp_close);
    // A transparent background shows only the close image over the page.
    closeButton.setBackgroundColor(0);
    closeButton.setOnTouchListener(new ButtonTouchListener(this));
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layout.addView(closeButton, params);
    setContentView(layout);
    // The game code goes into the query unencoded. A missing "gamecode" extra becomes the text
    // "null".
    webView.loadUrl(getServerUrl() + "igp.php?game_code=" + getIntent().getStringExtra("gamecode") + "&lang=" + languages[this.langIndex]);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    launchPending = false;
    isRunning = false;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Left without being closed: the game launches it again when it comes back.
    if (!isFinishing())
    {
      // isFinishing is true after onExit's finish and false when the user leaves another way, so
      // only an interrupted screen sets the flags.
      launchPending = true;
      isRunning = true;
    }
  }

  // The gamepad B button closes the screen like the close button.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BUTTON_B)
    {
      onExit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  // Closing only finishes: GameActivity gets result 400 and tells the engine.
  void onExit()
  {
    // The dialog is dismissed before finish so it is not left showing over a finished activity.
    hideProgress();
    finish();
  }

  void showProgress()
  {
    // The task is posted to the UI thread, so this may be called from other threads.
    runOnUiThread(new IgpProgressShowTask(this, getString(loadingTexts[this.langIndex])));
  }

  void hideProgress()
  {
    runOnUiThread(new IgpProgressDismissTask(this));
  }

  void openMarketLink(String url)
  {
    openLink(url);
  }

  void openAmazonLink(String url)
  {
    openLink(url);
  }

  // Opens a product of the SKT store app, or tells that the store is missing.
  void openSktLink(String product)
  {
    Intent intent = getPackageManager().getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
    if (intent == null)
    {
      runOnUiThread(new ToastTask(this, "T store not found..."));
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
    intent.setAction("COLLAB_ACTION");
    // The product is sent as bytes in the default charset. For example, product "123" becomes
    // "PRODUCT_VIEW/123/0".
    intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + product + "/0").getBytes());
    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
    startActivity(intent);
  }

  // Opens the link outside the game.
  void openLink(String url)
  {
    try
    {
      // When no app can open the link, or the URI is bad, the exception is swallowed and nothing
      // happens.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Exception e)
    {
    }
  }
}
