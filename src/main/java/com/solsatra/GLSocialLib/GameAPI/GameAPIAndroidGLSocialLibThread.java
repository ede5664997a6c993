package com.solsatra.GLSocialLib.GameAPI;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Looper thread on which the people callbacks are handled. m_handler is set before start()
 * returns, and the looper of an earlier thread is ended once its posted work is done.
 */
class GameAPIAndroidGLSocialLibThread extends HandlerThread {

    static Handler m_handler = null;

    GameAPIAndroidGLSocialLibThread() {
        super("GameAPIAndroidGLSocialLibThread");
    }

    @Override
    public synchronized void start() {
        // getLooper below waits for the started thread to create its looper, so super.start() must
        // come first.
        super.start();
        if (m_handler != null) {
            m_handler.getLooper().quitSafely();
        }
        m_handler = new Handler(getLooper());
    }
}
