package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.SUtils;
import com.solsatra.glf.GL2JNIActivity;

/**
 * In-game browser for "browser:" links of the ad pages. With a gamepad, a cursor moved by the
 * sticks and the hat, and clicked with button A, is shown over the page.
 */
public class InGameBrowser extends Activity
{
  /**
   * This is static so showInGameBrowserWithUrl can set it before the activity exists. It indexes
   * loadingTexts, so it must be 0..11.
   */
  static int langIndex;
  // Keeps the two poll threads alive; exit() clears it.
  static volatile boolean running;

  final int[] buttonTexts = IGPFreemiumActivity.buttonTexts;
  final int[] messages = IGPFreemiumActivity.messages;

  BrowserWebView webView;
  ProgressDialog progressDialog;
  View cursorView;
  View gamepadView;
  InputDevice gamepad;
  int screenWidth;
  int screenHeight;
  // Gamepad axes, from the generic motion events.
  volatile float hatX, hatY, leftStickX, leftStickY, rightStickX, rightStickY;

  // Opens the browser on the url over the game, in the game's language.
  public static void showInGameBrowserWithUrl(String url)
  {
    // SUtils must already hold a context, or this throws.
    Context context = SUtils.getContext();
    langIndex = GL2JNIActivity.gameLanguage;
    Intent intent = new Intent(context, InGameBrowser.class);
    intent.putExtra("url", url);
    // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, otherwise
    // startActivity throws.
    if (!(context instanceof Activity))
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.screenWidth = getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    FrameLayout layout = new FrameLayout(this);
    this.webView = new BrowserWebView(this, this);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setWebViewClient(new BrowserWebViewClient(this));
    layout.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // The cursor and the gamepad hint are shown only while a gamepad is connected.
    FrameLayout gamepadLayout = new FrameLayout(this);
    ImageView hint = new ImageView(this);
    hint.setImageResource(R.drawable.browser_gamepad);
    gamepadLayout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    ImageView cursor = new ImageView(this);
    cursor.setImageResource(R.drawable.browser_cursor);
    gamepadLayout.addView(cursor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    gamepadLayout.setVisibility(View.GONE);
    layout.addView(gamepadLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    this.cursorView = cursor;
    this.gamepadView = gamepadLayout;
    setContentView(layout);
    // running is set before the poll threads start, so their first check finds it true.
    running = true;
    new BrowserMotionPollThread(this).start();
    new BrowserViewPollThread(this).start();
    this.webView.loadUrl(getIntent().getStringExtra("url"));
  }

  @Override
  protected void onDestroy()
  {
    // running is also cleared here, so the threads stop when the activity is destroyed without
    // going through exit().
    running = false;
    super.onDestroy();
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event)
  {
    // The event's source must carry every joystick bit. All other motion events go to the default
    // handling.
    if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
    {
      this.hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
      this.hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
      this.leftStickX = event.getAxisValue(MotionEvent.AXIS_X);
      this.leftStickY = event.getAxisValue(MotionEvent.AXIS_Y);
      this.rightStickX = event.getAxisValue(MotionEvent.AXIS_Z);
      this.rightStickY = event.getAxisValue(MotionEvent.AXIS_RZ);
      return true;
    }
    return super.onGenericMotionEvent(event);
  }

  // The first connected input device with all the bits of the source, or null.
  InputDevice findInputDevice(int source)
  {
    // Device ids are read again on each call, so a gamepad connected later is found.
    int[] ids = InputDevice.getDeviceIds();
    for (int i = 0; i < ids.length; i++)
    {
      InputDevice device = InputDevice.getDevice(ids[i]);
      if ((device != null) && ((device.getSources() & source) == source))
        return device;
    }
    return null;
  }

  // Back and the gamepad B button close the browser; the gamepad A button clicks at the cursor.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_BUTTON_B))
    {
      exit();
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BUTTON_A)
    {
      // The click lands at the centre of the cursor image. The division is integer, so a 33 px
      // wide cursor gives an offset of 16.
      float x = this.cursorView.getX() + this.cursorView.getWidth() / 2;
      float y = this.cursorView.getY() + this.cursorView.getHeight() / 2;
      long time = SystemClock.uptimeMillis();
      // Down and up share one timestamp, so the page gets an instant tap. A metaState of 0 means
      // no modifier keys are held.
      MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
      MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0);
      this.webView.dispatchTouchEvent(down);
      this.webView.dispatchTouchEvent(up);
      // The events came from obtain's pool, so they are recycled once dispatched.
      down.recycle();
      up.recycle();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed()
  {
    // A back press that reaches here instead of onKeyDown also goes through exit, which stops the
    // threads and dismisses the dialog.
    exit();
  }

  // Closes the browser and stops its poll threads.
  void exit()
  {
    running = false;
    hideProgress();
    finish();
  }

  void showProgress()
  {
    runOnUiThread(new BrowserProgressShowTask(this, getString(IGPFreemiumActivity.loadingTexts[langIndex])));
  }

  void hideProgress()
  {
    runOnUiThread(new BrowserProgressDismissTask(this));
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
      // Toast is shown directly here, so this method must run on the UI thread.
      Toast.makeText(this, "T store not found...", Toast.LENGTH_SHORT).show();
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
    intent.setAction("COLLAB_ACTION");
    intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + product + "/0").getBytes());
    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
    startActivity(intent);
  }

  // Opens the link outside the game.
  void openLink(String url)
  {
    try
    {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Exception e)
    {
    }
  }
}
