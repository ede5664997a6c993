/*
 * Hosts a full-screen, landscape-locked video: a root layout holds a frame container, which holds
 * a VideoView, and the activity hands itself to sdkInterface. Sizing goes through two methods:
 * updateScreenOffset measures the status and title bar height, and adjustLayoutSize applies the
 * display size minus that height to the container and the video. A one-shot timer task is
 * scheduled in onCreate and onResume, and stopTimer cancels it. Pausing, stopping or losing window
 * focus report a back-key event to sdkInterface. The pause and focus flags decide when onResume
 * rebuilds the view, and backWarning shows a language-dependent toast when Back is released.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Timer;

public class YuMeActivity extends Activity
{
    /**
     * Set as the content view in onCreate and again in onResume; attachVideoView adds the video
     * container to it.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout resumeRootLayout;
    FrameLayout videoContainer;
    FrameLayout resumeVideoContainer;
    VideoView videoView;
    /**
     * Pixels taken by the status and title bars; written by updateScreenOffset and subtracted from
     * the display height in adjustLayoutSize.
     */
    private int statusBarHeight;

    /**
     * Display size in the natural orientation. Static, so every instance shares it. Example: a
     * 1920x1080 reading at rotation 90 stores width 1080 and height 1920.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public boolean isLargeScreen = false;
    /**
     * windowFocused and paused together gate onResume; it returns early only when the window is
     * unfocused and the activity is paused.
     */
    public boolean windowFocused = true;
    public boolean paused = false;
    /**
     * True until the first focus change that is not a resume from a pause, so that one event is
     * never treated as a pause.
     */
    public boolean skipFocusCheck = true;

    private Timer mTimer;

    /**
     * Points at the most recently created activity, assigned at the start of onCreate.
     */
    public static YuMeActivity instance = null;
    YuMeInterface sdkInterface;

    public final Context getAppContext()
    {
        return this.getApplicationContext();
    }

    public final Context getActivityContext()
    {
        return this;
    }

    /**
     * Derives statusBarHeight from the visible frame top and the content view top. Example: a
     * visible top of 50 and a content top of 98 give a title bar of 48. If the visible frame
     * bottom reaches the display height, the result is 98; otherwise it is 48. A content top of 0
     * makes both parts 0.
     */
    public final void updateScreenOffset()
    {
        final Window window = getWindow();

        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        int _statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop > 0 ? contentViewTop - _statusBarHeight : 0;

        _statusBarHeight = contentViewTop != 0 ? _statusBarHeight : 0;

        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (rect.bottom < display.getHeight())
        {
            statusBarHeight = titleBarHeight;

        } else
        {
            statusBarHeight = _statusBarHeight + titleBarHeight;
        }

    }

    /**
     * Cancels and clears the timer so that startTimer can schedule a new one. timerStopTask is
     * posted to the UI thread whether or not a timer existed.
     */
    final void stopTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // Execute following tasks on UI thread.
        this.runOnUiThread(timerStopTask);
    }

    /**
     * In landscape, clears the root padding and sizes both the container and the video view to the
     * display width by the display height minus statusBarHeight. Example: a 1280x720 display with
     * statusBarHeight 48 gives 1280x672.
     */
    final void adjustLayoutSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int NewScreenWidth = display.getWidth();
        int NewScreenHeight = display.getHeight();
        int NewScreenHeightPadded;

        // Portrait means the height is strictly greater than the width, so a square display takes
        // the landscape path.
        if (NewScreenHeight > NewScreenWidth)
        {
            // Portrait
            NewScreenHeightPadded = display.getHeight();
            NewScreenWidth = display.getWidth();

        } else
        {
            // Landscape
            if (rootLayout != null)
            {
                rootLayout.setPadding(0, 0, 0, 0);
            }
            if (videoContainer != null)
            {
                ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
                // A view with no layout params gets new frame params of the computed size.
                // Existing params are edited in place, and setLayoutParams then requests a new
                // layout with them.
                if (lp == null)
                {
                    lp = new FrameLayout.LayoutParams(NewScreenWidth, NewScreenHeight - statusBarHeight);
                } else
                {
                    lp.width = NewScreenWidth;
                    lp.height = NewScreenHeight - statusBarHeight;
                }
                videoContainer.setLayoutParams(lp);
            }

            if (videoView != null)
            {
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                if (lp == null)
                {
                    lp = new FrameLayout.LayoutParams(NewScreenWidth, NewScreenHeight - statusBarHeight);
                } else
                {
                    lp.width = NewScreenWidth;
                    lp.height = NewScreenHeight - statusBarHeight;
                }
                videoView.setLayoutParams(lp);
            }
        }

    }

    private void onTick(int sec)
    {
        adjustLayoutSize();

        return;
    }

    /**
     * Runnable that stopTimer posts to the UI thread, built from this activity when the field is
     * initialized.
     */
    private Runnable timerStopTask = new YuMeSetupTask(this);

    // Method to notify "back key pressed" to the SDK.
    private void notifyBackKey()
    {
        sdkInterface.backKeyPressed();
    }

    /**
     * Removes the video from its container and the container from rootLayout, creates videoView on
     * first use, then adds them back. Removing first matters because addView throws for a child
     * that already has a parent.
     */
    private void attachVideoView()
    {
        if (videoContainer != null)
        {
            videoContainer.removeView(videoView);
        }

        if (rootLayout != null)
        {
            rootLayout.removeView(videoContainer);
        }

        if (videoView == null)
        {
            videoView = new VideoView(this);
        }

        if (videoContainer != null)
        {

            if (videoContainer.getParent() != null)
            {
                ((FrameLayout) videoContainer.getParent()).removeAllViews();
            }

            videoContainer.addView(videoView);
        }

        if (rootLayout != null)
        {
            rootLayout.addView(videoContainer);
        }
    }

    private void reattachVideoView()
    {
        if (videoContainer != null)
        {

            if (videoContainer.getParent() != null)
            {
                ((FrameLayout) videoContainer.getParent()).removeAllViews();
            }

            videoContainer.addView(videoView);

        }

        if (rootLayout != null)
        {
            rootLayout.addView(videoContainer);
        }
    }

    private void detachVideoView()
    {
        if (videoContainer != null)
        {
            videoContainer.removeView(videoView);
        }

        if (rootLayout != null)
        {
            rootLayout.removeView(videoContainer);
        }
    }

    private int getStatusBarOffset()
    {
        return statusBarHeight;
    }

    /**
     * Schedules a single YuMeTimerTask 50 ms ahead, and only when no timer is held, so the calls
     * from onCreate and onResume never stack timers until stopTimer clears the field.
     */
    private void startTimer()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new YuMeTimerTask(this), 50);
        }
    }

    private void cancelTimer()
    {
        if (null != mTimer)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private static void HideKindleFireBar()
    {
    }

    private void updateScreenSize()
    {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation)
        {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
            screenWidth = display.getHeight();
            screenHeight = display.getWidth();
            break;
        }
    }

    /**
     * Stores the natural-orientation screen size in the static fields, swapping width and height
     * at rotations 90 and 270. isLargeScreen is then reset and set to true when the
     * configuration's size class is large or bigger.
     */
    private void initScreenInfo()
    {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation)
        {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
            screenWidth = display.getHeight();
            screenHeight = display.getWidth();
            break;
        }

        isLargeScreen = false;
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            isLargeScreen = true;
        }

    }

    /**
     * Reasserts landscape and measures the bar offset before resizing, because adjustLayoutSize
     * subtracts statusBarHeight.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateScreenOffset();
        adjustLayoutSize();
        adjustLayoutSize();

        return;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Registered first. It also marks the video ad as showing for the game; onStop clears that
        // flag.
        instance = this;
        GameActivity.videoAdShowing = true;

        // The theme is applied before super.onCreate so that the window is created with it.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        super.onCreate(savedInstanceState);

        initScreenInfo();
        sdkInterface = YuMeInterface.getYuMeSDKInterface();

        rootLayout = new RelativeLayout(this);
        if (rootLayout != null)
        {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(rl);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoContainer = new FrameLayout(this);

        if (videoContainer != null)
        {
            RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(fl);
        }

        // Window features must be requested before setContentView, which otherwise throws.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(rootLayout);

        attachVideoView();

        sdkInterface.setActivity(this);
        startTimer();

        // Measured after the content view is in place; adjustLayoutSize then uses the new
        // statusBarHeight.
        updateScreenOffset();
        adjustLayoutSize();
        // While this activity is in front, the hardware volume keys control the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Skips the rebuild while paused and unfocused. When focus returns, onWindowFocusChanged
        // clears paused and calls this method again, so the check then passes.
        if (!windowFocused && paused)
        {
            return;
        }
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        initScreenInfo();
        sdkInterface = YuMeInterface.getYuMeSDKInterface();

        resumeRootLayout = new RelativeLayout(this);
        if (resumeRootLayout != null)
        {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            resumeRootLayout.setLayoutParams(rl);
        }

        resumeVideoContainer = new FrameLayout(this);
        if (resumeVideoContainer != null)
        {
            RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            resumeVideoContainer.setLayoutParams(fl);
        }

        // Sets the same root built in onCreate as content again; attachVideoView then moves the
        // existing container and video back under it.
        this.setContentView(rootLayout);

        attachVideoView();

        sdkInterface.setActivity(this);
        startTimer();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clears the flag set in onCreate and reports a back-key event to sdkInterface, as onPause
        // does.
        GameActivity.videoAdShowing = false;
        sdkInterface.backKeyPressed();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        // Releasing Back shows the warning toast and is reported as handled; every other key
        // returns false.
        boolean handleCurrentKey = false;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            backWarning(this);
            handleCurrentKey = true;
            break;
        default:
            handleCurrentKey = false;
            break;
        }
        return handleCurrentKey;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // paused is set here so that the focus loss that follows is not reported a second time by
        // onWindowFocusChanged.
        paused = true;
        sdkInterface.backKeyPressed();
    }

    /**
     * Regaining focus after a pause clears paused and reruns onResume. Losing focus while not
     * paused is treated as a pause and reported to sdkInterface, except for the first event after
     * creation, which skipFocusCheck suppresses.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        windowFocused = hasFocus;
        if (hasFocus && paused)
        {
            // resume from pause
            paused = false;
            onResume();
        } else
        {
            if (!paused && !skipFocusCheck)
            {
                // handle home button or dialog pop up etc
                paused = true;
                sdkInterface.backKeyPressed();
            }
            skipFocusCheck = false;
        }
    }

    /**
     * Picks a string resource for GameActivity.gameLanguage values 1 through 10, with a default
     * resource for any other value, and shows it briefly at the bottom of the screen. It is static
     * and works with any context.
     */
    public static void backWarning(Context context) {

        String msg = null;

        // Message resource chosen by the game language
        if (GameActivity.gameLanguage == 1) {
            msg = context.getString(2131034488);
        } else if (GameActivity.gameLanguage == 2) {
            msg = context.getString(2131034489);
        } else if (GameActivity.gameLanguage == 4) {
            msg = context.getString(2131034491);
        } else if (GameActivity.gameLanguage == 3) {
            msg = context.getString(2131034490);
        } else if (GameActivity.gameLanguage == 5) {
            msg = context.getString(2131034492);
        } else if (GameActivity.gameLanguage == 6) {
            msg = context.getString(2131034493);
        } else if (GameActivity.gameLanguage == 8) {
            msg = context.getString(2131034495);
        } else if (GameActivity.gameLanguage == 7) {
            msg = context.getString(2131034494);
        } else if (GameActivity.gameLanguage == 9) {
            msg = context.getString(2131034496);
        } else if (GameActivity.gameLanguage == 10) {
            msg = context.getString(2131034497);
        } else {
            msg = context.getString(2131034487);
        }

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
}
