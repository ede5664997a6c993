/*
 * Handles the result of a playlist request for AdRequestManager. A failure message logs the cause
 * and reports failure. A success message parses the playlist and starts the ad either through a
 * prefetch player or directly on the video controller. Both paths first take the task out of the
 * manager's asset registry and finally clear msg.obj. When the SDK-initialized flag is false,
 * every message is dropped before any of this happens.
 */
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

final class PlaylistHandler extends Handler {

	@Override
	public final void handleMessage(final Message msg) {
		// This check comes before msg.obj is read, so a response arriving after deinit leaves the
		// asset registry and playlist state untouched.
		if (YuMeAPIInterfaceImpl.bSDKInitialized == false) {
			playlistRequestController.logger.info(
					"YuMe SDK seems to be DeInitialized - ignoring Playlist Response.");
			return;
		}

		switch (msg.what) {
		case 1: // playlist request failed
			final DownloadTask playlistRequest = (DownloadTask) msg.obj;
			playlistRequestController.unregisterAsset(playlistRequest);
			final int statusCode = playlistRequest.statusCode;
			// A positive status means the server answered: 200 means processing failed, and for
			// example 404 logs the code with its reason phrase. Zero or below is reported as a
			// timeout.
			if (statusCode > 0) {
				if (statusCode == 200)
					playlistRequestController.logger.warning(
							"Received a 200 OK Response for a Playlist Request, but error occurred while processing.");
				else
					playlistRequestController.logger.warning("Received a \"" + statusCode + " "
							+ playlistRequest.reasonPhrase + "\" Response for a Playlist Request.");
			} else {
				playlistRequestController.logger.warning("Playlist Request Timed out.");
			}
			// The current entry is cleared before notifyFailure runs.
			playlistRequestController.playlistController.currentEntry = null;
			playlistRequestController.playlistController.callback.notifyFailure();
			msg.obj = null;
			break;

		case 2: // playlist fetched
			playlistRequestController.logger.info("Playlist Fetched.");
			final DownloadTask playlistDownload = (DownloadTask) msg.obj;
			playlistRequestController.unregisterAsset(playlistDownload);

			if (playlistRequestController.cookieStore != null) {
				// Cookies that have expired as of now are dropped before the response is parsed.
				playlistRequestController.cookieStore.clearExpired(new Date());
			}

			final String playlistData = playlistDownload.result;
			final PlaylistController controller = playlistRequestController.playlistController;
			// A null parse result or an unplayable entry both end in notifyFailure.
			controller.currentEntry = controller.parser.parse(playlistData);
			// The label lets the prefetch path break out and skip the rest of playback start.
			startPlayback: {
				if (controller.currentEntry == null) {
					controller.callback.notifyFailure();
				} else if (!controller.urlSelector.isPlayable(controller.currentEntry, false)) {
					controller.callback.notifyFailure();
				} else {
					// Only non-prefetched entries get their video url chosen here from mediaFiles.
					if (!controller.currentEntry.prefetched) {
						controller.currentEntry.videoUrl = controller.urlSelector
								.selectVideoUrl(controller.currentEntry.mediaFiles);
						controller.logger.info("Selected Video Url(Non-Prefetched): "
								+ controller.currentEntry.videoUrl);
					}
					// Since started is reset here, the notifyStart check on the direct path always
					// passes.
					controller.currentEntry.started = false;
					PlaylistEntry entry = controller.currentEntry;
					if (entry.prefetched) {
						// prefetched ads are played through a dedicated player
						if (controller.prefetchPlayer == null) {
							controller.prefetchPlayer = new PrefetchPlayer();
							if (controller.prefetchPlayer == null) {
								break startPlayback;
							}
							controller.prefetchPlayer.videoController = controller.videoController;
							controller.prefetchPlayer.overlayController = controller.overlayController;
							controller.prefetchPlayer.callback = controller.callback;
							controller.prefetchPlayer.eventDispatcher = controller.eventDispatcher;
							controller.prefetchPlayer.urlSelector = controller.urlSelector;
							controller.prefetchPlayer.playbackView = controller.playbackView;
						}
						// The player is attached to the video controller and event dispatcher
						// before load and start.
						controller.videoController.attach(controller.prefetchPlayer);
						controller.eventDispatcher.attach(controller.prefetchPlayer);
						controller.prefetchPlayer.load(entry, false);
						controller.prefetchPlayer.start();
					} else {
						String videoUrl = entry.videoUrl;
						if (!entry.started) {
							controller.callback.notifyStart();
						}
						controller.videoController.setMedia(entry.media);
						controller.videoController.setVideoUrl(videoUrl);
						controller.videoController.start();
						OverlaySettings overlay = entry.overlay;
						if (overlay != null) {
							if (overlay.enabled) {
								boolean imageEnabled = overlay.imageEnabled;
								boolean textEnabled = overlay.textEnabled;
								// The image overlay needs a non-empty url in entry.media.image;
								// otherwise it is turned off while text may still show. For
								// example, text on with an empty url calls showOverlays(false,
								// true).
								if (imageEnabled || textEnabled) {
									// the image overlay needs a usable image url
									AdMedia media = entry.media;
									if (media != null) {
										ImageResource image = media.image;
										if (image != null) {
											String imageUrl = image.url;
											if (imageUrl != null && imageUrl.length() > 0) {
												controller.overlayController.setImageUrl(imageUrl);
											} else {
												imageEnabled = false;
											}
										} else {
											imageEnabled = false;
										}
									} else {
										imageEnabled = false;
									}
									controller.overlayController.setAdInfo(entry.adInfo);
									controller.overlayController.showOverlays(imageEnabled, textEnabled);
								}
							} else if (entry.adInfo != null) {
								controller.overlayController.attach((PrefetchPlayer) null);
								controller.overlayController.setAdInfo(entry.adInfo);
								controller.overlayController.setOverlayVisible(false);
								if (entry.adInfo.customizations != null) {
									controller.overlayController.loadResource("customizations");
								}
							}
						}
					}
				}
			}

			msg.obj = null;
			break;
		}
	}

	/**
	 * Supplies the logger, cookie store, asset registry and playlist controller used above.
	 */
	private AdRequestManager playlistRequestController;

	PlaylistHandler(AdRequestManager controller) {
		playlistRequestController = controller;
	}
}
