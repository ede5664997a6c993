/*
 * Turns gestures on the ad view into actions: a fling outside the control-bar zone flips the ad
 * through overlayManager, and a single tap toggles the player or image controller. The static
 * flags PlayerController.videoSelected and ImageController.imageSelected mark a selection, so
 * repeated taps do nothing until the flags are cleared. overlayManager, playerController and
 * imageController are assigned after construction, before gestures arrive.
 */
package com.yume.android.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** @exclude */
final class GestureHandler implements GestureDetector.OnGestureListener
{
	//dependencies
    AdOverlayManager overlayManager;
    PlayerController playerController;
    ImageController imageController;
    private Logger logger = Logger.getInstance();

    GestureDetector detector = null;

    public GestureHandler()
    {
        detector = new GestureDetector( this );
    }
	
	public final boolean onDown(MotionEvent event)
	{
		return true;
	}

	public final boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY)
	{
		// While video plays, a swipe inside the control-bar zone is left to the controls and
		// returns false.
		if( overlayManager.videoStarted && overlayManager.isSwipeInZone( start.getY(), finish.getY() ) )
		{
			logger.info( "Control Bar Swiped.");
			return false;
		}
		else
		{			
			PlaybackItem currentItem = playerController.getCurrentItem();
			
			if (currentItem == null) return false;
			
			MediaInfo mediaInfo = currentItem.mediaInfo;
			String url = mediaInfo != null ? mediaInfo.url : null;
			
			// Flings are ignored when isSupported rejects the item's URL, which is null when there
			// is no mediaInfo.
			if( !currentItem.isSupported( url ) )
			{
				return false;
			}
			
			// The selection flag is set before the direction test and is cleared again below if no
			// direction matches.
			if(currentItem.type.equals( "image" )) ImageController.imageSelected = true;
			else if(currentItem.type.equals( "video" )) PlayerController.videoSelected = true;
			// right to left swipe
			if(start.getX() - finish.getX() > 10 && Math.abs(velocityX) > 200) 
			{
				logger.info( "SWIPED LEFT");
				overlayManager.flipAd();
			}
			// left to right swipe
			else if(finish.getX() - start.getX() > 10 && Math.abs(velocityX) > 200) 
			{
				logger.info( "SWIPED RIGHT");
				overlayManager.flipAd();
			}
			// down to up swipe
			else if(start.getY() - finish.getY() > 10 && Math.abs(velocityY) > 200) 
			{
				logger.info( "SWIPED UP");
				overlayManager.flipAd();
			}
			// up to down swipe
			else if(finish.getY() - start.getY() > 10 && Math.abs(velocityY) > 200) 
			{
				logger.info( "SWIPED DOWN");
				overlayManager.flipAd();
			}

			else {
				logger.info( "Unknown Swipe Operation.");
				ImageController.imageSelected = false;
				PlayerController.videoSelected = false;
			}
		}
		return true;
	}
	
	public final void onLongPress(MotionEvent event)
	{
		
	}

	public final boolean onScroll(MotionEvent start, MotionEvent finish, float distanceX, float distanceY)
	{
		return true;
	}
	
	public final void onShowPress(MotionEvent event)
	{	

	}

	
	public final boolean onSingleTapUp(MotionEvent event)
	{
		if( overlayManager.videoStarted && overlayManager.isInTopBottomZone( event.getY() ) )
		{
			logger.info( "Control Bar Tapped.");
			return false;
		}
		else
		{
		 PlaybackItem item = playerController.getCurrentItem();
		 if (item != null){
			//if the selected item type is video
			if(item.type.equals( "video" ))
			{		
				logger.info( "Tap detected on Video...");
				// A repeat tap on a video that is already selected is consumed without toggling
				// again.
				if (PlayerController.videoSelected) {
					return true;
				}
				//video is tapped
				PlayerController.videoSelected = true;
				ImageController.imageSelected = false;
				playerController.toggle();
				return true;
			}
			//if the selected item type is image
			else if( item.type.equals( "image" ) )
			{
				logger.info( "Tap detected on Image...");
				if (ImageController.imageSelected) {
					return true;
				}
				//image is tapped
				ImageController.imageSelected = true;
				PlayerController.videoSelected = false;
				imageController.toggle();
				return true;
			}			
		 } else {			
			 // With no current item, as while playlists are fetched, a tap toggles the player.
			 if (PlayerController.videoSelected) {
				 	return true;
				}
			 	//video is tapped during fetching playlists
				PlayerController.videoSelected = true;
				playerController.toggle();
				return true;
		 }
		}
		return false;
	}	
};
