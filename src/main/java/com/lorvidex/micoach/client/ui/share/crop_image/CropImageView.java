/*
 * Hosts a zoomable TouchImageView and turns its visible region into a square crop of the source
 * bitmap. setBitmap stores the bitmap and shows it. onLayout then sets a minimum zoom so the image
 * fills the view width, and getCroppedImage maps the zoomed rect back to bitmap pixels.
 */
package com.lorvidex.micoach.client.ui.share.crop_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

public class CropImageView extends FrameLayout {
	private static Logger LOGGER = LoggerFactory.getLogger(CropImageView.class);
	/**
	 * Non-null once setBitmap has run; onLayout sizes the zoom only after that.
	 */
	private Bitmap bitmap;
	private TouchImageView imageView;

	public CropImageView(Context context) {
		this(context, null, 0);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		imageView = (TouchImageView) inflate(context, R.layout.crop_image_view, this)
				.findViewById(R.id.crop_image_image_view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only while zoom is still 1.0, so layouts after the user has zoomed keep their zoom.
		// right - left serves as the view width. For example, a width of 1080 with an image 1080 wide
		// and 720 high gives 1080/720 = 1.5, so the height fills 1080.
		if (bitmap != null && imageView.getCurrentZoom() == 1.0f) {
			float zoom = (float) (right - left) / imageView.getImageNoOffsetHeight();
			// When the image is narrower than it is tall, the width is divided by the image width
			// instead; for an image 720 wide and 1080 high in a 1080-wide view, this gives
			// 1080/720 = 1.5, so the width fills.
			if (imageView.getImageWidth() < imageView.getImageNoOffsetHeight()) {
				zoom = (float) (right - left) / imageView.getImageWidth();
			}
			// Also set as the minimum, so the user cannot zoom out below the fill.
			imageView.setMinZoom(zoom);
			imageView.setZoom(zoom);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
	}

	public Bitmap getCroppedImage() {
		if (imageView.getDrawable() == null) {
			return null;
		}
		// The rect values are multiplied by the bitmap size below, so they act as fractions of the
		// image.
		RectF rect = imageView.getZoomedRect();
		float offset = imageView.imageOffset();

		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		if (bitmap == null) {
			return null;
		}

		int x = (int) (rect.left * bitmap.getWidth());
		// The vertical offset is in image-view units and is scaled to bitmap pixels by the bitmap
		// height over the no-offset image height.
		int y = (int) ((rect.top * bitmap.getHeight()) + (offset * bitmap.getHeight() / imageView
				.getImageNoOffsetHeight()));
		// The height reuses the width, which makes the crop square; for example, a 2000-pixel-wide
		// bitmap with left 0.25 and right 0.75 gives x 500 and a 1000 x 1000 crop.
		int width1 = (int) (rect.right * bitmap.getWidth()) - x;

        try {
            // Bitmap.createBitmap throws IllegalArgumentException when the square runs past the
            // bitmap's edges; that case returns null, which CropImageActivity treats as a failed
            // save.
            bitmap = Bitmap.createBitmap(bitmap, x, y, width1, width1);
        } catch (IllegalArgumentException e) {
            LOGGER.error (e.getMessage (), e);
            bitmap = null;
        }
        return bitmap;
	}
}
