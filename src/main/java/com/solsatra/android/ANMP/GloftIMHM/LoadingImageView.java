package com.solsatra.android.ANMP.GloftIMHM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * The Class LoadingImageView.
 * Draws the given image into the central area of a black view.
 */
final class LoadingImageView extends ImageView
{
	
	/** The bitmap. */
	Bitmap bitmap;
	
	/** The view and bitmap dimensions. */
	int screenWidth, screenHeight, bitmapWidth, bitmapHeight;
	
	/** The paint. */
	Paint paint;
	
	/** The destination rectangle. */
	RectF rectF;
	
	/** The src rect. */
	Rect srcRect;
	
	/** Whether the view is not wider than tall; the image is then not drawn. */
	public boolean portrait = false;
	
	/**
	 * Instantiates a new loading image view.
	 *
	 * @param context the context, which must be an activity
	 * @param imageId the drawable to show, which must be a bitmap
	 */
	public LoadingImageView(Context context, int imageId)
	{
		// All fields are reset first; the real values follow once the drawable is loaded.
		super(context);
		bitmap = null;
		bitmapWidth = 0;
		bitmapHeight = 0;
		screenWidth = 0;
		screenHeight = 0;
		paint = null;
		rectF = null;
		srcRect = null;
		setImageResource(imageId);
		// This cast holds only while imageId loads as a BitmapDrawable; any other drawable type
		// throws here.
		bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		bitmapWidth = this.bitmap.getWidth();
		bitmapHeight = this.bitmap.getHeight();
		srcRect = new Rect();
		// The source rectangle covers the whole bitmap, so the full image is scaled into rectF.
		srcRect.set(0, 0, bitmapWidth, bitmapHeight);
		paint = new Paint();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizing starts from the whole display; onSizeChanged replaces it with the real view size
		// later.
		setSize(dm.widthPixels, dm.heightPixels);

	}
	
	/**
	 * Recycle bitmap.
	 */
	private void recycleBitmap()
	{
		bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Sets the size of the view; the image covers the middle three quarters.
	 *
	 * @param width the width
	 * @param height the height
	 */
	private void setSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
		// Integer division before the float conversion. For a 1280x720 view this gives 160,90 to
		// 1120,630, the middle three quarters in each direction.
		rectF = new RectF(screenWidth / 8, screenHeight / 8, 7 * screenWidth / 8, 7 * screenHeight / 8);
		// Minimum and maximum are both set to the same size, which pins the image view to exactly
		// this size.
		setMinimumWidth(width);
		setMinimumHeight(height);
		setMaxWidth(width);
		setMaxHeight(height);
	}
	
	
	/**
	 * On draw.
	 *
	 * @param canvas the canvas
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
		// The image is drawn only when the view is wider than tall; otherwise the view stays plain
		// black.
		if (!portrait)
		{
			canvas.drawBitmap(bitmap, srcRect, rectF, paint);
		}
	}
	
	/**
	 * Called when the view size changes.
	 *
	 * @param width the new width
	 * @param height the new height
	 * @param oldWidth the old width
	 * @param oldHeight the old height
	 */
	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// A square view also counts as portrait, so the image is hidden.
		if (width <= height)
		{
			portrait = true;
		}
		else
		{
			portrait = false;
		}
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// This runs after the flag is set, so the next draw uses the new rectangle and the new
		// orientation together.
		setSize(width, height);
	}
	
}
