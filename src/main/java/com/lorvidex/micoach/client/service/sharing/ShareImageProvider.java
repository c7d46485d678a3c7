package com.lorvidex.micoach.client.service.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.ui.ActivityTrackerHelperMethods;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.lorvidex.utils.UtilsMath;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Builds a share message, draws it over the themed background as an 800x800 JPEG in the public
 * Pictures folder, and passes the file Uri to the listener.
 */
public class ShareImageProvider {

	private final static Logger LOGGER = LoggerFactory.getLogger(ShareImageProvider.class);

	/**
	 * Width and height of the square share image, in pixels.
	 */
	private static final int SHARE_IMAGE_SIZE = 800;

	/**
	 * Each create call replaces this, so only the listener of the latest call is notified.
	 */
	private ShareImageListener shareImageListener;

	private Context context;
	private final LayoutInflater layoutInflater;

	/** the cache the background image view keeps the theme background in */
	@Inject
	@Named("ImageMemoryCacheProvider")
	private ImageCacheProvider imageCacheProvider;

	@Inject
	public ShareImageProvider(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Method used to start creating the message to be shared regarding an activity tracker method
	 * 
	 * @param shareImageCompleteListener
	 *            the class implementing the listener
	 * @param goal
	 *            the AT goal
	 * @param value
	 *            the current AT value
	 * @param method
	 *            the method regarding which the user is wanting to share a status
	 * @param isMetric
	 *            whether distances are shown in kilometers instead of miles
	 */
	public void createActivityTrackerShare(ShareImageListener shareImageCompleteListener, double goal,
			float value, ActivityTrackerMethod method, boolean isMetric) {

		this.shareImageListener = shareImageCompleteListener;

		String string;
		String secondString;

		// Clamps the shared value to the goal. For example, goal 10000 steps and value 12000
		// shares 10000, and the goal-reached check below then holds.
		if (goal <= value) {
			value = (float) goal;
		}

		switch (method) {
		case CALORIES:
			// The singular text is used only for exactly 1. The cast truncates, so 1.7 calories
			// shows "1" with the plural text.
			if (value == 1f) {
				secondString = String.format(getString(R.string.activity_tracker_share_calorie),
						String.valueOf((int) value));
			} else {
				secondString = String.format(getString(R.string.activity_tracker_share_calories),
						String.valueOf((int) value));
			}
			break;
		case DISTANCE:
			if (isMetric) {
				// The value is in metres, so 2500 becomes 2.5 km before formatting.
				string = ActivityTrackerHelperMethods.formatDistanceAT(value / 1000f);
				secondString = String.format(getString(R.string.activity_tracker_share_km), string);
			} else {
				string = ActivityTrackerHelperMethods.formatDistanceAT(UtilsMath.kmToMiles(value / 1000f));
				secondString = String.format(getString(R.string.activity_tracker_share_mi), string);
			}
			break;
		// Steps and any other method use the step texts.
		default:
			if (value == 1f) {
				secondString = String.format(getString(R.string.activity_tracker_share_step), (int) value);
			} else {
				secondString = String.format(getString(R.string.activity_tracker_share_steps), (int) value);
			}
		}

		String stringSufix;

		// check if goals was reached
		if (goal <= value) {
			stringSufix = String.format(getString(R.string.activity_tracker_share_at_goal_reached), secondString);
		} else {
			stringSufix = String.format(getString(R.string.activity_tracker_share_at_goal_not_reached), secondString);
		}

		createShareUri(stringSufix);
	}

	/**
	 * Get a string resource using the context it was provided
	 * 
	 * @param resourceId
	 *            the resource ID
	 * @return the string resource
	 */
	private String getString(int resourceId) {
		return context.getString(resourceId);
	}

	public void createTrainingPlanShare(ShareImageListener shareImageCompleteListener, int trainings,
			String trainigPlanName) {
		this.shareImageListener = shareImageCompleteListener;

		String secondString;

		if (trainings == 1) {
			secondString = String.format(getString(R.string.activity_tracker_share_workout), String.valueOf(trainings));
		} else {
			secondString = String.format(getString(R.string.activity_tracker_share_workouts), String.valueOf(trainings));
		}

		final String stringSufix = String.format(getString(R.string.activity_tracker_share_training_plan_workouts),
				secondString, trainigPlanName);

		createShareUri(stringSufix);
	}

	public void createWeeklyGoalPlan(ShareImageListener shareImageListener, int goalPercentage, String weeklyGoal) {
		this.shareImageListener = shareImageListener;

		String stringSufix;

		// check if goals was reached
		if (goalPercentage < 100) {
			stringSufix = String.format(getString(R.string.activity_tracker_share_wk_goal_not_reached), goalPercentage,
					weeklyGoal);
		} else {
			stringSufix = String.format(getString(R.string.activity_tracker_share_wk_goal_reached), weeklyGoal);
		}

		createShareUri(stringSufix);
	}

	public void createLatestWorkoutShare(ShareImageListener shareImageCompleteListener, String durationUnit,
			String distanceUnit, String date) {

		this.shareImageListener = shareImageCompleteListener;

		String string = String.format(getString(R.string.activity_tracker_latest_workout_share_time), durationUnit,
				distanceUnit);

		String stringSufix = String.format(getString(R.string.activity_tracker_latest_workout_share), string, date);

		createShareUri(stringSufix);
	}

	/**
	 * Method used to start create a message for sharing the total number of workout done during a week
	 * 
	 * @param shareImageCompleteListener
	 * @param totalWorkouts
	 *            number of workouts
	 */
	public void createWeeklyWorkoutsShare(ShareImageListener shareImageCompleteListener, int totalWorkouts) {
		this.shareImageListener = shareImageCompleteListener;

		String stringSufix = getWorkoutsString(R.string.activity_tracker_weekly_share, totalWorkouts);

		createShareUri(stringSufix);
	}

	/**
	 * Method used to start create a message to be shared regarding the total number of workout done during a month
	 * 
	 * @param shareImageCompleteListener
	 * @param totalWorkouts
	 *            number of workouts
	 */
	public void createMonthlyWorkoutsShare(ShareImageListener shareImageCompleteListener, int totalWorkouts) {
		this.shareImageListener = shareImageCompleteListener;

		String stringSufix = getWorkoutsString(R.string.activity_tracker_monthly_share, totalWorkouts);

		createShareUri(stringSufix);
	}

	/**
	 * Common method to get a string which illustrate a number of workouts of type R.string.activity_tracker_x_share
	 * 
	 * @param stringId
	 * @param totalWorkouts
	 * @return the formatted string
	 */
	private String getWorkoutsString(int stringId, int totalWorkouts) {

		String tempString;
		// Only exactly 1 takes the singular text, and 0 uses the plural.
		if (totalWorkouts == 1) {
			tempString = String.format(getString(R.string.activity_tracker_share_workout), String.valueOf(totalWorkouts));
		} else {
			tempString = String.format(getString(R.string.activity_tracker_share_workouts),
					String.valueOf(totalWorkouts));
		}

		return String.format(getString(stringId), tempString);
	}

	/**
	 * Method that creates an Uri to the bitmap image that was created using a message
	 * 
	 * @param title
	 *            the message shown on the image
	 */
	private void createShareUri(String title) {
		// The view is inflated without a parent, so createBitmap sets its layout params and size
		// by hand.
		View shareImageContainer = layoutInflater.inflate(R.layout.share_image_container, null);

		ImageView rootBackground = (ImageView) shareImageContainer.findViewById(R.id.share_image_background_image);
		rootBackground.setImageBitmap(imageCacheProvider.getImage(Integer.toString(AdidasTheme.backgroundImageResId)));

		Bitmap bitmap = null;
		// An image is produced only when the cached background is a bitmap. Otherwise nothing is
		// drawn and the listener is never called.
		if (rootBackground.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) rootBackground.getDrawable();
			bitmap = bitmapDrawable.getBitmap();
		}

		if (bitmap != null) {
			createBitmap(shareImageContainer, title);
		}
	}

	/**
	 * Method used to create a bitmap from a view and save the Uri in Storage folder in order to share it
	 * 
	 * @param shareImageContainer
	 * @param title
	 */
	private void createBitmap(View shareImageContainer, String title) {
		TextView textView = (TextView) shareImageContainer.findViewById(R.id.share_image_title);
		// The message may carry HTML markup from the string resources.
		textView.setText(Html.fromHtml(title));

		// This view is never attached to a window, so it must be measured exactly and laid out
		// before drawing, or it draws at zero size.
		shareImageContainer.setLayoutParams(new LinearLayout.LayoutParams(SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE));
		shareImageContainer.measure(View.MeasureSpec.makeMeasureSpec(shareImageContainer.getLayoutParams().width,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(shareImageContainer.getLayoutParams().height,
				View.MeasureSpec.EXACTLY));

		shareImageContainer.layout(0, 0, shareImageContainer.getMeasuredWidth(), shareImageContainer.getMeasuredHeight());

		// ARGB_8888 uses 4 bytes per pixel, so 800*800*4 = 2,560,000 bytes.
		Bitmap b = Bitmap.createBitmap(SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		shareImageContainer.draw(c);

		Uri shareBitmapUri = saveImageToStorage(b);

		if (shareImageListener != null) {
			shareImageListener.imageReady(shareBitmapUri);
		}
	}

	/**
	 * Saves a created bitmap to the Storage folder
	 * @param b - the created bitmap
	 * @return the Uri of the created file
	 */
	private Uri saveImageToStorage(Bitmap b) {
		// Fixed file names in the shared public Pictures directory on external storage.
		String FILE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "miCoach_share1.jpg";
		String FILE2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "miCoach_share2.jpg";
		final File myFile = new File(FILE);
		final File myFile2 = new File(FILE2);

		FileOutputStream fOut = null;
		Uri uri = null;
		try {
			// alternate between the two files so the previously shared image is replaced
			File file;
			// If both files exist, only share1 is deleted and share2 is rewritten.
			if(myFile.exists()){
				myFile.delete();
				file = myFile2;
			}else if (myFile2.exists()){
				myFile2.delete();
				file = myFile;
			}else{
				file = myFile;
			}
			file.createNewFile();
			fOut = new FileOutputStream(file);

			// JPEG keeps no alpha channel, and quality 100 is the highest setting.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			uri = Uri.fromFile(file);

		} catch (Exception e) {
			LOGGER.error(e, e.getMessage());
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					LOGGER.error(e, e.getMessage());
				}
			}
		}
		return uri;
	}

	/**
	 * Inside this class this nested type shadows the package-level ShareImageListener, so callers
	 * must implement ShareImageProvider.ShareImageListener.
	 */
	public interface ShareImageListener {
		void imageReady(Uri shareImageUri);
	}
}
