/*
 * Queries the device's external image store for photos taken between two times and passes up to
 * ten file paths to a listener. startUtc and endUtc are multiplied by 1000 before being compared
 * with DATE_TAKEN, which is in milliseconds, so the inputs are treated as seconds. The task hands
 * over an empty list rather than failing when the query returns no cursor.
 */
package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ShareTakingImageDuringWorkoutTask extends RoboAsyncTask<List<String>> {

	private static final int MAX_IMAGE_COUNT = 10;
	private ShareTakingImageDuringWorkoutListener listener;
	private final long startUtc;
	private final long endUtc;

	public interface ShareTakingImageDuringWorkoutListener {

		void photosRetrieved(List<String> photos);
	}

	public ShareTakingImageDuringWorkoutTask(final Context context, final long startUtc, final long endUtc,
			final ShareTakingImageDuringWorkoutListener listener) {
		super(context);
		this.startUtc = startUtc;
		this.endUtc = endUtc;
		this.listener = listener;
	}

	@Override
	public List<String> call() throws Exception {
		final List<String> photos = new ArrayList<String>();
		final String[] columns = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.Media.DATA    };
		// Both bounds are exclusive. For example, startUtc 1000 and endUtc 2000 select photos
		// whose DATE_TAKEN is strictly between 1000000 and 2000000.
		final String selection = MediaStore.Images.ImageColumns.DATE_TAKEN + " > '" + String.valueOf(startUtc * 1000L)
				+ "' and " + MediaStore.Images.ImageColumns.DATE_TAKEN + " < '" + String.valueOf(endUtc * 1000L) + "'";
		final Cursor imageCursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, null);
		int counter = 0;
		if (imageCursor != null) {
			// moveToNext runs before the counter check, so the cursor advances once more before
			// the loop stops at ten. Column 2 is DATA, the file path.
			while (imageCursor.moveToNext() && counter != MAX_IMAGE_COUNT) {
				photos.add(imageCursor.getString(2));
				counter++;
			}
			imageCursor.close();
		}
		return photos;
	}

	@Override
	protected void onSuccess(final List<String> photos) throws Exception {
		if (listener != null) {
			listener.photosRetrieved(photos);
		}
	}
}
