/*
 * Opens a link for the video page. The URL is resolved through AdServerVideos.resolveUrl, and the
 * raw URL is used when that returns null. Any "link:" text is removed before openLink.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class LinkRunnable implements Runnable {
    final VideoWebViewClient owner;
    final String url;

    LinkRunnable(VideoWebViewClient videoWebViewClient, String url) {
        this.owner = videoWebViewClient;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String link = AdServerVideos.resolveUrl(this.owner.videos, this.url);
        if (link == null) {
            link = this.url;
        }
        AdServerVideos.openLink(this.owner.videos, link.replace("link:", ""));
    }
}
