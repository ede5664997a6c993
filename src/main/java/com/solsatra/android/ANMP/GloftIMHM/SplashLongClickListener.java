package com.solsatra.android.ANMP.GloftIMHM;

import android.view.View;

final class SplashLongClickListener implements View.OnLongClickListener {
    /**
     * The activity is stored here but no method in this class uses it.
     */
    final SplashScreenActivity activity;

    SplashLongClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    // Consumes long clicks so no context menu appears.
    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the long click as consumed, which stops the view's default
        // long-press handling.
        return true;
    }
}
