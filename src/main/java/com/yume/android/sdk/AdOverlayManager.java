/*
 * Manages the overlay views drawn on top of a video or image ad: two gradient bars at the top and
 * bottom of the screen, an overlay root sized to the video container, and one ImageView per
 * overlay element. Collaborators are injected through the setters, then initForAdType builds the
 * layouts and creates an OverlayEntry per element, and showAd adds the more-info and timer icons.
 * Element images come from the file cache or arrive later through handleMessage. Each entry is
 * then placed either by percentages of the container or in numbered slots of the bars. Playback
 * callbacks (onTimeTick, onOverlayTimeout) show and remove entries as time passes, while
 * handleClick maps a touched view back to its element to open URLs, change slates, dial, add
 * calendar events, drive play, pause and replay, or animate a flip between video and image slates;
 * reset clears the per-ad state for the next ad.
 */
package com.yume.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * One instance carries state from initForAdType through playback callbacks to reset, so most
 * fields are only meaningful for the ad currently set through setCurrentAd.
 */
final class AdOverlayManager {

	/* Instance Variables */

	private SdkLogger					logger						= SdkLogger.getInstance();

	/**
	 * Read by initForAdType for "customizations" ads, by showAd to find the more-info and timer
	 * icon URLs, and by handleClick to match a touched view by its id.
	 */
	private CustomOverlayInfo			customInfo					= null;		// populated by the custom overlays received
	/**
	 * Its slateElements list is the element source for "slate" ads; unlike customInfo it is not
	 * cleared by reset.
	 */
	private SlateInfo					slateInfo					= null;		// populated by the Slate Layout elements received

	/**
	 * Its type string, "image" or "video", decides which of imageOverlays or videoOverlays almost
	 * every method works on; flipAd rewrites that type after an animated flip.
	 */
	private PlaybackItem				currentAd					= null;		// the current ad
	AdActivity							adHost;										// the activity hosting the ad / overlays
	/**
	 * Its layout params width and height are read directly as the container size, so it must
	 * already carry layout params before any layout method runs.
	 */
	private FrameLayout					containerLayout;							// the group that hosts ad views
	private SurfaceView					surfaceView;								// the host view for the media player

	private NetworkLoader				networkLoader;								// downloads overlay images and sends click tracking
	private FileCache					adContext;
	private PlayerController			videoPlayer;

	ClickHandler						clickListener;								// opens click-through urls
	private RelativeLayout				rootLayout;									// the group that contains the top and bottom layouts

	/**
	 * Entries for an image ad; left null when initForAdType created no entries, and every reader
	 * checks for null first.
	 */
	private volatile ArrayList			imageOverlays;								// the overlays for standalone images
	/**
	 * Entries for a video ad, or for any call made while currentAd is null; also the only list
	 * pauseOverlays looks at.
	 */
	private volatile ArrayList			videoOverlays;								// the overlays for standalone video
	private ImageView					moreInfoImage;								// the More Info image
	private ImageView					timerImage;									// the Timer image

	private AdVideoView					videoView;									// the host view for the media player
	private RelativeLayout				videoOverlayLayout;							// the group that hosts the flip overlays
	private LinearLayout				topLayout;									// the top layout
	private LinearLayout				bottomLayout;								// the bottom layout
	/**
	 * screenWidth and screenHeight come from the default display in updateScreenMetrics and size
	 * the bar root and the touch zones.
	 */
	private int							screenWidth;
	private int							screenHeight;

	private RelativeLayout				topInnerLayout;
	private RelativeLayout				bottomInnerLayout;
	private RelativeLayout				slateTimerLayout;

	/**
	 * A one-shot java.util.Timer; a non-null value is the "running" state reported by
	 * isActiveTimerRunning and checked by the touch-zone tests.
	 */
	private Timer						activeTimer;								// the CB Active timer

	public TextView						videoTimerText;								// the Video Timer text
	private TextView					imageTimerText;								// the Image Timer text
	private RelativeLayout				videoTimerLayout;
	private RelativeLayout				externalTimerLayout;
	public TextView						externalTimerText;
	private CalendarHandler				calendarHandler;

	/**
	 * Compared with equals in many places without a null check, so initForAdType must run before
	 * layout, tick or click handling.
	 */
	private String						adType;										// this can be: slate or customizations

	private ImageController				playbackController;
	private RelativeLayout				videoOverlayRoot;

	// screen metrics
	private int							containerWidth				= 0;
	/**
	 * Snapshot of the container size taken by updateScreenMetrics; createOverlays refuses
	 * percentage-positioned overlays while either value is zero or less.
	 */
	private int							containerHeight				= 0;
	/**
	 * Subtracted from the screen height when sizing the bar root and when placing flip images and
	 * resizing the video.
	 */
	private int							statusBarHeight				= 0;
	private boolean						isTablet					= false;
	private boolean						isGoogleTv					= false;

	// flags
	static boolean						dialogBlocked				= false;
	/**
	 * When true, createOverlayView decodes cached images without positioning them and marks them
	 * unpositioned, so their entries start not loaded and wait for relayoutOverlays or a download
	 * message.
	 */
	private boolean						skipLayout					= false;
	boolean								timerActive					= false;
	boolean								videoStarted				= false;
	boolean								hasSlateLayout				= false;
	boolean								hasFlipAction				= false;
	private boolean						topLeftPresent				= false;
	private boolean						hasCustomOverlays			= false;
	/**
	 * Guards the one-time creation and placement of timer text; refreshOverlays and
	 * clearTimerShown clear it so the timer is placed again.
	 */
	private boolean						timerShown;
	/**
	 * Gates the active timer, creation of flip overlays in createOverlays, and the suppression of
	 * touch zones in isInTopBottomZone and isSwipeInZone.
	 */
	private boolean						timerEnabled				= false;

	// main UI elements
	private int							overlaySize					= 0;
	private ImageView					slateTimerView				= null;
	private AdEventNotifier				callbackHandler				= null;

	// other stuff

	private int							overlayCount				= 0;
	private int							shownCount					= 0;
	private int							hiddenCount					= 0;
	/**
	 * Highest slot number used by control elements or the timer display on the bottom bar,
	 * computed in initForAdType and used to keep bottom_right elements clear of them.
	 */
	private int							controlSlotCount			= 0;
	private int							defaultIntervalSecs			= 5;		// default interval is 5 secs

	/**
	 * Pixel gap between slots and between the bar edges and the icons.
	 */
	private int							overlayMargin				= 10;
	/**
	 * Scratch list rebuilt on every findSlotIndex call rather than allocated each time.
	 */
	private ArrayList					slotNames					= null;
	/**
	 * Number of bars whose height is taken from the available height when fitting the video
	 * between them.
	 */
	private int							reservedSlots				= 2;		// the top and bottom overlay bars
	/**
	 * labelText and labelColor seed every timer TextView created here; labelText starts empty, so
	 * a new timer text shows nothing until the host updates it.
	 */
	private String						labelText					= "";
	private int							labelColor					= Color.WHITE;

	String								adUrl						= null;
	/**
	 * An empty value means no network image was listed, so the bundled resource is used instead;
	 * reset puts it back to empty.
	 */
	private String						moreInfoUrl					= "";
	private String						timerImageUrl				= "";
	/**
	 * Name of the slate a flip leads to; handleClick sets it for flip-action elements and flipAd
	 * uses it to decide between image and video targets.
	 */
	String								currentClickTag				= null;		// target slate of the flip element
	private String						flipUrl						= null;
	private String						flipType					= null;
	private ImageView					flipImageView				= null;

	private int							originalWidth				= 0;
	private int							originalHeight				= 0;

	/**
	 * Set while a flip animation or image-to-video switch is underway so repeated flipAd calls
	 * only log; cleared by reset or when no animated transition is configured.
	 */
	public boolean						flipInProgress				= false;
	private YuMeAPIInterfaceImpl		apiImpl						= null;
	/**
	 * A click listener is used for the more-info icon, while element overlays get the touch
	 * listener; both listener objects hold this manager.
	 */
	private View.OnClickListener		overlayClickListener		= new OverlayClickListener(this);

	private View.OnTouchListener		overlayTouchListener		= new OverlayTouchListener(this);
	private Runnable					clickRunnable				= new ClickRunnable();

	private Bitmap						moreInfoBitmap				= null;
	private Bitmap						timerBitmap					= null;
	/**
	 * timerIconReady and moreInfoReady make the icon setup run once per ad; showAd and reset clear
	 * them, and onLayoutChanged re-lays the icons only when one of them is set.
	 */
	private boolean						timerIconReady				= false;

	private boolean						moreInfoReady				= false;

	/**
	 * The API object is kept only so flipAd can ask it to reset the video view on a video-to-video
	 * flip.
	 */
	public AdOverlayManager(YuMeAPIInterfaceImpl apiImpl) {

		this.apiImpl = apiImpl;
	}

	/**
	 * Creates the overlay root once and, when hasSlateLayout is set, the bar root with a top and
	 * bottom LinearLayout, each wrapping an inner RelativeLayout that holds icons; the outer null
	 * checks make repeat calls do nothing until reset clears videoOverlayRoot. The sizing step
	 * runs even when no bars were built.
	 */
	private void buildLayouts() {

		Context context = adContext.getContext();

		if (context != null && videoOverlayRoot == null) {

			videoOverlayRoot = new RelativeLayout(context);

			if (videoOverlayRoot != null && rootLayout == null
					&& topLayout == null && bottomLayout == null
					&& topInnerLayout == null && bottomInnerLayout == null) {

				if (hasSlateLayout) {

					rootLayout = new RelativeLayout(context);

					if (rootLayout != null) {

						topInnerLayout = new RelativeLayout(context);

						if (topInnerLayout != null) {

							topLayout = new LinearLayout(context);

							if (topLayout != null) {

								bottomInnerLayout = new RelativeLayout(context);

								if (bottomInnerLayout != null) {

									bottomLayout = new LinearLayout(context);

									if (bottomLayout != null) {

										if (topLayout != null) {

											RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
													screenWidth, overlaySize);
											// -1 is RelativeLayout.TRUE, so the bar is pinned to
											// the parent's top edge.
											layoutParams.addRule(
													RelativeLayout.ALIGN_PARENT_TOP,
													-1);

											// BOTTOM_TOP puts the first, lighter colour at the
											// bottom of the top bar; the bottom bar below uses
											// TOP_BOTTOM, so on both bars the lighter edge faces
											// the video in the middle.
											int[] colors = { 0xFF616261,
													0xFF131313 };

											GradientDrawable newGradientDrawable = new GradientDrawable(
													GradientDrawable.Orientation.BOTTOM_TOP,
													colors);
											newGradientDrawable
													.setCornerRadius(0);
											topLayout
													.setBackgroundDrawable(newGradientDrawable);
											rootLayout.addView(topLayout,
													layoutParams);
											// The inner RelativeLayout is where showAd adds the
											// more-info icon; the bottom one receives the timer
											// icon.
											topLayout.addView(topInnerLayout);
										}

										if (bottomLayout != null) {

											RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
													screenWidth, overlaySize);
											layoutParams.addRule(
													RelativeLayout.ALIGN_PARENT_BOTTOM,
													-1);

											int[] colors = { 0xFF616261,
													0xFF131313 };

											GradientDrawable newGradientDrawable = new GradientDrawable(
													GradientDrawable.Orientation.TOP_BOTTOM,
													colors);
											newGradientDrawable
													.setCornerRadius(0);
											bottomLayout
													.setBackgroundDrawable(newGradientDrawable);
											rootLayout.addView(bottomLayout,
													layoutParams);
											bottomLayout
													.addView(bottomInnerLayout);
										}
									}
								}
							}
						}
					}
				}

				applyRootSize();
			}
		}
	}

	/**
	 * Sizes the overlay root to the container snapshot, reusing existing layout params when
	 * present so any subclass type already set is kept, then resizes the bars.
	 */
	private void applyRootSize() {

		int width = containerWidth;
		int height = containerHeight;

		if (videoOverlayRoot != null) {

			ViewGroup.LayoutParams lp = videoOverlayRoot.getLayoutParams();

			if (lp != null) {

				lp.width = width;
				lp.height = height;

			} else {

				lp = new ViewGroup.LayoutParams(width, height);
			}

			videoOverlayRoot.setLayoutParams(lp);
		}

		resizeLayouts();
	}

	/**
	 * Sizes the bar root to the full screen width and the screen height minus the status bar, for
	 * example 1280x720 with a 25 pixel status bar gives 1280x695; the flip overlay layout copies
	 * that size and each bar spans the width at overlaySize height.
	 */
	private void resizeLayouts() {

		if (rootLayout != null) {

			ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();

			if (rootLayoutParams != null) {

				rootLayoutParams.width = screenWidth;
				rootLayoutParams.height = screenHeight - statusBarHeight;

			} else {

				rootLayoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight
						- statusBarHeight);
			}

			rootLayout.setLayoutParams(rootLayoutParams);

			if (videoOverlayLayout != null) {

				ViewGroup.LayoutParams videoOverlayLayoutParams = videoOverlayLayout.getLayoutParams();

				if (videoOverlayLayoutParams != null) {

					// Reads the root's params back instead of recomputing, so both layouts always
					// match.
					videoOverlayLayoutParams.width = rootLayout.getLayoutParams().width;
					videoOverlayLayoutParams.height = rootLayout.getLayoutParams().height;
					videoOverlayLayout.setLayoutParams(videoOverlayLayoutParams);
				}
			}
			
			// Asks the host to refresh its views on the UI thread after the root size changes.
			adHost.runOnUiThread(adHost.refreshRunnable);

			if (topLayout != null) {

				RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

				if (topLayoutParams != null) {

					topLayoutParams.width = screenWidth;
					topLayoutParams.height = overlaySize;
					topLayout.setLayoutParams(topLayoutParams);
				}
			}

			if (bottomLayout != null) {

				RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

				if (bottomLayoutParams != null) {

					bottomLayoutParams.width = screenWidth;
					bottomLayoutParams.height = overlaySize;
					bottomLayout.setLayoutParams(bottomLayoutParams);
				}
			}
		}
	}

	/**
	 * Called on replay: every displayed, non-timer overlay gets duration 0 and is handed back to
	 * the host, and the shown and hidden counts start again.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void resetOverlayDurations() {

		try {

			ArrayList overlays = videoOverlays;

			// Only the list of the current ad type is touched; the other list keeps its durations.
			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				int overlayCount = overlays.size();
				OverlayEntry node = null;
				ArrayList snapshot = new ArrayList();
				ImageView image = null;
				AdComponent adItem = null;

				for (int i = 0; i < overlayCount; i++) {

					node = (OverlayEntry) overlays.get(i);

					if (node != null) {

						adItem = node.component;

						if (adItem != null) {

							image = node.image;

							if (image != null) {

								if (!"timer".equals(image.getTag())) {

									if (node.displayed) {

										// A zero duration still passes the duration >= 0 check in
										// onTimeTick, but onOverlayTimeout only removes overlays
										// with duration above zero, so restored overlays stay on
										// screen.
										adItem.duration = 0;
										snapshot.add(node);
									}
								}
							}
						}
					}
				}

				if (snapshot.size() > 0) {

					adHost.restoreOverlays(snapshot);
				}

				this.hiddenCount = 0;
				this.shownCount = 0;

				// When a video timer text exists it is counted as one overlay already shown, so
				// shownCount starts at 1 instead of 0.
				if (this.videoTimerText != null) {

					shownCount = 1;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Schedules a single run of ActiveTimerTask; nothing happens when the timer feature is off or
	 * a timer is already pending. It is synchronized with stopActiveTimer so the null check and
	 * assignment of activeTimer cannot interleave.
	 */
	private synchronized void startActiveTimer() {

		try {

			if (timerEnabled) {

				if (activeTimer == null) {

					int interval = 0;

					// The slate's interval is in seconds; for example 8 gives 8000 ms, while a
					// missing slate or a value of 0 or less falls back to the 5 second default,
					// 5000 ms.
					if (currentAd != null && currentAd.currentSlate != null) {

						interval = currentAd.currentSlate.activeTimerInterval * 1000;
					}

					if (interval <= 0) {

						interval = defaultIntervalSecs * 1000;
					}

					logger.info("Starting CB Active Timer: Interval (secs): "
							+ (interval / 1000));

					activeTimer = new Timer();
					activeTimer.schedule(new ActiveTimerTask(this), interval);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the 1-based slot position of a bar element, or -1 when its slot is not one of "1" to
	 * "3". Left positions keep slots in ascending order and right positions reverse them, so slot
	 * "1" is index 1 at top_left but index 3 at top_right.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private int findSlotIndex(OverlayBannerData aBannerData, String aPosition) {

		int result = -1;

		if (slotNames == null) {

			slotNames = new ArrayList();

			if (slotNames == null)
				return result;

		} else {

			slotNames.clear();
		}

		slotNames.add(0, "1");
		slotNames.add(1, "2");
		slotNames.add(2, "3");

		// left positions fill the slots in ascending order, right positions in
		// descending order

		if (aPosition.equals("top_left") || aPosition.equals("bottom_left")) {

			// Sorting strings works here because every slot name is a single digit.
			Collections.sort(slotNames);

		} else {

			if (aPosition.equals("top_right")
					|| aPosition.equals("bottom_right")) {

				Collections.sort(slotNames, Collections.reverseOrder());
			}
		}

		// Any other position string leaves the list in insertion order, which equals the ascending
		// order.
		result = -1;
		String slot = null;
		int len = slotNames.size();

		for (int i = 0; i < len; i++) {

			slot = (String) slotNames.get(i);

			if (slot != null) {

				if (slot.equals(aBannerData.slot)) {

					result = i + 1;

					break;
				}
			}
		}

		return result;
	}

	/**
	 * Creates the view for one element: a GIFViewer for "image/gif" content, otherwise a plain
	 * ImageView, drawn at alpha 200 of 255. The id is the component's viewId, which handleClick
	 * matches for custom overlays, and the tag is the image URL, which download messages and slate
	 * clicks match. Returns null on any exception, and createOverlays then drops the element.
	 */
	private ImageView createOverlayView(AdComponent component, boolean isFlip, String action) {

		ImageView image = null;
		String filePath = null;
		String clickTag = null;
		String clickTagURL = null;

		try {

			clickTag = component.url;
			String mimeType = component.mimeType;

			if (mimeType != null && mimeType.equals("image/gif")) {

				image = new GIFViewer(adContext.getContext());

			} else {

				image = new ImageView(adContext.getContext());
			}

			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setAlpha(200);
			image.setAdjustViewBounds(true);
			image.setId(component.viewId);
			image.setTag(clickTag);

			clickTagURL = component.clickUrl;

			// && binds tighter than ||, so the touch listener is added when there is a non-empty
			// click URL or when an action other than "none" is given.
			if (clickTagURL != null && clickTagURL.length() > 0
					|| (action != null && !action.equalsIgnoreCase("none"))) {

				image.setOnTouchListener(overlayTouchListener);
			}

			filePath = adContext.getCachedFilePath(clickTag);

			// Not cached yet: the main view starts a download, while a flip view is left empty
			// because handleMessage copies the downloaded bitmap onto the flip image of the same
			// entry.
			if (filePath == null) {

				if (!isFlip) {

					networkLoader.downloadImage(clickTag);
				}

			} else {

				Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);
				image.setImageBitmap(imageBitmap);

				int imageWidth = 0;
				int imageHeight = 0;

				if (imageBitmap != null) {

					imageWidth = imageBitmap.getWidth();
					imageHeight = imageBitmap.getHeight();
				}

				if (!skipLayout) {

					if (!isFlip) {

						// Flip views are placed by positionFlipView instead, after both views
						// exist.
						positionOverlay(component, image, imageWidth, imageHeight);
						positionOverlayInSlot(component, image);
					}
					
					component.positioned = true; // flag for not repositioning while displaying
					
				} else {
					component.positioned = false;
				}
				
				// The decoded size is kept on the component so later repositioning can reuse it
				// without decoding again; a failed decode leaves 0x0.
				component.imageWidth = imageWidth;
				component.imageHeight = imageHeight;
				component.cached = true;
			}

		} catch (Exception e) {

			image = null;

			if (!isFlip) {

				logger.error("Exception creating ImageView.");

			} else {

				logger.error("Exception creating alternate ImageView for Mobile Flip.");
			}

			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Centres a timer TextView inside a box: the margins are the box origin plus half the box size
	 * minus 15, clamped at zero; for example a slot at left 10 and width 64 gives 10 + 32 - 15 =
	 * 27. When no params exist yet, withTopMargin picks wrap-content sizing, otherwise an
	 * overlaySize square.
	 */
	private void positionTimerView(int leftMargin, int topMargin, int width, int height, boolean withTopMargin, boolean isImageTimer) {

		RelativeLayout.LayoutParams lp;

		if (isImageTimer) {

			if (imageTimerText == null)
				return;

			lp = (RelativeLayout.LayoutParams) imageTimerText.getLayoutParams();

		} else {

			if (videoTimerText == null)
				return;

			lp = (RelativeLayout.LayoutParams) videoTimerText.getLayoutParams();
		}

		if (lp == null) {

			if (withTopMargin) {

				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			} else {

				lp = new RelativeLayout.LayoutParams(overlaySize, overlaySize);
			}
		}

		if (lp != null) {

			int wDelta = (width / 2) - 15;
			int hDelta = (height / 2) - 15;
			int leftMargins = wDelta + leftMargin;
			int topMargins = hDelta + topMargin;

			if (topMargins < 0)
				topMargins = 0;

			if (leftMargins < 0)
				leftMargins = 0;

			if (withTopMargin) {
			
				lp.setMargins(leftMargins, topMargins, 0, 0);
		
			} else {
			
				lp.setMargins(leftMargins, 0, 0, 0);
			}

			if (isImageTimer) {
			
				imageTimerText.setGravity(Gravity.CENTER_VERTICAL);
				imageTimerText.setLayoutParams(lp);
			
			} else {
			
				videoTimerText.setGravity(Gravity.CENTER_VERTICAL);
				videoTimerText.setLayoutParams(lp);
				
				// Only the video timer asks the host to refresh its text here; the image timer is
				// refreshed when createImageTimerText adds it.
				adHost.updateTimerText(isImageTimer);
			}
		}
	}

	/**
	 * Stops a GIF animation thread if the view is a GIFViewer, matched by class name: it clears
	 * running, interrupts the thread and waits at most 100 ms for it to end. Any failure is
	 * ignored, and the thread field stays set, so a later startGifPlayback on the same viewer only
	 * closes its stream.
	 */
	public static void stopGifViewer(ImageView viewer) {

		if (viewer != null) {

			Class theClass = viewer.getClass();

			if (theClass != null) {

				if (theClass.getName().equals("com.yume.android.sdk.GIFViewer")) {

					GIFViewer gifViewer = (GIFViewer) viewer;

					try {

						gifViewer.running = false;

						if (gifViewer.thread != null) {

							gifViewer.thread.interrupt();

							try {

								gifViewer.thread.join(100L);

							} catch (InterruptedException e) {

							}
						}

					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Applies a computed frame to an overlay while keeping it inside the container. Negative
	 * margins become zero, then an overflow past the right or bottom edge is removed by moving the
	 * view back, or, if that would make the margin negative, by shrinking it. For example, in a
	 * 640 wide container, left 600 with width 100 moves to left 540, while left 20 with width 700
	 * keeps left 20 and shrinks to 620.
	 */
	private void setOverlayBounds(ImageView anImageOverlay, int calcLeftMargin, int calcTopMargin, int calcWidth, int calcHeight) {

		int containerW = containerLayout.getLayoutParams().width;
		int containerH = containerLayout.getLayoutParams().height;

		if (calcLeftMargin == 0) {

			calcLeftMargin = 0;

		} else if (calcLeftMargin < 0) {

			calcLeftMargin = 0;

		} else if (calcLeftMargin <= 0) {

			calcLeftMargin = 0;
		}

		if (calcTopMargin == 0) {

			calcTopMargin = 0;

		} else if (calcTopMargin < 0) {

			calcTopMargin = 0;

		} else if (calcTopMargin <= 0) {

			calcTopMargin = 0;
		}

		if ((calcLeftMargin + calcWidth) > containerW) {

			int offset = (calcLeftMargin + calcWidth) - containerW;
			int offsetLeft = calcLeftMargin - offset;

			if (offsetLeft < 0) {

				calcWidth -= offset;

			} else {

				calcLeftMargin = offsetLeft;
			}
		}

		if ((calcTopMargin + calcHeight) > containerH) {

			int offset = (calcTopMargin + calcHeight) - containerH;
			int offsetTop = calcTopMargin - offset;

			if (offsetTop < 0) {

				calcHeight -= offset;

			} else {

				calcTopMargin = offsetTop;
			}
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anImageOverlay.getLayoutParams();

		if (lp == null) {

			lp = new RelativeLayout.LayoutParams(calcWidth, calcHeight);

		} else {

			lp.width = calcWidth;
			lp.height = calcHeight;
		}

		if (lp != null) {

			lp.setMargins(calcLeftMargin, calcTopMargin, 0, 0);
			anImageOverlay.setLayoutParams(lp);
		}

		// A timer image on an image ad that has not started video gets a white background, and the
		// image timer text is turned black and centred on it, once per placement pass.
		if (currentAd != null) {

			String tag = (String) anImageOverlay.getTag();

			if (tag != null && tag.equals("timer")) {

				if (!this.videoStarted
						&& currentAd.type.equals("image") && !timerShown) {

					anImageOverlay.setBackgroundColor(Color.WHITE);

					if (this.imageTimerText != null) {

						imageTimerText.setTextColor(Color.BLACK);

						positionTimerView(calcLeftMargin, calcTopMargin, calcWidth, calcHeight, true, true);

						timerShown = true;
					}
				}
			}
		}
	}

	/**
	 * For video ads, gives the flip image the same size and horizontal margins as its overlay but
	 * moves it to the bottom bar, top = screen height for the orientation minus status bar minus
	 * overlaySize; for example 1280 - 50 - 80 = 1150 in portrait.
	 */
	private void positionFlipView(OverlayEntry node) {

		if (currentAd != null && (currentAd == null || !currentAd.type.equals("image"))) {

			ImageView anImageOverlay = node.image;
			ImageView flipImage = node.flipImage;

			if (anImageOverlay != null && flipImage != null) {

				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) anImageOverlay.getLayoutParams();

				if (rp != null) {

					// The cast selects the MarginLayoutParams copy constructor, which carries size
					// and margins but not the RelativeLayout rules of the original.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) rp);
					
					String orientation = adContext.orientation;

					if (orientation != null) {

						if (orientation.equals("PORTRAIT")) {

							lp.topMargin = adContext.getPortraitHeight() - statusBarHeight
									- overlaySize;

						} else if (orientation.equals("LANDSCAPE")) {

							lp.topMargin = adContext.getLandscapeHeight() - statusBarHeight
									- overlaySize;
						}
					}

					flipImage.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * Records the wanted visibility on the entry and lets the host apply it to the views.
	 */
	private void setOverlayVisibility(OverlayEntry node, int visibility) {

		node.visibility = visibility;
		adHost.applyOverlayVisibility(node);
	}

	/**
	 * Starts the animation thread of a GIF overlay or its flip twin; the frames come from the
	 * cached file when the element was cached, otherwise from the bytes kept in the entry by
	 * handleMessage. A viewer that already has a thread is not restarted, and its stream is just
	 * closed.
	 */
	private void startGifPlayback(OverlayEntry node, OverlayBannerData adItem, boolean isFlipOverlay) {

		String diskPath = null;
		InputStream is = null;

		if (adItem.cached) {

			diskPath = adContext.getCachedFilePath(adItem.url);
			File tempFile = new File(diskPath);

			try {

				is = new FileInputStream(tempFile);

			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}

		} else {

			is = new ByteArrayInputStream(node.imageData);
		}

		GIFViewer aViewer = null;

		if (!isFlipOverlay) {

			aViewer = (GIFViewer) node.image;

		} else {

			aViewer = (GIFViewer) node.flipImage;
		}

		if (aViewer.thread == null) {

			try {

				aViewer.frameSource = new FrameSource();
				aViewer.frameSource.read(is);

				aViewer.running = true;
				aViewer.thread = new Thread(new AnimationRunnable(aViewer));

				aViewer.thread.start();

			} catch (Exception e) {

			}
		} else if (is != null) {

			// read closes the stream in the branch above; here it is not read.
			try {

				is.close();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Places a bar element in its slot; nothing happens without bars, and custom overlay banners
	 * are skipped because positionOverlay places them by percentages. Slots are overlaySize
	 * square, except the logo label, which is 184 wide when isGoogleTv or isTablet is set and 92
	 * otherwise. The top_right and bottom_right branches also set the element's visible flag when
	 * they detect an overlap.
	 */
	private void positionOverlayInSlot(AdComponent component, ImageView anImageOverlay) {

		if (hasSlateLayout && rootLayout != null) {

			int layoutWidth = rootLayout.getLayoutParams().width;
			int slotW = overlaySize;
			int slotH = overlaySize;
			int margin = 0;
			OverlayBannerData adItem = (OverlayBannerData) component;
			String bannerType = adItem.elementType;

			if (bannerType != null && bannerType.toLowerCase().equals("custom overlay banner"))
				return;

			String pos = adItem.position.toLowerCase();

			String element = adItem.label;

			if (element != null) {

				element = element.toLowerCase();

				if (isGoogleTv) {

					if (element.equals("ad by yume - logo")) {

						slotW = 184;
					}

				} else if (isTablet) {

					if (element.equals("ad by yume - logo")) {

						slotW = 184;
					}

				} else {

					if (element.equals("ad by yume - logo")) {

						slotW = 92;
					}
				}
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anImageOverlay.getLayoutParams();

			if (lp == null) {

				lp = new RelativeLayout.LayoutParams(slotW, slotH);
			}

			if (lp != null) {

				if (pos.equals("top_left")) {

					// Left slots: margin = overlayMargin * index + (index - 1) * slotW, so with a
					// 10 margin and 80 wide slots index 1 sits at 10 and index 2 at 20 + 80 = 100.
					int index = findSlotIndex(adItem, "top_left");
					int layoutMargin = 0;

					if (index != -1) {

						lp.addRule(RelativeLayout.ALIGN_LEFT, -1);
						layoutMargin = overlayMargin * index;
						layoutMargin += ((index - 1) * slotW);

						lp.setMargins(layoutMargin, 0, 0, 0);
					}

				} else if (pos.equals("top_right")) {

					int index = findSlotIndex(adItem, "top_right");
					int layoutMargin = 0;

					if (index != -1) {

						lp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
						// Right slots count back from the layout width: width 800, margin 10, slot
						// 80 and index 1 give 800 - 90 = 710.
						layoutMargin = layoutWidth - ((index) * (overlayMargin + slotW));

						lp.setMargins(layoutMargin, 0, 0, 0);

						if (topLeftPresent) {
							
							margin = 92;

							if (isGoogleTv) {

								margin = 184;
								
							} else {

								if (isTablet) {

									margin = 184;
								}
							}

							// With a top_left element present, a top_right element whose left edge
							// falls inside the logo width plus two margins, 92 + 20 = 112 on
							// phones, is hidden.
							if (layoutMargin < margin + 2 * overlayMargin) {

								// hide this top_right element since it
								// overlaps the top_left element.

								adItem.visible = false;
								
							} else {

								adItem.visible = true;
							}
						}
					}

				} else if (pos.equals("bottom_left")) {

					int index = findSlotIndex(adItem, "bottom_left");
					int leftMargin = 0;

					if (index != -1) {

						lp.addRule(RelativeLayout.ALIGN_LEFT, -1);
						leftMargin = overlayMargin * index;
						leftMargin += ((index - 1) * slotW);

						lp.setMargins(leftMargin, 0, 0, 0);

						// On slates, the element labelled timer becomes the slate timer view and
						// is tagged "timer", which other methods use to leave it out of duration
						// handling.
						if (adType.equals("slate") && element != null) {

							element = element.toLowerCase();

							if (element.equals("timer")) {

								slateTimerView = anImageOverlay;
								slateTimerView.setTag("timer");
							}
						}

						if (currentAd != null) {

							String tag = (String) anImageOverlay.getTag();

							if (tag != null && tag.equals("timer")) {

								// An image ad gets the image timer layout and text centred on the
								// slot; a video ad instead gets its timer layout and text created
								// once here, sized overlaySize / 4 (minus 5 on tablets or when
								// isGoogleTv is set), for example 80 gives 20 or 15.
								if (currentAd.type.equals("image") && !this.timerShown) {

									ensureSlateLayout();
									createImageTimerText(true);
									
									positionTimerView(leftMargin, 0, slotW, slotH, false, true);
								}

								else if (element != null
										&& element.toLowerCase().equals("timer"))

								{

									if (!this.timerShown) {

										if (videoTimerLayout == null) {

											videoTimerLayout = new RelativeLayout(adContext.getContext());

											if (videoTimerLayout != null) {

												videoTimerLayout.setTag("yumeSlateLayout");

												adHost.addTimerLayout(videoTimerLayout);
												adHost.showTimerLayout();
											}
										}

										if (videoTimerText == null) {

											videoTimerText = new TextView(adContext.getContext());

											if (videoTimerText != null) {

												videoTimerText.setText(labelText);
												videoTimerText.setTextColor(labelColor);

												if (isGoogleTv) {

													videoTimerText.setTextSize((overlaySize / 4) - 5);

												} else {

													if (isTablet) {

														videoTimerText.setTextSize((overlaySize / 4) - 5);

													} else {

														videoTimerText.setTextSize(overlaySize / 4);
													}
												}

												videoTimerText.setTypeface(null, Typeface.BOLD);

												adHost.addTimerText(videoTimerText);
											}
										}

										positionTimerView(leftMargin, 0, slotW,
												slotH, false, false);
									}
								}
								
								// Set even when neither branch ran, so the timer is only handled
								// once per placement pass.
								this.timerShown = true;
							}
						}
					}

				} else if (pos.equals("bottom_right")) {

					int index = findSlotIndex(adItem, "bottom_right");
					int rightMargin = 0;

					if (index != -1) {

						lp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
						// Same right-side formula as top_right, measured on the bottom bar.
						rightMargin = layoutWidth - (index * (overlayMargin + slotW));
						lp.setMargins(rightMargin, 0, 0, 0);

						// avoid overlapping the control elements on the
						// bottom left
						int spaceNeeded = 0;

						if (controlSlotCount != 0) {

							// Space kept free for the bottom-left controls, computed as
							// controlSlotCount * overlaySize + (controlSlotCount + 1 +
							// overlayMargin); for example 2 slots, size 80 and margin 10 give 160
							// + 13 = 173, and a right-slot margin below that hides the element.
							spaceNeeded = controlSlotCount * overlaySize;
							spaceNeeded += (controlSlotCount + 1 + overlayMargin);
						}

						if (rightMargin < spaceNeeded) {

							adItem.visible = false;

						} else {

							adItem.visible = true;
						}
					}

				}

				anImageOverlay.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Places an overlay by percentages of the container, only when the ad has custom overlays; on
	 * slates, slot-type elements return early because positionOverlayInSlot places them. With
	 * width and height percentages the frame is scaled, for example 25% of 800 is 200 wide and 10%
	 * left gives 80; without them the image keeps its natural size and is centred on the
	 * percentage point, so an image 100 wide at 80 gets left 30.
	 */
	private void positionOverlay(AdComponent component, ImageView anImageOverlay, int imageW, int imageH) {

		if (hasCustomOverlays) {

			if (!adType.equals("customizations")) { // ie. slate

				String elementType = ((OverlayBannerData) component).elementType;

				if (elementType != null) {

					String type = elementType.toLowerCase();

					if (type.equals("control") || type.equals("display")
							|| type.equals("buttons/icons")
							|| type.equals("flip action")) {

						return;
					}
				}
			}

			int containerW = containerLayout.getLayoutParams().width;
			int containerH = containerLayout.getLayoutParams().height;
			int subWidth = component.widthPercent * containerW / 100;
			int subHeight = component.heightPercent * containerH / 100;
			int calcLeftMargin = containerW * component.leftPercent / 100;
			int calcTopMargin = component.topPercent * containerH / 100;

			if (this.adType.equals("slate")) {

				String string = ((OverlayBannerData) component).elementType;

				if (string != null) {

					if (string.toLowerCase().equals("timer")) {

						this.slateTimerView = anImageOverlay;
						this.slateTimerView.setTag("timer");
					}
				}
			}

			if (subWidth > 0 && subHeight > 0) {

				setOverlayBounds(anImageOverlay, calcLeftMargin, calcTopMargin, subWidth, subHeight);

			} else {

				int xPos = 0;
				int yPos = 0;

				if (calcLeftMargin == 0) {

					xPos = 0;

				} else if (calcLeftMargin < 0) {

					// A negative percentage gives a margin of at most zero, which setOverlayBounds
					// then clamps to the edge.
					xPos = Math.abs(calcLeftMargin) - (imageW / 2);

					if (xPos > 0)
						xPos = -xPos;

				} else if (calcLeftMargin > 0) {

					xPos = calcLeftMargin - (imageW / 2);
				}

				if (calcTopMargin == 0) {

					yPos = 0;

				} else if (calcTopMargin < 0) {

					yPos = Math.abs(calcTopMargin) - (imageH / 2);

					if (yPos > 0)
						yPos = -yPos;

				} else if (calcTopMargin > 0) {

					yPos = calcTopMargin - (imageH / 2);
				}

				setOverlayBounds(anImageOverlay, xPos, yPos,
						imageW, imageH);
			}
		}
	}

	/**
	 * Creates one OverlayEntry per element and adds it to the list for the current ad type. An
	 * element is skipped when the container has no size and it is not pinned at or beyond the
	 * top-left corner, when it creates no view, or when its call or calendar action cannot be
	 * performed on this device.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void createOverlays(ArrayList overlays) {

		AdComponent component;
		int overlayCount = overlays.size();
		ImageView image = null;

		for (int index = 0; index < overlayCount; index++) {

			component = null;

			if (adType.equals("customizations")) {

				component = (AdComponent) overlays.get(index);

			} else if (adType.equals("slate")) {

				component = (OverlayBannerData) overlays.get(index);
				
			}

			if (component != null) {

				if ((containerWidth > 0 && containerHeight > 0)
						|| (component.leftPercent <= 0 && component.topPercent <= 0)) {

					String action;
					boolean hasFlipOverlay;

					if (adType.equals("slate")) {

						OverlayBannerData slateElement = (OverlayBannerData) component;
						action = slateElement.action;

						if (action != null) {

							action = action.toLowerCase();

							// Calendar elements need a calendar handler; without one they are not
							// shown at all.
							if (action.equals("calendar")) {

								if (this.calendarHandler == null) {

									logger.info("Calendar Overlay present but not displayed.");

									continue;
								}

							} else if (action.equals("call")) {

								String phoneNo;

								if (this.isGoogleTv) {

									logger.info("Call Overlay present but not displayed on Google TV.");

									continue;
								}

								// Call elements need a phone number and a dialer activity that
								// resolves for ACTION_DIAL; the two named component classes are
								// treated as having no real dialer.
								phoneNo = slateElement.phoneNumber;

								if (phoneNo == null || phoneNo.length() <= 0) {

									continue;
								}

								String uri = "tel:" + phoneNo.trim();

								Intent intent = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse(uri));
								Context context = this.adContext.getActivityContext();

								if (context != null) {

									ComponentName cName = intent
											.resolveActivity(context
													.getPackageManager());

									if (cName == null
											|| cName.toString().contains("com.android.phone.EmptyDialActivity")
											|| cName.toString().contains("com.android.contacts.activities.NonPhoneActivity")) {

										logger.info("Call Overlay present but not displayed.");
										continue;
									}

									logger.info("cName: "
											+ cName.toString());
								}
							}
						}

						// Only video ads can have flip overlays, and only elements typed "flip
						// action" become one.
						if (currentAd.type.equals("video")) {

							String overlayElementLabel = slateElement.elementType;

							if (overlayElementLabel != null
									&& overlayElementLabel.toLowerCase().equals("flip action")) {

								hasFlipOverlay = true;

							} else {

								hasFlipOverlay = false;
							}

						} else {

							hasFlipOverlay = false;
						}

					} else {

						action = null;
						hasFlipOverlay = false;
					}

					image = createOverlayView(component, false, action);
					
					if (image != null) {

						OverlayEntry overlayNode = new OverlayEntry();

						overlayNode.image = image;
						overlayNode.startTime = component.startTime;
						overlayNode.displayed = false;
						overlayNode.component = component;
						// An entry is eligible for display right away only when its image came
						// from the cache and was positioned; otherwise it waits for a download
						// message or relayoutOverlays to set loaded.
						overlayNode.loaded = component.positioned;
						
						overlayNode.width = component.imageWidth;
						overlayNode.height = component.imageHeight;
						
						ArrayList liveOverlays = videoOverlays;

						if (currentAd != null) {

							if (currentAd.type.equals("image")) {

								liveOverlays = imageOverlays;

							} else {

								if (currentAd.type.equals("video") && hasFlipOverlay
										&& this.timerEnabled) {

									// A flip element also gets a twin view placed over the bottom
									// bar, and the shared flip overlay layout is created once with
									// the bar root's size and attached to the container.
									overlayNode.flipImage = createOverlayView(component, true, action);

									positionFlipView(overlayNode);

									if (videoOverlayLayout == null) {

										videoOverlayLayout = new RelativeLayout(
												adContext.getContext());

										if (videoOverlayLayout != null) {

											videoOverlayLayout.setLayoutParams(rootLayout.getLayoutParams());
											adHost.attachLayout(containerLayout, videoOverlayLayout, true, true);
										}
									}
								}
							}
						}

						if (liveOverlays != null) {

							liveOverlays.add(overlayNode);
						}
					}

				} else {

					if (videoView != null) {

						logger.error("Image Overlay " + (index + 1)
								+ " cannot be displayed due to invalid VideoView size.");

					} else {

						if (surfaceView != null) {

							logger.error("Image Overlay " + (index + 1)
									+ " cannot be displayed due to invalid SurfaceView size.");
						}
					}
				}
			}
		}
	}

	/**
	 * Hides each entry, places it again, and then shows it according to its visible flag. On an
	 * orientation change percentage placement is skipped and only slot and flip placement run.
	 * Play and pause buttons are then matched to the player: while playing the play button is
	 * hidden, otherwise the pause button is.
	 */
	private void refreshOverlays(boolean isOrientationChanged) {

		int overlayCount = 0;

		// Cleared so the timer text is placed again during this pass.
		timerShown = false;
		ArrayList overlays = videoOverlays;

		if (currentAd != null && currentAd.type.equals("image")) {

			overlays = imageOverlays;
		}

		if (overlays != null) {

			overlayCount = overlays.size();
			OverlayEntry node = null;
			ImageView image = null;
			AdComponent adItem = null;

			for (int i = 0; i < overlayCount; i++) {

				node = (OverlayEntry) overlays.get(i);

				if (node != null) {

					image = node.image;
					adItem = node.component;

					if (image != null) {

						setOverlayVisibility(node, View.INVISIBLE);

						if (!isOrientationChanged) {

							positionOverlay(adItem, image, node.width,
									node.height);
						}

						positionOverlayInSlot(adItem, image);

						positionFlipView(node);

						if (adItem.visible) {

							setOverlayVisibility(node, View.VISIBLE);
						
						} else {

							setOverlayVisibility(node, View.INVISIBLE);
						}

						if (!adType.equals("customizations")) {

							String label = null;
							OverlayBannerData adOverlay = (OverlayBannerData) adItem;

							if (adOverlay != null) {

								label = adOverlay.label;
							}

							if (label != null) {

								label = label.toLowerCase();

								if (videoPlayer.playing) {

									if (label.equals("play")) {

										setOverlayVisibility(node, View.INVISIBLE);
									}

								} else {

									if (label.equals("pause")) {

										setOverlayVisibility(node, View.INVISIBLE);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the play and pause buttons for the given action, which must be exactly "Play", "Pause"
	 * or "Replay": Play and Replay hide play and show pause, and Pause does the reverse. The
	 * player is then told to replay, play or pause, but only when the current list is not null.
	 */
	private void updatePlayPauseVisibility(String action) {

		ArrayList overlays = videoOverlays;

		if (currentAd != null && currentAd.type.equals("image")) {

			overlays = imageOverlays;
		}

		if (overlays != null) {

			int overlayCount = overlays.size();
			OverlayEntry node = null;
			ImageView image = null;
			OverlayBannerData adItem = null;

			for (int i = 0; i < overlayCount; i++) {

				node = (OverlayEntry) overlays.get(i);
				image = node.image;
				adItem = (OverlayBannerData) node.component;
				String label = adItem.label;

				if (label != null) {

					label = label.toLowerCase();

					if (label.equals("play")) {

						if (action.equals("Replay") || action.equals("Play")) {

							image.setVisibility(View.INVISIBLE);

						} else if (action.equals("Pause")) {

							image.setVisibility(View.VISIBLE);
						}
					}

					if (label.equals("pause")) {

						if (action.equals("Replay") || action.equals("Play")) {

							image.setVisibility(View.VISIBLE);

						} else if (action.equals("Pause")) {

							image.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			if (action.equals("Replay")) {

				this.videoPlayer.replay();
				
			} else if (action.equals("Play")) {

				this.videoPlayer.play();
				
			} else if (action.equals("Pause")) {

				this.videoPlayer.pause();
			}
		}
	}

	/**
	 * Refreshes the metrics, builds layouts if needed, then attaches the overlay root (only with
	 * custom overlays) and the bar root (only with bars) to the container.
	 */
	private void layoutAdViews() {

		updateScreenMetrics();
		buildLayouts();

		if (hasCustomOverlays && videoOverlayRoot != null) {

			adHost.attachLayout(containerLayout, videoOverlayRoot, true, false);
		}

		if (hasSlateLayout && rootLayout != null) {

			adHost.attachLayout(containerLayout, rootLayout, false, false);
		}
	}

	/**
	 * Right-aligns the more-info icon in the top bar and left-aligns the timer icon in the bottom
	 * bar. The first time per ad it also creates the external timer layout and text, sized
	 * overlaySize / 4 (minus 5 on tablets or when isGoogleTv is set), and centres the text over
	 * the icon. For example overlayMargin 10 and overlaySize 80 give 10 + 40 - 15 = 35.
	 */
	private void layoutTimerIcon() {
		
		RelativeLayout.LayoutParams lp = null;
		
		if (moreInfoImage != null) {

			lp = (RelativeLayout.LayoutParams) moreInfoImage.getLayoutParams();

			if (lp != null) {

				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.setMargins(0, 0, overlayMargin, 0);
				moreInfoImage.setLayoutParams(lp);
			}
		}

		if (timerImage != null) {

			lp = (RelativeLayout.LayoutParams) timerImage.getLayoutParams();

			if (lp == null) {

				lp = new RelativeLayout.LayoutParams(overlaySize, overlaySize);
			}

			if (lp != null) {

				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				lp.setMargins(overlayMargin, 0, 0, 0);
				timerImage.setLayoutParams(lp);
			}

			if (!timerIconReady) {

				if (externalTimerLayout == null) {

					externalTimerLayout = new RelativeLayout(adContext.getContext());

					if (externalTimerLayout != null) {

						adHost.addTimerLayout(externalTimerLayout);
						adHost.showTimerLayout();
					}
				}

				if (externalTimerText == null) {

					externalTimerText = new TextView(adContext.getContext());

					if (externalTimerText != null) {

						externalTimerText.setText(labelText);
						externalTimerText.setTextColor(labelColor);

						if (isGoogleTv) {

							externalTimerText.setTextSize((overlaySize / 4) - 5);

						} else {

							if (isTablet) {

								externalTimerText.setTextSize((overlaySize / 4) - 5);

							} else {

								externalTimerText.setTextSize(overlaySize / 4);
							}
						}

						externalTimerText.setTypeface(null, Typeface.BOLD);

						adHost.addTimerText(externalTimerText);
					}
				}

				int leftMargin = overlayMargin;
				int wDelta = (overlaySize / 2) - 15;
				int centerLeftMargin = wDelta + leftMargin;

				if (externalTimerText != null) {

					lp = (RelativeLayout.LayoutParams) externalTimerText.getLayoutParams();

					if (lp == null) {

						lp = new RelativeLayout.LayoutParams(overlaySize, overlaySize);
					}

					if (lp != null) {

						if (centerLeftMargin < 0)
							centerLeftMargin = 0;

						lp.setMargins(centerLeftMargin, 0, 0, 0);

						externalTimerText.setGravity(Gravity.CENTER_VERTICAL);
						externalTimerText.setLayoutParams(lp);
						
						adHost.updateTimerText(false);

						// Marks the icon setup done so later calls only re-align the icons.
						timerIconReady = true;
					}
				}

				adHost.updateExternalTimer();
			}
		}
	}

	/**
	 * Decodes the bundled more-info image, found next to this class on the classpath, once and
	 * keeps it for reuse.
	 */
	private void loadMoreInfoImage() {

		if (moreInfoBitmap == null) {

			logger.info("Getting MoreInfo Image Data from Local Asset.");
			moreInfoBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("more_info.png"));
		}
	}

	private void loadTimerImage() {

		if (timerBitmap == null) {

			logger.info("Getting Timer Image Data from Local Asset.");
			timerBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("timer.png"));
		}
	}

	/**
	 * Removes the video timer layout through the host and drops both references so the next
	 * placement creates them again.
	 */
	private void resetVideoTimerLayout() {

		if (videoTimerLayout != null) {

			logger.info("Resetting Video Timer Layout");

			adHost.removeVideoTimerLayout();

			videoTimerLayout = null;
			videoTimerText = null;
		}
	}

	/**
	 * Copies the container's layout-param size and the default display's size; the display size is
	 * skipped when the cache has no context.
	 */
	private void updateScreenMetrics() {

		containerWidth = containerLayout.getLayoutParams().width;
		containerHeight = containerLayout.getLayoutParams().height;

		Context context = adContext.getContext();

		if (context != null) {

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
	}

	public final int getOverlaySize() {

		return overlaySize;
	}

	public final void setOverlaySize(int overlaySize) {

		this.overlaySize = overlaySize;
	}

	/**
	 * Handles download results from the network loader. On success the bitmap goes to the
	 * more-info or timer icon when the URL matches, and to every not-yet-loaded entry whose tag
	 * equals the URL, including its flip twin. Those entries then get the size and GIF bytes, are
	 * placed, and become loaded, so the next onTimeTick can show them. On failure the icons fall
	 * back to bundled images and matching entries stay not loaded, so they are never shown.
	 */
	@SuppressWarnings("rawtypes")
	public final void handleMessage(Message message) {

		DownloadTask node = null;
		Bitmap image = null;
		String url = null;
		ArrayList overlays = null;
		OverlayEntry overlayNode = null;
		int nodeCount = 0;

		switch (message.what) {

		case 2: // download finished

			node = (DownloadTask) message.obj;
			image = node.bitmap;
			url = node.url;
			
			byte[] gifData = node.gifData;

			if (moreInfoUrl.equals(url)) {

				logger.info("Downloaded External Ad MoreInfo Image");

				if (moreInfoImage != null) {

					moreInfoImage.setImageBitmap(image);
				}

			} else if (timerImageUrl.equals(url)) {

				logger.info("Downloaded External Ad Timer Image");

				if (timerImage != null) {

					timerImage.setImageBitmap(image);
				}
			}

			overlays = videoOverlays;

			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				nodeCount = overlays.size();
				ImageView overlay = null;
				AdComponent adItem = null;
				
				ImageView flipOverlay = null;

				for (int index = 0; index < nodeCount; index++) {

					overlayNode = (OverlayEntry) overlays.get(index);

					if (overlayNode != null) {

						overlay = overlayNode.image;
						adItem = overlayNode.component;

						if (overlay != null
								&& overlay.getTag().equals(url)) {

							// Entries already loaded keep their image, so a repeated download of
							// the same URL does not reposition them.
							if (overlayNode.loaded == false) {

								logger.info("Downloaded Image Overlay: "
										+ (index + 1) + " ("
										+ FileCache.getDisplayName(url) + ")");
															
								flipOverlay = overlayNode.flipImage;
								
								overlay.setImageBitmap(image);
								
								if (flipOverlay != null) {
									
									flipOverlay.setImageBitmap(image);
								}
								
								overlayNode.loaded = true;
								
								int imageWidth = 0;
								int imageHeight = 0;

								if (image != null) {
									
									imageWidth = image.getWidth();
									imageHeight = image.getHeight();
								}
								
								overlayNode.width = imageWidth;
								overlayNode.height = imageHeight;
										
								// Kept so startGifPlayback can read frames from memory when the
								// element was not cached.
								overlayNode.imageData = gifData;
								
								positionOverlay(adItem, overlay, imageWidth, imageHeight);
								positionOverlayInSlot(adItem, overlay);
								positionFlipView(overlayNode);
							}
						}
					}
				}
			}

			break;

		case 1: // download failed

			node = (DownloadTask) message.obj;
			String imageUrl = node.url;
			ImageView anImageOverlay = null;
			int numOverlays = 0;

			if (moreInfoUrl.equals(imageUrl)) {

				logger.error("Error Downloading External Ad MoreInfo Image");

				loadMoreInfoImage();

				if (!moreInfoReady) {

					if (moreInfoImage != null) {

						moreInfoImage.setImageBitmap(this.moreInfoBitmap);
					}

					moreInfoReady = true;
				}

			} else if (timerImageUrl.equals(imageUrl)) {

				logger.error("Error Downloading External Ad Timer Image");

				loadTimerImage();

				// The timer fallback bitmap is skipped once the timer icon setup is done, while
				// more-info marks its own ready flag here.
				if (!timerIconReady) {

					if (timerImage != null) {

						timerImage.setImageBitmap(this.timerBitmap);
					}
				}
			}

			overlays = videoOverlays;

			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				numOverlays = overlays.size();

				for (int index = 0; index < numOverlays; index++) {

					overlayNode = (OverlayEntry) overlays.get(index);

					if (overlayNode != null) {

						anImageOverlay = overlayNode.image;

						if (anImageOverlay != null) {

							if (anImageOverlay.getTag().equals(imageUrl)) {

								logger.error("Error Downloading Image Overlay: "
										+ (index + 1) + " ("
										+ FileCache.getDisplayName(imageUrl)
										+ ")");

								overlayNode.loaded = false;
							}
						}
					}
				}
			}

			break;

		default:

			break;
		}
	}

	/**
	 * Finds the element behind a touched view, by image URL tag for slates or by view id for
	 * custom overlays, and records its action; if several elements match, the last one wins. The
	 * first action found is carried out in this order: open a click URL, go to a target slate,
	 * dial, add a calendar event, then replay, play or pause. After any handled click with a valid
	 * list, clickRunnable is started on a new thread.
	 */
	final void handleClick(View view) {

		ArrayList subArray = null;

		if (adType.equals("slate")) {

			if (slateInfo == null) {

				logger.error("Error handling Touch Event: slateElementsInfo / slateElementArr is NULL.");
				return;
			}

			if (slateInfo.slateElements == null) {

				logger.error("Error handling Touch Event: slateElementsInfo / slateElementArr is NULL.");
				return;
			}

		} else {

			if (customInfo == null) {

				logger.error("Error handling Touch Event: customInfo / imgAdArray is NULL.");
				return;
			}

			if (customInfo.imageAdArray == null) {

				logger.error("Error handling Touch Event: customInfo / imgAdArray is NULL.");
				return;
			}
		}

		subArray = null;

		if (adType.equals("slate")) {

			subArray = slateInfo.slateElements;

		} else {

			subArray = customInfo.imageAdArray;
		}

		if (subArray != null) {

			int count = subArray.size();
			OverlayBannerData slateElement = null;
			AdComponent customOverlay = null;
			String clickListenerUrl = null;
			String buttonType = null;
			String buttonLabel = null;

			String targetSlate = null;
			String hrefClick = null;
			String callClick = null;
			String callHrefClick = null;
			String calendarEvent = null;
			String playClick = null;
			String pauseClick = null;
			String replayClick = null;

			for (int index = 0; index < count; index++) {

				if (adType.equals("slate")) {

					slateElement = (OverlayBannerData) subArray.get(index);

					if (slateElement != null && slateElement.url != null) {

						if (slateElement.url.equals(view.getTag())) {

							buttonType = slateElement.action;

							if (buttonType != null) {

								buttonType = buttonType.toLowerCase();
							}

							buttonLabel = slateElement.label;

							if (buttonLabel != null) {

								buttonLabel = buttonLabel.toLowerCase();
							}

							if (buttonType != null) {

								if (buttonType.equals("go_to_url")) {

									clickListenerUrl = slateElement.clickUrl;

								} else if (buttonType.equals("link_to_slate")) {

									flipType = slateElement.transition;
									targetSlate = slateElement.targetSlate;

									String elementId = slateElement.elementType;

									// A flip-action link stores the flip tracking URL and target
									// on the fields flipAd reads; other slate links keep the
									// target locally and send their tracking after the slate
									// loads.
									if (elementId != null && elementId.equalsIgnoreCase("flip action")) {

										flipUrl = slateElement.clickUrl;
										currentClickTag = targetSlate;

									} else {

										hrefClick = slateElement.clickUrl;
									}

								} else if (buttonType.equals("call")) {

									callClick = slateElement.phoneNumber;
									callHrefClick = slateElement.clickUrl;

								} else if (buttonType.equals("close_ad")) {

									logger.info("Skipping Ad...");

									// Closing the ad reuses the slate path with the target "none",
									// which can never start a flip.
									targetSlate = "none";
									hrefClick = slateElement.clickUrl;

								} else if (buttonType.equals("calendar")) {

									calendarEvent = slateElement.clickUrl;
								}
							}

							if (buttonLabel != null) {

								if (buttonLabel.equals("replay")) {

									replayClick = slateElement.clickUrl;

								} else if (buttonLabel.equals("play")) {

									playClick = slateElement.clickUrl;

								} else if (buttonLabel.equals("pause")) {

									pauseClick = slateElement.clickUrl;
								}
							}
						}
					}

				} else {

					customOverlay = (AdComponent) subArray.get(index);

					if (customOverlay != null) {

						int id = customOverlay.viewId;

						if (id == view.getId()) {

							clickListenerUrl = customOverlay.clickUrl;
						}
					}
				}
			}

			if (clickListenerUrl != null && clickListenerUrl.length() > 0) {

				// Once video has started, the bars are hidden before the URL is opened.
				if (this.videoStarted && this.hasSlateLayout) {

					adHost.setSlateBarsVisible(false);
				}

				this.clickListener.openUrl(clickListenerUrl);

			} else {

				if (targetSlate != null && targetSlate.length() > 0) {

					if (currentAd != null) {

						// flipUrl is a field, so a flip URL stored by an earlier click also counts
						// here.
						if (flipUrl != null && !flipUrl.equals("") && !targetSlate.equals("none")) {

							flipAd();

						} else {

							// Mixed-media ads stop both players; otherwise only the player
							// matching the ad type is stopped and its timer layout reset before
							// the new slate loads.
							if (currentAd.mixedMedia
									|| currentAd.type.equals("video")) {

								this.videoPlayer.stopPlayback(true);
								this.resetVideoTimerLayout();
							}

							this.videoPlayer.resetPlayer();

							if (currentAd.mixedMedia
									|| currentAd.type.equals("image")) {

								this.playbackController.stopImageAd();
								this.resetImageTimerLayout();
							}

							this.currentAd.loadSlate(targetSlate, true);

							if (hrefClick != null) {

								networkLoader.sendClickTracking(hrefClick, false, -1);
							}
						}

					} else {

						this.videoPlayer.stopPlayback(true);
					}

				} else {

					if (callClick != null && callClick.length() > 0) {

						String uri = "tel:" + callClick.trim();

						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));

						Context context = adContext.getActivityContext();

						if (context != null) {

							if (callHrefClick != null) {

								networkLoader.sendClickTracking(callHrefClick, false, -1);
							}

							if (currentAd != null) {

								if (currentAd.mixedMedia
										|| currentAd.type.equals("image")) {

									this.playbackController.stopImageAd();
								}

								if (currentAd.mixedMedia
										|| currentAd.type.equals("video")) {

									this.videoPlayer.stopPlayback(true);
								}

								this.videoPlayer.resetPlayer();

							} else {

								this.videoPlayer.stopPlayback(true);
							}

							// The manager is reset and the host told the user is leaving before
							// the dialer starts, so no overlays remain tied to the stopped ad.
							this.reset();

							callbackHandler.notifyLeavingApp();

							context.startActivity(intent);

						} else {

							logger.error("Call Operation cannot be accomplished.");
						}

					} else if (calendarEvent != null
							&& calendarEvent.length() > 0) {

						if (calendarHandler != null) {

							CalendarHandler handler = calendarHandler;
							Activity activity = (Activity) handler.adContext.getActivityContext();

							if (activity == null) {

								dialogBlocked = false;

							} else {

								// The event is only added after the user confirms in a dialog; the
								// dialog is kept on the handler so it can be reached later.
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setMessage("Add event(s) to Calendar?").setCancelable(false)
										.setPositiveButton("OK", new CalendarConfirmListener(handler, calendarEvent))
										.setNegativeButton("Cancel", new CalendarCancelListener());
								handler.confirmDialog = builder.create();
								handler.confirmDialog.show();
							}

						} else {

							logger.error("Calendar Event could not be added.");
						}

					} else if (buttonLabel != null
							&& buttonLabel.equals("replay")) {

						// Replay resets the timer text to ":00", stops the active timer and
						// restores timed-out overlays; the player is replayed here only when video
						// has started and no video timer text exists.
						adHost.setTimerText(false, ":00", true);

						stopActiveTimer();

						if (replayClick != null && replayClick.length() > 0) {

							networkLoader.sendClickTracking(replayClick, false, -1);

						} else {

							logger.info("No clicktag associated with Replay Element.");
						}

						resetOverlayDurations();

						if (this.videoStarted && videoTimerText == null) {

							replayAd();
						}

					} else if (buttonLabel != null
							&& buttonLabel.equals("play")) {

						if (playClick != null && playClick.length() > 0) {

							networkLoader.sendClickTracking(playClick, false, -1);

						} else {

							logger.info("No clicktag associated with Play Element.");
						}

						updatePlayPauseVisibility("Play");

					} else if (buttonLabel != null
							&& buttonLabel.equals("pause")) {

						if (pauseClick != null
								&& pauseClick.length() > 0) {

							networkLoader.sendClickTracking(pauseClick, false, -1);

						} else {

							logger.info("No clicktag associated with Pause Element.");
						}

						updatePlayPauseVisibility("Pause");

					} else {

						logger.info("No clicktag associated with the Image Overlay.");
					}
				}
			}

			new Thread(this.clickRunnable).start();
		}
	}

	/**
	 * setSurfaceView and setVideoView each clear the other view, so exactly one video host is set
	 * and the resize and flip code branches on which one is non-null.
	 */
	public final void setSurfaceView(FrameLayout container,
			SurfaceView surfaceView) {

		this.containerLayout = container;
		this.surfaceView = surfaceView;
		this.videoView = null;
	}

	public final void setVideoView(FrameLayout container, AdVideoView videoView) {
		
		this.containerLayout = container;
		this.videoView = videoView;

		this.surfaceView = null;
	}

	public final void setCallbackHandler(AdEventNotifier callbackHandler) {

		this.callbackHandler = callbackHandler;
	}

	public final void setNetworkLoader(NetworkLoader networkLoader) {

		this.networkLoader = networkLoader;
	}

	public final void setAdHost(AdActivity activity) {

		this.adHost = activity;
	}

	public final void setClickListener(ClickHandler listener) {

		clickListener = listener;
	}

	public final void setSlateInfo(SlateInfo slateInfo) {

		this.slateInfo = slateInfo;
	}

	public final void setCurrentAd(PlaybackItem currentAd) {

		this.currentAd = currentAd;
	}

	public final void setPlaybackController(ImageController controller) {

		this.playbackController = controller;
	}

	public final void setAdContext(FileCache adContext) {

		this.adContext = adContext;
	}

	public final void setVideoPlayer(PlayerController videoPlayer) {

		this.videoPlayer = videoPlayer;
	}

	public final void setCustomInfo(CustomOverlayInfo customInfo) {

		this.customInfo = customInfo;
	}

	public final void setCalendarHandler(CalendarHandler calendarHandler) {

		this.calendarHandler = calendarHandler;
	}

	final void setAdUrl(String adUrl) {

		this.adUrl = adUrl;
	}

	/**
	 * Recomputes the layout flags from the slate elements: a slot-type element at one of the four
	 * corners turns on the bars, a top_left one turns on the overlap check for top_right, and a
	 * flip-action element on a video ad turns on flip handling. Every other typed element counts
	 * as a custom overlay, and elements with no type are ignored.
	 */
	public final void scanSlateElements(ArrayList subArray) {

		hasSlateLayout = false;
		hasCustomOverlays = false;
		hasFlipAction = false;
		topLeftPresent = false;

		int count = subArray.size();
		OverlayBannerData adItem;

		for (int i = 0; i < count; i++) {

			adItem = (OverlayBannerData) subArray.get(i);
			String elementId = adItem.elementType;

			if (elementId != null) {

				String idType = elementId.toLowerCase();

				if (!idType.equals("custom overlay banner")
						&& (idType.equals("control") || idType.equals("display")
								|| idType.equals("buttons/icons")
								|| idType.equals("flip action"))) {

					String verticalAlignment = adItem.position;

					if (verticalAlignment != null) {

						verticalAlignment = verticalAlignment.toLowerCase();

						if (verticalAlignment.equals("top_left")) {

							topLeftPresent = true;
						}

						if (verticalAlignment.equals("top_left")
								|| verticalAlignment.equals("top_right")
								|| verticalAlignment
										.equals("bottom_left")
								|| verticalAlignment
										.equals("bottom_right")) {

							hasSlateLayout = true;
						}
					}

					if (idType.equals("flip action") && this.currentAd != null && this.currentAd.type.equals("video")) {

						hasFlipAction = true;
					}

				} else {

					hasCustomOverlays = true;
				}
			}
		}
	}

	public final void setTimerEnabled(boolean timerEnabled) {

		this.timerEnabled = timerEnabled;
	}

	/**
	 * Prepares the device flags, turns on the bars when either argument is true, and attaches the
	 * bar root. It then takes the more-info and timer icon URLs from custom elements named
	 * "moreinfo" and "timer" (case-insensitive) and creates both icons once per ad. Each icon uses
	 * the network image when a URL was found, or the bundled image otherwise, before
	 * layoutTimerIcon aligns them.
	 */
	final void showAd(boolean hasSlateLayout, boolean hasCustomOverlays) {

		isGoogleTv = this.adContext.isGoogleTv;
		isTablet = this.adContext.isTablet;
		statusBarHeight = this.adContext.getStatusBarHeight();

		// The parameter hides the field here; either kind of overlay makes the field true, and a
		// false pair leaves the field as it was.
		if (hasSlateLayout || hasCustomOverlays) {

			this.hasSlateLayout = true;
		}

		updateScreenMetrics();
		buildLayouts();
		adHost.attachLayout(containerLayout, rootLayout, false, false);

		ArrayList subArray = null;
		Context context = null;
		AdComponent adItem = null;
		String tag_ = null;
		String element = null;

		this.timerIconReady = false;
		this.moreInfoReady = false;

		context = adContext.getContext();

		if (context != null) {

			if (customInfo != null) {

				subArray = customInfo.imageAdArray;
			}

			if (subArray != null) {

				int count = subArray.size();

				for (int i = 0; i < count; i++) {

					adItem = (AdComponent) subArray.get(i);

					if (adItem != null) {

						element = adItem.name;

						if (element != null) {

							element = element.toLowerCase();

							tag_ = adItem.url;

							if (element.equals("moreinfo")) {

								moreInfoUrl = tag_;

							} else if (element.equals("timer")) {

								timerImageUrl = tag_;
							}
						}
					}
				}
			}

			if (topInnerLayout != null && moreInfoImage == null) {

				if (!moreInfoUrl.equals("")) {

					logger.info("Downloading MoreInfo Image from network.");
					networkLoader.downloadImage(moreInfoUrl);

				} else {

					loadMoreInfoImage();
				}

				moreInfoImage = new ImageView(context);

				if (moreInfoImage != null) {

					moreInfoImage.setOnClickListener(overlayClickListener);
					topInnerLayout.addView(moreInfoImage);

					// A bundled bitmap is applied at once; a network image is applied later by
					// handleMessage.
					if (moreInfoUrl.equals("") && moreInfoBitmap != null) {

						if (!moreInfoReady) {

							moreInfoImage.setImageBitmap(this.moreInfoBitmap);
							moreInfoReady = true;
						}
					}

					// The more-info icon is a fixed 152 pixels wide and one bar tall.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(152, overlaySize);
					moreInfoImage.setLayoutParams(lp);
				}
			}

			if (bottomInnerLayout != null && timerImage == null) {

				if (!timerImageUrl.equals("")) {

					logger.info("Downloading Timer Image from network.");
					networkLoader.downloadImage(timerImageUrl);

				} else {

					loadTimerImage();
				}

				timerImage = new ImageView(context);

				if (timerImage != null) {

					bottomInnerLayout.addView(timerImage);

					if (timerImageUrl.equals("")) {

						if (this.timerBitmap != null) {

							if (!timerIconReady) {

								timerImage.setImageBitmap(this.timerBitmap);
							}
						}
					}
				}
			}

			layoutTimerIcon();
		}
	}

	/**
	 * Reports whether a y coordinate lies in the top or bottom bar band; for example screen height
	 * 720 and overlaySize 80 give bands 0-80 and 640-720. The check only applies when the ad is
	 * not a video, the timer feature is off, or the active timer is running; otherwise the result
	 * is false.
	 */
	public final boolean isInTopBottomZone(float y) {

		boolean flag = false;

		if (currentAd == null || !currentAd.type.equals("video")
				|| !timerEnabled || activeTimer != null) {

			float maxY = overlaySize;
			float minY2 = screenHeight - overlaySize;
			float maxY2 = screenHeight;

			if ((y >= 0 && y <= maxY) || (y >= minY2 && y <= maxY2)) {

				flag = true;
			}
		}

		return flag;
	}

	/**
	 * True when a vertical swipe starts and ends inside the same bar band, in either direction;
	 * for example 10 to 70 is inside the top band, while 10 to 700 is not.
	 */
	public final boolean isSwipeInZone(float start, float end) {

		boolean flag = false;

		if (currentAd == null || !currentAd.type.equals("video")
				|| !timerEnabled || activeTimer != null) {

			float maxY = overlaySize;
			float minY2 = screenHeight - overlaySize;
			float maxY2 = screenHeight;

			if ((start < end && start >= 0 && end <= maxY)
					|| (start > end && start <= maxY && end >= 0)) {

				flag = true;

			} else if ((start < end && start >= minY2 && end <= maxY2)
					|| (start > end && start <= maxY2 && end >= minY2)) {

				flag = true;
			}
		}

		return flag;
	}

	public final void setOverlayMargin(int overlayMargin) {

		this.overlayMargin = overlayMargin;
	}

	/**
	 * Starts a new ad: resets counters and device flags, picks the element list for the ad type,
	 * builds layouts and creates the overlay entries. A missing element list logs an error and
	 * returns before any layout or entry is created.
	 */
	@SuppressWarnings("rawtypes")
	public final void initForAdType(String inAdType) {
		
		controlSlotCount = 0;
		dialogBlocked = false;
		overlayCount = 0;
		shownCount = 0;
		hiddenCount = 0;
		isGoogleTv = this.adContext.isGoogleTv;
		isTablet = this.adContext.isTablet;
		statusBarHeight = this.adContext.getStatusBarHeight();

		this.adType = inAdType;

		ArrayList subArray = null;

		if (inAdType.equals("customizations")) {

			if (customInfo == null) {

				logger.error("Error fetching Image Overlays (customInfo is NULL).");
				return;
			}

			subArray = customInfo.imageAdArray;

			if (subArray == null) {

				logger.error("Error fetching Image Overlays (imageAdArr is NULL).");
				return;
			}

			hasCustomOverlays = true;

		} else if (inAdType.equals("slate")) {

			if (slateInfo == null) {

				logger.error("Error fetching Slate Overlays (slateElementsInfo is NULL).");
				return;
			}

			subArray = slateInfo.slateElements;

			if (subArray == null) {

				logger.error("Error fetching Slate Overlays (imageAdArr is NULL).");
				return;
			}

			int count = subArray.size();
			OverlayBannerData adItem;
			String slotValue = null;
			String elementType = null;
			String s = null;
			int index = 0;

			for (int i = 0; i < count; i++) {

				adItem = (OverlayBannerData) subArray.get(i);

				if (adItem != null) {

					slotValue = adItem.slot;

					if (slotValue != null) {

						if (slotValue.equals(""))
							continue;

						// A non-empty slot that is not a number throws NumberFormatException out
						// of this method.
						index = Integer.parseInt(slotValue);

						elementType = adItem.elementType;

						if (elementType != null) {

							elementType = elementType.toLowerCase();
							s = adItem.label;

							// controlSlotCount becomes the highest slot used by controls or by the
							// timer display, for example slots "1" and "3" give 3.
							if (elementType.equals("control")
									|| (elementType.equals("display")
											&& s != null && s.toLowerCase().equals("timer"))) {

								if (index > controlSlotCount) {

									controlSlotCount = index;
								}
							}
						}
					}
				}
			}

			// Video slates recompute the layout flags; image slates keep the flags as they were.
			if (this.currentAd.type.equals("video")) {

				scanSlateElements(subArray);
			}
		}

		// Layout is skipped only when skipLayout is set and there is no current ad; then only the
		// metrics are taken.
		if (!skipLayout) {

			layoutAdViews();

		} else {

			if (this.currentAd != null) {

				layoutAdViews();

			} else {

				updateScreenMetrics();
			}
		}

		if (subArray != null) {

			overlayCount = subArray.size();
		}

		// A fresh list is made only for the current ad type; the other list keeps whatever it
		// held.
		if (currentAd != null) {

			if (currentAd.type.equals("image")) {

				imageOverlays = new ArrayList();

			} else if (currentAd.type.equals("video")) {

				videoOverlays = new ArrayList();
			}

		} else {

			videoOverlays = new ArrayList();
		}

		this.createOverlays(subArray);

		// An empty list is turned back to null, which every reader treats as "no overlays".
		if (currentAd != null) {

			if (currentAd.type.equals("image")) {

				if (imageOverlays != null && imageOverlays.size() == 0) {

					imageOverlays = null;
				}

			} else if (currentAd.type.equals("video")) {

				if (videoOverlays != null && videoOverlays.size() == 0) {

					videoOverlays = null;
				}
			}

		} else if (videoOverlays != null && videoOverlays.size() == 0) {

			videoOverlays = null;
		}
	}

	public final void setSkipLayout(boolean state) {

		this.skipLayout = state;
	}

	public final boolean isSkipLayout() {

		return this.skipLayout;
	}

	/**
	 * Creates the image timer layout once, tags it, and has the host add and show it.
	 */
	final void ensureSlateLayout() {

		if (slateTimerLayout == null) {

			slateTimerLayout = new RelativeLayout(adContext.getContext());

			if (slateTimerLayout != null) {

				slateTimerLayout.setTag("yumeSlateLayout");
				
				adHost.addImageTimerLayout(slateTimerLayout);
				adHost.showImageTimerLayout();
			}
		}
	}

	public final void setOriginalWidth(int originalWidth) {
		
		this.originalWidth = originalWidth;
	}

	public final void setCurrentClickTag(String tag) {

		currentClickTag = tag;
	}

	/**
	 * Creates the image timer text once, in white or in the label colour, with the same size rule
	 * as the other timer texts, and has the host add it and refresh its text.
	 */
	final void createImageTimerText(boolean useLabelColor) {

		if (imageTimerText == null) {

			imageTimerText = new TextView(adContext.getContext());

			if (imageTimerText != null) {

				imageTimerText.setText(labelText);

				if (!useLabelColor) {

					imageTimerText.setTextColor(Color.WHITE);

				} else {

					imageTimerText.setTextColor(labelColor);
				}

				if (isGoogleTv) {

					imageTimerText.setTextSize((overlaySize / 4) - 5);

				} else {

					if (isTablet) {

						imageTimerText.setTextSize((overlaySize / 4) - 5);

					} else {

						imageTimerText.setTextSize(overlaySize / 4);
					}
				}

				imageTimerText.setTypeface(null, Typeface.BOLD);

				adHost.addImageTimerText(imageTimerText);
				adHost.updateTimerText(true);
			}
		}
	}

	/**
	 * Only drops the references; unlike resetVideoTimerLayout it asks the host to remove nothing.
	 */
	final void resetImageTimerLayout() {

		if (slateTimerLayout != null) {

			logger.info("Resetting Image Timer Layout");

			slateTimerLayout = null;
			imageTimerText = null;
		}
	}

	public final void setOriginalHeight(int originalHeight) {
		
		this.originalHeight = originalHeight;
	}

	public final void setFlipUrl(String flipUrl) {
		
		this.flipUrl = flipUrl;
	}

	public final void clearTimerShown() {
		
		this.timerShown = false;
	}

	/**
	 * Shows overlays whose start time has come: the position is rounded to whole seconds, so 1499
	 * ms is 1 and 1500 ms is 2. Each loaded, not-yet-displayed entry past its start is shown:
	 * slot-type elements through the host's slate path (and their GIFs and flip twins started),
	 * others through the custom path with the overlay root following the click handler's hidden
	 * state. Once shownCount reaches overlayCount, the image ad is flagged or the player told.
	 */
	public final synchronized void onTimeTick(int millis) {

		try {

			AdComponent comp = null;
			int timeElapsed = Math.round(millis / 1000.0F);
			ArrayList overlays = videoOverlays;

			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				int count = overlays.size();
				OverlayBannerData adItem = null;
				OverlayEntry node = null;

				for (int index = 0; index < count; index++) {

					node = (OverlayEntry) overlays.get(index);

					if (node != null) {

						if (adType.equals("slate")) {

							adItem = (OverlayBannerData) node.component;
							comp = node.component;

							if (currentAd.type.equals("image") && adItem != null) {

								String elementId = adItem.elementType;

								// Control elements on image slates are marked displayed without
								// being shown, and skip the shown count.
								if (!node.displayed && elementId != null && elementId.equalsIgnoreCase("control")) {

									// control elements are not shown on image slates

									logger.info("Ignoring control elements for image slate...");
									node.displayed = true;

									continue;
								}
							}

						} else if (adType.equals("customizations")) {

							comp = node.component;
						}

						if (node.loaded && !node.displayed && timeElapsed >= node.startTime) {

							// A negative duration, as set by onOverlayTimeout after removal, only
							// logs; the entry is still counted as shown.
							if (comp != null && comp.duration >= 0) {

								String displayName = FileCache.getDisplayName((String) node.image.getTag());

								if (displayName != null) {

									logger.info("Displaying Image Overlay: "
											+ (index + 1) + " ("
											+ displayName + ")");

								} else {

									logger.info("Displaying Image Overlay: "
											+ (index + 1) + " (" + "timer"
											+ ")");
								}

								if (adItem != null) {

									String type = adItem.elementType;

									if (type != null) {

										type = type.toLowerCase();

										if (!type.equals("custom overlay banner")
												&& !type.equals("") && !type.equals("timer")) {

											if (type.equals("control")
													|| type.equals("display")
													|| type.equals("buttons/icons")
													|| type.equals("flip action")) {

												if (adItem.visible) {

													setOverlayVisibility(node, View.VISIBLE);

												} else {

													setOverlayVisibility(node, View.INVISIBLE);
												}

												String mimeType = adItem.mimeType;

												if (mimeType != null && mimeType.equals("image/gif")) {

													startGifPlayback(node, adItem, false);
												}

												adHost.showSlateOverlay(node);

												if (node.flipImage != null) {

													logger.info("Displaying alternate Flip Overlay.");

													if (mimeType != null && mimeType.equals("image/gif")) {

														startGifPlayback(node, adItem, true);
													}

													adHost.showCustomOverlay(node);
												}
											}

										} else {

											adHost.showCustomOverlay(node);

											if (clickListener.overlaysHidden) {
												
												videoOverlayRoot.setVisibility(View.INVISIBLE);

											} else {

												videoOverlayRoot.setVisibility(View.VISIBLE);
											}
										}
									}

								} else {

									adHost.showCustomOverlay(node);

									if (clickListener.overlaysHidden) {

										videoOverlayRoot.setVisibility(View.INVISIBLE);

									} else {

										videoOverlayRoot.setVisibility(View.VISIBLE);
									}
								}

							} else {

								logger.info("Image Overlay: "
										+ (index + 1)
										+ " cannot be displayed due to invalid duration.");
							}

							shownCount++;

							if (shownCount == overlayCount) {

								if (currentAd != null) {

									if (currentAd.type.equals("image")) {

										currentAd.allOverlaysShown = true;

									} else if (currentAd.type.equals("video")) {

										this.videoPlayer.onAllOverlaysShown();
									}

								} else {

									this.videoPlayer.onAllOverlaysShown();
								}
							}
						}

						// Any element labelled play is hidden on every tick, even after it has
						// been shown.
						if (adItem != null) {
							
							String label = adItem.label;
							
							if (label != null && label.toLowerCase().equals("play")) {
								
								setOverlayVisibility(node, View.INVISIBLE);
							}
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public final void setFlipType(String flipType) {
		
		this.flipType = flipType;
	}

	/**
	 * The first call tells the host video has started; later calls set the controls inactive. In
	 * both cases the video is shrunk when it would not fit between the bars.
	 */
	public final void onVideoReady() {

		if (containerLayout != null) {

			if (!videoStarted) {

				adHost.onVideoStarted();
				videoStarted = true;
				
			} else {
				
				adHost.setControlsActive(false);
			}
			
			if (isHeightExceeded(-1)) {
				
				resizeVideoView();
			}
		}
	}

	/**
	 * Removes overlays whose time is up: the position is truncated to whole seconds, so 1999 ms is
	 * 1. A displayed, non-timer entry with a positive duration is removed once elapsed time
	 * reaches start plus duration, for example start 5 and duration 10 at 15 s. Its duration
	 * becomes -1 so it is not removed again. Once hiddenCount reaches overlayCount, the image ad
	 * is flagged or the player told.
	 */
	public final synchronized void onOverlayTimeout(int millis) {

		try {

			int timeElapsed = millis / 1000;
			ArrayList overlays = videoOverlays;
			AdComponent comp = null;
			OverlayEntry node = null;
			ImageView hideOverlay = null;
			int count = 0;
			int startTimeSeconds = 0;
			int duration = 0;

			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				count = overlays.size();
			}

			for (int index = 0; index < count; index++) {

				node = (OverlayEntry) overlays.get(index);

				if (node != null) {

					comp = node.component;

					if (comp != null) {

						duration = comp.duration;
						startTimeSeconds = node.startTime;
						int endTimeSeconds = startTimeSeconds + duration;
						hideOverlay = node.image;

						if (hideOverlay != null && !"timer".equals(hideOverlay.getTag())
								&& timeElapsed >= endTimeSeconds && duration > 0 && node.displayed) {

							comp.duration = -1;

							logger.info("Removing Image Overlay: "
									+ (index + 1)
									+ " ("
									+ FileCache.getDisplayName((String) hideOverlay.getTag())
									+ ")");
							
							// GIF threads of both the overlay and its flip twin are stopped before
							// the views are removed.
							stopGifViewer(hideOverlay);
							stopGifViewer(node.flipImage);
							
							if (this.hasCustomOverlays || this.hasFlipAction) {
							
								adHost.removeCustomOverlay(node);
							}

							if (hasSlateLayout) {

								adHost.removeSlateOverlay(node);
							}

							hiddenCount++;
							
							if (hiddenCount == overlayCount) {
								
								if (currentAd != null) {
									
									if (currentAd.type.equals("image")) {
										
										currentAd.allOverlaysHidden = true;
										
									} else if (currentAd.type.equals("video")) {
									
										this.videoPlayer.onAllOverlaysHidden();
									}
									
								} else {
									
									this.videoPlayer.onAllOverlaysHidden();
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only acts after video has started; percentage placement is left out, as
	 * refreshOverlays(true) skips it.
	 */
	public final void onOrientationChange() {

		if (this.videoStarted) {

			updateScreenMetrics();
			resizeLayouts();
			refreshOverlays(true);
		}
	}

	/**
	 * True when the video is taller than the available height for the orientation minus the two
	 * bars; for example 1280 - 2 * 80 = 1120 in portrait, so a height of 1200 exceeds it. Passing
	 * -1 reads the height from the video view. An unknown orientation leaves the limit at 0, and
	 * unlike resizeVideoView the status bar is not subtracted.
	 */
	final boolean isHeightExceeded(int videoHeight) {

		boolean isExceeded = false;

		if (videoHeight == -1) {
			
			if (videoView != null) {
			
				videoHeight = videoView.getLayoutParams().height;
				
			} else if (surfaceView != null) {
				
				videoHeight = surfaceView.getLayoutParams().height;
			}
		}

		String orientation = adContext.orientation;
		int maxAvailableHeight = 0;

		if (orientation != null) {

			if (orientation.equals("PORTRAIT")) {

				maxAvailableHeight = adContext.getPortraitHeight();

			} else {

				if (orientation.equals("LANDSCAPE")) {

					maxAvailableHeight = adContext.getLandscapeHeight();
				}
			}
		}

		int maxHeightWithoutOverlays = 0;

		if (maxAvailableHeight > 0) {

			maxHeightWithoutOverlays = maxAvailableHeight - (this.reservedSlots * overlaySize);
		}

		if (videoHeight > maxHeightWithoutOverlays) {

			isExceeded = true;
		}

		return isExceeded;
	}

	/**
	 * Re-measures, resizes the roots, re-aligns the icons when set up, and places every overlay
	 * again with percentages included.
	 */
	public final void onLayoutChanged() {

		try {

			updateScreenMetrics();
			applyRootSize();

			if (this.moreInfoReady || this.timerIconReady) {

				layoutTimerIcon();
			}

			refreshOverlays(false);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds and attaches the layouts, marks entries whose image is now cached as loaded, and
	 * places every entry again; it does nothing when the current list is null.
	 */
	public final synchronized void relayoutOverlays() {

		try {

			ArrayList overlays = videoOverlays;

			if (currentAd != null && currentAd.type.equals("image")) {

				overlays = imageOverlays;
			}

			if (overlays != null) {

				this.layoutAdViews();

				if (overlays != null) {

					int overlayCount = overlays.size();
					OverlayEntry node = null;
					ImageView image = null;
					AdComponent adItem = null;
					String clickTag = null;

					for (int i = 0; i < overlayCount; i++) {

						node = (OverlayEntry) overlays.get(i);
						image = node.image;
						adItem = node.component;

						if (image != null) {

							clickTag = (String) image.getTag();

							if (clickTag != null) {

								if (adContext.getCachedFilePath(clickTag) != null) {

									node.loaded = true;
								}
							}

							positionOverlay(adItem, image, node.width,
									node.height);
							positionOverlayInSlot(adItem, image);
							positionFlipView(node);
						}
					}
				}
			}
		
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stops all GIF threads, detaches the overlay root and the bar layouts, and clears nearly all
	 * per-ad state, including both overlay lists and both timer layouts. The active timer,
	 * slateInfo, adType and the counters reset by initForAdType are not touched here. Exceptions
	 * are printed, so a failure part-way leaves the remaining fields unchanged.
	 */
	public final synchronized void reset() {

		try {

			int overlayCount;
			OverlayEntry node = null;

			if (imageOverlays != null) {

				overlayCount = imageOverlays.size();

				for (int i = 0; i < overlayCount; i++) {

					node = (OverlayEntry) imageOverlays.get(i);

					if (node != null) {

						stopGifViewer(node.image);
						stopGifViewer(node.flipImage);
					}
				}
			}

			if (videoOverlays != null) {

				overlayCount = videoOverlays.size();

				for (int i = 0; i < overlayCount; i++) {

					node = (OverlayEntry) videoOverlays.get(i);

					if (node != null) {

						stopGifViewer(node.image);
						stopGifViewer(node.flipImage);
					}
				}
			}

			if (this.hasCustomOverlays || this.hasFlipAction) {

				if (videoOverlayRoot != null) {

					adHost.removeOverlayRoot();
				}
			}

			// The bar layout is removed through the host only once video has started.
			if (this.videoStarted) {

				adHost.removeSlateLayout();
			}

			videoOverlayRoot = null;
			videoOverlayLayout = null;

			rootLayout = null;
			topLayout = null;
			bottomLayout = null;
			bottomInnerLayout = null;
			topInnerLayout = null;

			videoStarted = false;
			imageOverlays = null;
			videoOverlays = null;
			customInfo = null;
			skipLayout = false;
			currentAd = null;
			moreInfoUrl = "";
			timerImageUrl = "";
			moreInfoImage = null;
			timerImage = null;
			moreInfoReady = false;
			timerIconReady = false;
			slateTimerView = null;
			hasSlateLayout = false;
			hasCustomOverlays = false;
			hasFlipAction = false;
			controlSlotCount = 0;
			topLeftPresent = false;

			resetImageTimerLayout();
			resetVideoTimerLayout();

			if (externalTimerLayout != null) {

				logger.info("Resetting External Ad Video Timer Layout");

				adHost.removeVideoTimerLayout();

				externalTimerLayout = null;
				externalTimerText = null;
			}

			currentClickTag = null;
			flipUrl = null;
			flipType = null;
			
			flipInProgress = false;
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Cancels the pending active timer and clears it so startActiveTimer can schedule a new one
	 * and isActiveTimerRunning reports false.
	 */
	final synchronized void stopActiveTimer() {

		if (activeTimer != null) {

			logger.info("Stopping CB Active Timer.");

			timerActive = false;
			activeTimer.cancel();
			activeTimer = null;
		}
	}

	/**
	 * Stops the active timer and shows or hides the bars to match the click handler's hidden
	 * state, then clears the player's static stopped flag.
	 */
	final void onAdStop() {

		stopActiveTimer();

		if (clickListener.overlaysHidden) {

			adHost.setSlateBarsVisible(false);

		} else {

			adHost.setSlateBarsVisible(true);
		}
		
		PlayerController.stopped = false;
	}

	/**
	 * Marks the timer active even when startActiveTimer scheduled nothing because the timer
	 * feature is off.
	 */
	public final synchronized void onAdStart() {

		adHost.setControlsActive(true);
		startActiveTimer();
		timerActive = true;
	}

	/**
	 * Fits the video between the bars: max height = available height - 2 * overlaySize - status
	 * bar, for example 720 - 160 - 25 = 535 in landscape. A landscape-shaped video keeps its
	 * aspect ratio, so 1280x720 becomes round(1280 / 720 * 535) = 951 wide. A portrait-shaped one
	 * keeps its width, and an unknown orientation leaves the height at 0.
	 */
	final void resizeVideoView() {

		ViewGroup.LayoutParams videoSize = null;
		int maxHeight = 0;
		int availableHeight = 0;

		if (videoView != null) {

			videoSize = videoView.getLayoutParams();

		} else if (surfaceView != null) {
		
			videoSize = surfaceView.getLayoutParams();
		}

		String orientation = adContext.orientation;

		if (orientation != null) {

			if (orientation.equals("PORTRAIT")) {

				availableHeight = adContext.getPortraitHeight();

			} else if (orientation.equals("LANDSCAPE")) {

				availableHeight = adContext.getLandscapeHeight();
			}
		}

		if (availableHeight > 0) {
			
			maxHeight = availableHeight - (reservedSlots * overlaySize) - statusBarHeight;
		}

		if (videoSize != null) {

			if (videoSize.height < videoSize.width) {

				videoSize.width = Math.round(((float) videoSize.width / videoSize.height) * maxHeight);
			}

			videoSize.height = maxHeight;

			if (videoView != null) {
			
				adHost.resizeVideo(videoView, null, videoSize);
			
			} else if (surfaceView != null) {
			
				adHost.resizeVideo(null, surfaceView, videoSize);
			}
		}
	}

	/**
	 * True from startActiveTimer until stopActiveTimer, including after the one-shot task has run,
	 * since only stopActiveTimer clears the field.
	 */
	public final boolean isActiveTimerRunning() {
		
		return (this.activeTimer != null);
	}

	public final void showLayouts() {

		if (videoOverlayRoot != null) {

			videoOverlayRoot.setVisibility(View.VISIBLE);
		}

		if (videoOverlayLayout != null) {

			videoOverlayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes the same path as a replay click on the buttons, then asks the player to replay.
	 */
	public final void replayAd() {
		
		updatePlayPauseVisibility("Replay");
	}

	/**
	 * Runs a slate flip unless one is already in progress, first sending the flip tracking URL. A
	 * video-to-video flip stops playback and loads the target slate with no animation.
	 * Video-to-image and image-to-video flips start a 90 degree rotation with the flip listener.
	 * With no "flip" transition set, the in-progress flag is cleared again.
	 */
	final void flipAd() {

		if (flipInProgress) {
			
			logger.info("Flip Action in Progress...");
			
		} else {
		
			try {
			
				networkLoader.sendClickTracking(flipUrl, false, -1);
			
				if (currentAd != null) {
			
					if (currentAd.type.equals("video")) {
			
						// Flipping to an image slate pauses the video and marks the flip in
						// progress before the animation.
						if (currentAd.isImageSlate(currentClickTag)) {
			
							flipInProgress = true;
			
							logger.info("Flipping from VIDEO to IMAGE...");
			
							this.videoPlayer.pause();
			
						} else {
			
							if (currentAd.slates != null ? currentAd.isVideoSlate((SlateData) currentAd.slates.get(currentClickTag)) : false) {
			
								logger.info("Flipping from VIDEO to VIDEO...");
			
								this.videoPlayer.stopPlayback(true);
								this.resetVideoTimerLayout();
			
								this.videoPlayer.setPlaybackItem(currentAd);
			
								if (this.videoView != null) {
									
									this.apiImpl.resetVideoView();
								}
			
								this.currentAd.loadSlate(currentClickTag, true);
								return;
							}
						}
			
					} else if (currentAd.type.equals("image")) {
			
						// Flipping from an image ad hands over to the image controller, marked as
						// flipping.
						flipInProgress = true;
			
						logger.info("Flipping from IMAGE to VIDEO...");
			
						playbackController.flipping = true;
						playbackController.flip(true);
					}
			
					int screenWidth = 0;
					int screenHeight = 0;
					FlipAnimation rotation = null;
			
					if (this.flipType != null && this.flipType.equalsIgnoreCase("flip")) {
				
						if (this.currentAd != null) {
				
							if (this.currentAd.type.equals("video")) {
				
								if (videoView != null) {
								
									screenWidth = videoView.getWidth();
									screenHeight = videoView.getHeight();
								
								} else if (surfaceView != null) {
						
									screenWidth = surfaceView.getWidth();
									screenHeight = surfaceView.getHeight();
								}
				
								// Rotates 0 to 90 degrees about the video's centre, for example
								// (640, 360) for 1280x720, over 500 ms with acceleration;
								// fill-after keeps the rotated state when it ends.
								rotation = new FlipAnimation(0.0F, 90.0F, screenWidth / 2.0F,
										screenHeight / 2.0F, true);
								rotation.setDuration(500L);
								rotation.setFillAfter(true);
								rotation.setInterpolator(new AccelerateInterpolator());
				
								ImageView targetImageView = playbackController.imageView;
				
								// Without a controller image view, one reusable ImageView is added
								// to the container as the target, after being detached from any
								// parent it still has.
								if (targetImageView == null) {
				
									if (flipImageView == null) {
				
										flipImageView = new ImageView(
												adContext.getContext());
				
									} else {
				
										containerLayout.removeView(flipImageView);
									}
				
									ViewParent flipParent = flipImageView.getParent();
				
									if (flipParent != null) {
				
										((ViewGroup) flipParent).removeView(flipImageView);
									}
				
									containerLayout.addView(flipImageView);
				
									targetImageView = flipImageView;
								}
				
								if (this.videoView != null) {
				
									rotation.setAnimationListener(new FlipAnimationListener(true, videoView, targetImageView, currentAd));
				
								} else if (surfaceView != null) {
				
									rotation.setAnimationListener(new FlipAnimationListener(true, surfaceView, targetImageView, currentAd));
								}
				
								if (this.videoView != null) {
				
									this.videoView.requestFocus();
									this.videoView.startAnimation(rotation);
				
								} else if (surfaceView != null) {
				
									this.surfaceView.requestFocus();
									this.surfaceView.startAnimation(rotation);
								}
				
								// With bars shown, they are hidden, the timer stopped and the
								// controls reset, and the ad type switches to "image" so later
								// calls use imageOverlays.
								if (videoStarted && hasSlateLayout) {
				
									adHost.setSlateBarsVisible(false);
									
									stopActiveTimer();
									
									adHost.resetSlateControls();
									adHost.onFlip(true);
									
									currentAd.type = "image";
								}
				
							} else if (currentAd.type.equals("image")) {
				
								if (this.playbackController != null) {
				
									ImageView targetImageView = playbackController.imageView;
				
									if (targetImageView != null) {
				
										float v_centerX = targetImageView.getWidth() / 2.0F;
										float v_centerY = targetImageView.getHeight() / 2.0F;
				
										rotation = new FlipAnimation(0.0F, 90.0F, v_centerX, v_centerY, true);
										rotation.setDuration(500L);
										rotation.setFillAfter(true);
										rotation.setInterpolator(new AccelerateInterpolator());
				
										if (videoView != null) {
											rotation.setAnimationListener(new FlipAnimationListener(false, videoView, targetImageView, currentAd));
				
										} else if (surfaceView != null) {
											rotation.setAnimationListener(new FlipAnimationListener(false, surfaceView, targetImageView, currentAd));
										}
				
										targetImageView.requestFocus();
										targetImageView.startAnimation(rotation);
				
										// The reverse flip switches the ad type back to "video"
										// after hiding the bars and resetting the controls.
										if (videoStarted && hasSlateLayout) {
											
											adHost.setSlateBarsVisible(false);
											adHost.resetSlateControls();
											adHost.onFlip(false);
					
											currentAd.type = "video";
										}
									}
								}
							}
						}
						
					} else {
						flipInProgress = false;
						logger.info("Transition Effect Not set...");
					}
				}
			
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the buttons for a paused state on videoOverlays whatever the ad type: the element
	 * labelled pause is shown and the one labelled play hidden.
	 */
	public final void pauseOverlays() {

		ArrayList overlays = videoOverlays;

		if (overlays != null) {
			int count = overlays.size();

			for (int i = 0; i < count; i++) {
				OverlayEntry node = (OverlayEntry) overlays.get(i);

				if (node != null) {
					ImageView overlay = node.image;
					AdComponent component = node.component;

					if (overlay != null
							&& !adType.equals("customizations")) {
						String label = null;
						OverlayBannerData adItem = (OverlayBannerData) component;

						if (adItem != null) {
							label = adItem.label;
						}

						if (label != null) {
							label = label.toLowerCase();

							if (label.equals("pause")) {
								setOverlayVisibility(node, View.VISIBLE);
							} else {
								if (label.equals("play")) {
									setOverlayVisibility(node, View.INVISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Puts the video view back to the size given through setOriginalWidth and setOriginalHeight,
	 * and resizes through the host only when the size differs.
	 */
	final void restoreVideoSize() {

		ViewGroup.LayoutParams videoSize = null;

		try {

			if (videoView != null) {
			
				videoSize = videoView.getLayoutParams();
						
			} else if (surfaceView != null) {
			
				videoSize = surfaceView.getLayoutParams();
			}

			if (videoSize != null) {

				if (videoSize.width != originalWidth
						|| videoSize.height != originalHeight) {

					videoSize.width = originalWidth;
					videoSize.height = originalHeight;

					if (videoView != null) {

						adHost.resizeVideo(videoView, null, videoSize);

					} else if (surfaceView != null) {

						adHost.resizeVideo(null, surfaceView, videoSize);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
