package com.lorvidex.micoach.client.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.utils.DeviceUtils;
import com.lorvidex.micoach.utils.LocaleUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: visibility, colours, drawables, text measuring, keyboard,
 * dates and a few app-wide actions.
 */
public final class UIHelper {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	/**
	 * Placeholder in configured web addresses that is replaced with the app language code.
	 */
	private static final String LANG_CODE_PLACEHOLDER = "{lang_code}";

	private static final String AVATAR_PATH = "Users/%d/avatar";

	private static final int DAYS_IN_WEEK = 7;

	private UIHelper() {
	}

	/*
	 * VIEWS
	 */

	/**
	 * VISIBLE when visible, GONE otherwise.
	 */
	public static void setViewVisibility(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * VISIBLE when visible, GONE otherwise, for each of the views.
	 */
	public static void setViewVisibility(boolean visible, View... views) {
		for (View view : views) {
			setViewVisibility(view, visible);
		}
	}

	/**
	 * VISIBLE when visible, INVISIBLE otherwise, so the view keeps its space.
	 */
	public static void setViewVisibilityInv(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Enables the view and shows it fully opaque, or disables it and dims it to half.
	 */
	public static void setViewState(View view, boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
			view.setAlpha(enabled ? 1f : 0.5f);
		}
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(Drawable drawable, View view) {
		view.setBackground(drawable);
	}

	public static void showLoading(AdidasProgressBar progressBar, boolean show) {
		if (progressBar == null) {
			return;
		}
		if (show) {
			progressBar.show();
		} else {
			progressBar.hide();
		}
	}

	/**
	 * Makes the button show grey while disabled, and disables it.
	 */
	public static void setButtonDisabledGray(Context context, AdidasRippleButton button) {
		button.setUseDisabledColor(true);
		button.setDisabledColor(getColor(context, R.color.gray));
		button.setDisabledAlpha(1f);
		button.setEnabled(false);
	}

	/**
	 * Small screens keep the normal top padding of the run tab pages, larger screens get the large
	 * one.
	 */
	public static void setRunContainerPadding(View container, DisplayMetricsProvider displayMetricsProvider) {
		if (container == null) {
			return;
		}
		Resources res = container.getResources();
		int top = displayMetricsProvider.isSmallScreen() || displayMetricsProvider.isTinyScreen()
				? res.getDimensionPixelSize(R.dimen.material_normal_margin)
				: res.getDimensionPixelSize(R.dimen.material_large_margin);
		container.setPadding(container.getPaddingLeft(), top, container.getPaddingRight(),
				container.getPaddingBottom());
	}

	/**
	 * The touch point is in window coordinates.
	 */
	public static boolean isTouchInsideView(View view, int x, int y) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect.contains(x, y);
	}

	public static boolean isTouchInsideView(View view, MotionEvent event) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	public static void removeChildFragment(String tag, Fragment parent) {
		FragmentManager fragmentManager = parent.getChildFragmentManager();
		Fragment child = fragmentManager.findFragmentByTag(tag);
		if (child != null) {
			fragmentManager.beginTransaction().remove(child).commitAllowingStateLoss();
		}
	}

	/*
	 * KEYBOARD
	 */

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		hideKeyboard(focus);
	}

	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(View view) {
		if (view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Devices that are not small screens resize the window for the keyboard; small screens keep
	 * the window's own mode.
	 */
	public static void setSoftInputModeForNormalScreenDevices(Window window) {
		if (!window.getContext().getResources().getBoolean(R.bool.is_small_screen)) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/*
	 * WORKOUT NAME
	 */

	public static boolean isWorkoutNameOk(String workoutName) {
		return workoutName != null && workoutName.trim().length() > 0;
	}

	/**
	 * An empty edited name is replaced with the default; the text view then shows the name.
	 */
	public static void setRequiredWorkoutName(TextView nameText, EditText nameEdit, String defaultWorkoutName) {
		String name = nameEdit.getText().toString();
		if (!isWorkoutNameOk(name)) {
			name = defaultWorkoutName;
			nameEdit.setText(name);
		}
		nameText.setText(name);
	}

	public static void setInputFilterMaxLength(TextView textView) {
		textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CompletedWorkout.MAX_WORKOUT_NAME_LENGTH) });
	}

	/**
	 * The coached workout score is shown as a percentage.
	 */
	public static String getWorkoutScoreText(int score) {
		return String.format(Locale.getDefault(), "%d%%", score);
	}

	/*
	 * COLORS AND DRAWABLES
	 */

	public static int getColor(Context context, int colorResId) {
		return ContextCompat.getColor(context, colorResId);
	}

	public static Drawable getDrawable(Context context, int drawableResId) {
		return ContextCompat.getDrawable(context, drawableResId);
	}

	/**
	 * Multiplies the colour's alpha by the factor. For example 0xFF000000 with 0.3 gives
	 * 0x4D000000.
	 */
	public static int adjustAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static boolean isColorTransparent(int color) {
		return Color.alpha(color) == 0;
	}

	/**
	 * Draws the overlay colour over the background colour and returns the resulting colour, which
	 * keeps the background's alpha.
	 */
	public static int alphaCompositumSimple(int background, int overlay) {
		float alpha = Color.alpha(overlay) / 255f;
		int red = Math.round(Color.red(overlay) * alpha + Color.red(background) * (1 - alpha));
		int green = Math.round(Color.green(overlay) * alpha + Color.green(background) * (1 - alpha));
		int blue = Math.round(Color.blue(overlay) * alpha + Color.blue(background) * (1 - alpha));
		return Color.argb(Color.alpha(background), red, green, blue);
	}

	/**
	 * Colour half way between the two, channel by channel.
	 */
	public static int calculateGradientMeanColor(int first, int second) {
		return Color.argb((Color.alpha(first) + Color.alpha(second)) / 2,
				(Color.red(first) + Color.red(second)) / 2,
				(Color.green(first) + Color.green(second)) / 2,
				(Color.blue(first) + Color.blue(second)) / 2);
	}

	public static void setTint(Drawable drawable, int color) {
		if (drawable != null) {
			drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}

	public static void setCompoundDrawablesColor(TextView textView, int color) {
		for (Drawable drawable : textView.getCompoundDrawables()) {
			setTint(drawable, color);
		}
	}

	public static void tintTextViewsDrawables(int color, PorterDuff.Mode mode, TextView... textViews) {
		for (TextView textView : textViews) {
			if (textView == null) {
				continue;
			}
			for (Drawable drawable : textView.getCompoundDrawables()) {
				if (drawable != null) {
					drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
				}
			}
		}
	}

	/**
	 * Returns a tinted copy of the drawable in the given state. A null mode keeps the default
	 * tint mode.
	 */
	public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode, int[] state) {
		Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTintList(wrapped, tint);
		if (mode != null) {
			DrawableCompat.setTintMode(wrapped, mode);
		}
		if (state != null) {
			wrapped.setState(state);
		}
		return wrapped;
	}

	/**
	 * Reads android:textColor from the attributes, as a colour resource or a literal colour.
	 */
	public static int getTextColor(Resources res, AttributeSet attrs, int defaultColor) {
		if (attrs == null) {
			return defaultColor;
		}
		int resId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "textColor", 0);
		if (resId != 0) {
			return res.getColor(resId);
		}
		String value = attrs.getAttributeValue(ANDROID_NAMESPACE, "textColor");
		if (value != null && value.startsWith("#")) {
			return Color.parseColor(value);
		}
		return defaultColor;
	}

	/**
	 * The drawable given as android:src, or the default.
	 */
	public static int getDrawableResourceOrDefault(AttributeSet attrs, int defaultResId) {
		if (attrs == null) {
			return defaultResId;
		}
		return attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "src", defaultResId);
	}

	public static String getStringOrDefault(TypedArray typedArray, int index, String defaultValue) {
		String value = typedArray.getString(index);
		return value != null ? value : defaultValue;
	}

	public static void setStatusBarColor(Activity activity, int color) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}

	/*
	 * MEASURING
	 */

	public static int dpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public static float getTextWidth(CharSequence text, Paint paint) {
		return paint.measureText(text, 0, text.length());
	}

	/**
	 * Height of the text's bounds; the bounds are left in the given rectangle.
	 */
	public static float getTextHeight(CharSequence text, Paint paint, Rect bounds) {
		String string = text.toString();
		paint.getTextBounds(string, 0, string.length(), bounds);
		return bounds.height();
	}

	/*
	 * TEXT
	 */

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}

	/**
	 * Shows the text with every match of the pattern in bold.
	 */
	public static void boldPattern(TextView textView, String pattern, String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		while (matcher.find()) {
			spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);
	}

	/**
	 * Looks up a string resource by its name, or null when there is none.
	 */
	public static String getStringResourceByName(String name, Context context) {
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return resId != 0 ? context.getString(resId) : null;
	}

	/**
	 * Looks up a drawable by the last path segment of the image address, without extension; 0 when
	 * there is none.
	 */
	public static int getImageIconResourceId(String imageUri, Context context) {
		if (imageUri == null) {
			return 0;
		}
		String name = imageUri.substring(imageUri.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static CharSequence getTermsAndCondAgeConsent(Context context, int ageOfConsent) {
		return fromHtml(context.getString(R.string.terms_and_conditions_age_consent, ageOfConsent));
	}

	/*
	 * DATES
	 */

	public static Date getDate(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Date and time as the server expects them.
	 */
	public static String getFormattedDateTime(Date date) {
		return DateUtils.formatDateToString(date);
	}

	public static String getShortFormattedDateByLocale(Date date, String languageCode) {
		return DateUtils.format(date, languageCode);
	}

	public static String getFormattedYearMonthByLocale(Date date, String languageCode) {
		return DateUtils.formatDateYearMonth(date, LanguageService.miCoachLangToLocale(languageCode));
	}

	public static String getTimeStampForCompletedWorkout(Context context, CompletedWorkout workout, Locale locale) {
		return DateUtils.formatDate(context, new Date(workout.getWorkoutTs()), locale, true, null);
	}

	/**
	 * The date alone, with the year only when it is not the current one.
	 */
	public static String getShortTimeStampForCompletedWorkout(Context context, Date date, Locale locale) {
		return DateUtils.formatDate(context, date, locale);
	}

	/**
	 * Short date followed by the short time of the workout start.
	 */
	public static String getTimeStampForCompletedWorkout(CompletedWorkout workout, String languageCode) {
		Date start = new Date(workout.getWorkoutTs());
		Locale locale = LanguageService.miCoachLangToLocale(languageCode);
		return DateUtils.format(start, languageCode) + ", "
				+ DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(start);
	}

	/**
	 * Hours, minutes and seconds as h:mm:ss, or m:ss below one hour.
	 */
	public static String getTimeFormat(int hours, int minutes, int seconds) {
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
	}

	/**
	 * Full weekday names, Sunday first (index = Calendar.DAY_OF_WEEK - 1).
	 */
	public static String[] getDayNames(Context context) {
		String[] weekdays = DateFormatSymbols.getInstance(getLocale(context.getResources())).getWeekdays();
		String[] names = new String[DAYS_IN_WEEK];
		System.arraycopy(weekdays, Calendar.SUNDAY, names, 0, DAYS_IN_WEEK);
		return names;
	}

	public static String getLongDayName(Context context, int dayOfWeek) {
		return DateFormatSymbols.getInstance(getLocale(context.getResources())).getWeekdays()[dayOfWeek];
	}

	/**
	 * Fills the short weekday names in the order of the locale's week and returns the locale's
	 * first day of week (a Calendar.DAY_OF_WEEK value).
	 */
	public static int fillDayNames(String[] dayNames, Resources res) {
		Locale locale = getLocale(res);
		return fillWeekdays(dayNames, DateFormatSymbols.getInstance(locale).getShortWeekdays(), locale);
	}

	/**
	 * Same order as {@link #fillDayNames(String[], Resources)}, with the full names.
	 */
	public static int fillLongDayNames(String[] dayNames, Resources res) {
		Locale locale = getLocale(res);
		return fillWeekdays(dayNames, DateFormatSymbols.getInstance(locale).getWeekdays(), locale);
	}

	private static int fillWeekdays(String[] target, String[] weekdays, Locale locale) {
		int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			int day = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
			target[i] = weekdays[day];
		}
		return firstDayOfWeek;
	}

	/**
	 * Spreads the workouts evenly over the week. For example 3 workouts give days 0, 2 and 5.
	 */
	public static boolean[] getPrefilledDaysCheck(int workoutsPerWeek) {
		boolean[] days = new boolean[DAYS_IN_WEEK];
		int count = Math.min(workoutsPerWeek, DAYS_IN_WEEK);
		for (int i = 0; i < count; i++) {
			days[Math.round(i * (float) DAYS_IN_WEEK / count)] = true;
		}
		return days;
	}

	@SuppressWarnings("deprecation")
	private static Locale getLocale(Resources res) {
		Locale locale = res.getConfiguration().locale;
		return locale != null ? locale : Locale.getDefault();
	}

	/**
	 * Puts the app back on the device locale, dropping the language chosen in the app.
	 */
	public static void clearLocale(Context context) {
		OurApplication.s_Locale = null;
		Locale deviceLocale = DeviceUtils.getDeviceLocale();
		Locale.setDefault(deviceLocale);
		Resources res = context.getResources();
		android.content.res.Configuration configuration = new android.content.res.Configuration(res.getConfiguration());
		LocaleUtils.setLocale(configuration, deviceLocale);
		res.updateConfiguration(configuration, res.getDisplayMetrics());
	}

	/*
	 * BITMAPS AND FILES
	 */

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Largest power of two that keeps both sides at or above the requested size.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (reqWidth > 0 && reqHeight > 0 && halfHeight / inSampleSize >= reqHeight
				&& halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Turns the bitmap upright according to the EXIF orientation of the image file. With
	 * recycleSource the unrotated bitmap is recycled when a rotated copy was made.
	 */
	public static Bitmap rotateBitmap(String imagePath, Bitmap bitmap, boolean recycleSource) {
		int degrees;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
				default:
					degrees = 0;
					break;
			}
		} catch (IOException e) {
			degrees = 0;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (recycleSource && rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * Downloaded media lie in the app's external files folder under the last path segment of
	 * their address; null when that folder is not available.
	 */
	public static String getFilePathOfAsset(String url, Context context) {
		java.io.File externalStorage = context.getExternalFilesDir(null);
		if (externalStorage == null) {
			return null;
		}
		return externalStorage.getPath() + url.substring(url.lastIndexOf('/'));
	}

	public static String getRawMediaUriPath(Context context, int rawResId) {
		return "android.resource://" + context.getPackageName() + "/" + rawResId;
	}

	/*
	 * APP ACTIONS
	 */

	public static void openWebPage(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the app's store page. Returns false when no store or browser could take it.
	 */
	public static boolean rateApp(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(web);
				return true;
			} catch (ActivityNotFoundException notFound) {
				return false;
			}
		}
	}

	public static void startAndroidAppSettingsScreen(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isDeviceRotationEnabled(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	/**
	 * The FitSmart activity tracker talks over Bluetooth LE, so it needs a device that has it.
	 */
	public static boolean isActivityTrackerSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * After a FitSmart sync the workouts are shown in the feed.
	 */
	public static void showProperScreenAfterBatelliUpdate(Activity activity, IntentFactory intentFactory) {
		if (activity != null && !activity.isFinishing()) {
			activity.startActivity(intentFactory.createHomeScreen("FeedFragment"));
		}
	}

	public static void checkGoalProgress(UserAchievementsData userAchievementsData,
			GoalProgressNotification goalProgressNotification, LocalSettingsService localSettingsService) {
		if (userAchievementsData != null && goalProgressNotification != null) {
			goalProgressNotification.checkAndShowProgressStatus(userAchievementsData.getActiveGoalProgressInfo(),
					localSettingsService);
		}
	}

	public static void clearDisposable(Disposable... disposables) {
		for (Disposable disposable : disposables) {
			if (disposable != null) {
				disposable.dispose();
			}
		}
	}

	/*
	 * ADDRESSES
	 */

	public static String getLegalAndPrivacyUrl(LanguageCodeProvider languageCodeProvider,
			ConfigurationService configurationService) {
		String url = configurationService.getConfiguration().getLegalUrl();
		return url.replace(LANG_CODE_PLACEHOLDER, languageCodeProvider.getLanguageCode());
	}

	/**
	 * The user's avatar on the server. The profile's modification time is added so a changed
	 * profile image is not served from the cache.
	 */
	public static String getUseProfileImageURL(UserProfile userProfile, NetworkPreferences networkPreferences,
			Configuration configuration) {
		String url = configuration.getServerV3Url() + String.format(Locale.US, AVATAR_PATH, networkPreferences.getUserId());
		if (userProfile != null) {
			url += "?" + userProfile.getLastModified();
		}
		return url;
	}

	/**
	 * The plan's alias as offered in the plan chooser: cardio plans go by their plan alias, S&F
	 * plans by their plan family.
	 */
	public static String getAliasFromEntry(BasePlanTraining training, PlanType type) {
		if (type == PlanType.SF) {
			return training.getPlanFamilyAlias();
		}
		return training.getPlanAlias();
	}
}
