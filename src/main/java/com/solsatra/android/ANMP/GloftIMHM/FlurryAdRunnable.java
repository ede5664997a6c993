/*
 * Displays a Flurry ad using the AdServer's stored context, ad space and container. These fields
 * are read when the task runs, not when it is built.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.flurry.android.FlurryAds;

final class FlurryAdRunnable implements Runnable {
    final AdServer server;

    FlurryAdRunnable(AdServer adServer) {
        this.server = adServer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FlurryAds.displayAd(this.server.flurryContext, this.server.flurryAdSpace, this.server.flurryAdContainer);
    }
}
