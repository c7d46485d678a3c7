/*
 * Lets the user crop a photo to a square and writes the crop as a JPEG to a destination path.
 * createIntent packs the source path, destination path and delete flag into extras. onCreate reads
 * them and decodes the source in an ImageDecodeTask, which hands the bitmap back through
 * bitmapDecoded to the CropImageView. Confirm crops and saves, returning RESULT_OK only when the
 * file was written, and cancel returns RESULT_CANCELED. finish is overridden so the original may
 * be deleted whenever the activity closes.
 */
package com.lorvidex.micoach.client.ui.share.crop_image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.share.ImageDecodeTask;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CropImageActivity extends MiCoachBaseActivity implements ImageDecodeTask.ImageDecodeListener, View.OnClickListener {
    /**
     * Extra key for whether the source photo is deleted when the activity finishes; when the extra
     * is absent the value is false.
     */
    private static final String EXTRA_DELETE_ORIGINAL_IMAGE = "CropImageActivity.deletePhotoPath";
    private static Logger LOGGER = LoggerFactory.getLogger (CropImageActivity.class);
	private static final String PHOTO_PATH = "CropImageActivity.photoPath";
	private static final String DEST_PHOTO_PATH = "CropImageActivity.destPhotoPath";
	private CropImageView cropImageView;

    private String imagePath;
	private String destImagePath;
    private boolean deleteOriginalImage;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		imagePath = getIntent().getStringExtra(PHOTO_PATH);
		destImagePath = getIntent().getStringExtra(DEST_PHOTO_PATH);
        deleteOriginalImage = getIntent().getBooleanExtra(EXTRA_DELETE_ORIGINAL_IMAGE,false);
        // Decoding happens in an ImageDecodeTask that reports back through bitmapDecoded, so the
        // crop view gets its bitmap after onCreate returns.
        new ImageDecodeTask(this, imagePath, this).execute();
        View confirmButton = findViewById(R.id.crop_image_confirm_button);
        confirmButton.setOnClickListener(this);
		View cancelButton = findViewById(R.id.crop_image_cancel_button);
		cancelButton.setOnClickListener(this);
		applyPressEffect(confirmButton, cancelButton);
	}

	/**
	 * Gives each button its own fresh set of drawables for the ripple, so no two views share
	 * drawable instances.
	 */
	private void applyPressEffect(View... targets) {
		int rippleColor = UIHelper.getColor(getApplicationContext(), R.color.white_ripple_color);
		for (View v : targets) {
			RoundRectangleDrawable normalDrawable = new RoundRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0);
			RoundRectangleDrawable pressedDrawable = new RoundRectangleDrawable(rippleColor, Color.TRANSPARENT, 0, 0);
			RoundRectangleDrawable maskDrawable = new RoundRectangleDrawable(Color.WHITE, 0, 0, 0);
            RippleHelper.applyRipple(normalDrawable, pressedDrawable, maskDrawable, rippleColor, v);
		}
	}

	@Override
	public void bitmapDecoded(Bitmap bitmap) {
		cropImageView.setBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.crop_image_cancel_button:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.crop_image_confirm_button:
				// If saving fails, the activity stays open with no result set, so the user can try
				// again or cancel.
				if (saveImage()) {
					setResult(RESULT_OK);
					finish();
				}
				break;
		}

	}

    @Override
    public void finish() {
        deleteOriginalImage();
        super.finish();
    }

    private void deleteOriginalImage() {
        // Skips the delete when source and destination are the same path, since that file now
        // holds the saved crop.
        if(deleteOriginalImage && !destImagePath.equals(imagePath)) {
            new File(imagePath).delete();
        }
    }

    /**
     * True means a crop bitmap existed and was written to the destination.
     */
    private boolean saveImage() {
		boolean ret = false;
		Bitmap bitmap = cropImageView.getCroppedImage();
		if (bitmap != null) {
			// A null Uri from the save means the write failed, and it maps to false.
			ret = saveImageToStorage(bitmap, destImagePath) != null;
		}
		return ret;
	}

    @SuppressWarnings("checkstyle:IllegalCatch")
    private Uri saveImageToStorage(Bitmap bitmap, String path){
        FileOutputStream outputStream = null;
        Uri shareBitmapUri = null;
        try {
            File file = new File (path);
            outputStream = new FileOutputStream (file);
            // Quality 100 is the highest JPEG quality; the Uri is set only when compress reports
            // success, so a failed encode returns null.
            if (bitmap.compress (Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                shareBitmapUri = Uri.fromFile (file);
            }
        } catch (IOException e) {
            LOGGER.error (e.getMessage (), e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close ();
                } catch (IOException e) {
                    // A failed close clears the result, so the caller treats the save as failed
                    // even if compress succeeded.
                    shareBitmapUri = null;
                    LOGGER.error (e.getMessage (), e);
                }
            }
        }
        return shareBitmapUri;
    }

	/**
	 * Keeps the original file, since the delete flag is false.
	 */
	public static Intent createIntent(Context context,String photoPath,String photoDestPath){
		return createIntent(context, photoPath, photoDestPath, false);
	}

    /**
     * The extras use the same keys that onCreate reads, so both sides must change together.
     */
    public static Intent createIntent(Context context,String photoPath,String photoDestPath,boolean deleteOriginalImage){
        Intent intent = new Intent(context,CropImageActivity.class);
        intent.putExtra(PHOTO_PATH, photoPath);
        intent.putExtra(DEST_PHOTO_PATH, photoDestPath);
        intent.putExtra(EXTRA_DELETE_ORIGINAL_IMAGE,deleteOriginalImage);
        return intent;
    }
}
