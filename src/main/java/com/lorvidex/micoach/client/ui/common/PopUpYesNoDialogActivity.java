package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MaterialDialogBaseActivity;
import com.lorvidex.micoach.client.ui.UIHelper;

import roboguice.inject.InjectView;

/**
 * Dialog screen for simple Yes/No questions.
 * 
 */
public class PopUpYesNoDialogActivity extends MaterialDialogBaseActivity {

	private static final String POPUP_QUESTION = "popupquestion";
	public static final String CANCEL_TYPE = "CancelType";
	public static final int BOTTOM_CANCEL_TYPE = 10;

	public static final String EXTRA_OK_TEXT = "oktext";
	public static final String EXTRA_BAIL_TEXT = "bailtext";
	public static final String EXTRA_MAIN_TEXT = "maintext";
	public static final String EXTRA_TITLE_TEXT = "PopUpYesNoDialogActivity.TitleResId";
	public static final String EXTRA_BUNDLE = "PopUpYesNoDialogActivity.ExtraBundle";
	private static final String EXTRA_ACCEPT_STRINGS = "PopUpYesNoDialogActivity.AcceptStrings";
	private static final String EXTRA_UNDERLINED_CANCEL = "underlinedCancelButton";

	private static final String SCREEN = "screen";

	public static final int NO_RES_ID = 0;

	/**
	 * Creates intent to start {@link PopUpYesNoDialogActivity}. {@code okTextResId} will be shown as text on the OK/Positive button. {@code bailTextResId} will be shown as
	 * text on the Cancel/Negative button, {@code mainTextResId} is the text displayed above the buttons and {@code titleTextResId}
	 * is the title of dialog shown above separator.
	 */
	public static Intent createIntent(Context context, @StringRes int okTextResId, @StringRes int bailTextResId, @StringRes int mainTextResId, @StringRes int titleTextResId) {
		return createIntent(context, okTextResId, bailTextResId, mainTextResId, titleTextResId, null);
	}

	/**
	 * Creates intent to start {@link PopUpYesNoDialogActivity}. {@code okTextResId} will be shown as text on the OK/Positive button. {@code bailTextResId} will be shown as
	 * text on the Cancel/Negative button, {@code mainTextResId} is the text displayed above the buttons and {@code titleTextResId}
	 * is the title of dialog shown above separator. {@code showUnderlinedCancelButton} shows the underlined cancel button
	 * instead of the regular one.
	 */
	public static Intent createIntent(Context context, @StringRes int okTextResId, @StringRes int bailTextResId, @StringRes int mainTextResId, @StringRes int titleTextResId, boolean showUnderlinedCancelButton) {
		// null cannot be a boolean, so this call resolves to the Bundle overload rather than to
		// itself.
		Intent i = createIntent(context, okTextResId, bailTextResId, mainTextResId, titleTextResId, null);
		i.putExtra(EXTRA_UNDERLINED_CANCEL, showUnderlinedCancelButton);

		return i;
	}

	/**
	 * Creates intent to start {@link PopUpYesNoDialogActivity}; {@code extras} are returned with the result.
	 */
	public static Intent createIntent(Context context, @StringRes int okTextResId, @StringRes int bailTextResId, @StringRes int mainTextResId, @StringRes int titleTextResId, Bundle extras) {
		Intent i = new Intent(context, PopUpYesNoDialogActivity.class);

		i.putExtra(EXTRA_OK_TEXT, okTextResId);
		i.putExtra(EXTRA_BAIL_TEXT, bailTextResId);
		i.putExtra(EXTRA_MAIN_TEXT, mainTextResId);
		i.putExtra(EXTRA_TITLE_TEXT, titleTextResId);
		if (extras != null) {
			i.putExtra(EXTRA_BUNDLE, extras);
		}

		return i;
	}

	/**
	 * Creates intent to start {@link PopUpYesNoDialogActivity}. This factory method
	 * accepts text as strings, in this case resources for strings should not be
	 * passed. If for example text resource is passed for title it will be
	 * ignored.
	 * 
	 * On the other hand, this method can't pass a {@link Bundle}
	 */
	public static Intent createIntent(Context context, @StringRes int okTextResId, @StringRes int bailTextResId, String mainText, String titleText) {
		Intent i = new Intent(context, PopUpYesNoDialogActivity.class);

		i.putExtra(EXTRA_OK_TEXT, okTextResId);
		i.putExtra(EXTRA_BAIL_TEXT, bailTextResId);
		i.putExtra(EXTRA_MAIN_TEXT, mainText);
		i.putExtra(EXTRA_TITLE_TEXT, titleText);
		// Marks the main and title extras as Strings. onCreateEx then reads them with
		// getStringExtra instead of getIntExtra, so the two kinds must not share these keys.
		i.putExtra(EXTRA_ACCEPT_STRINGS, true);

		return i;
	}

	@Override
	protected boolean useButtons() {
		return true;
	}

	@InjectView(R.id.text)
	private TextView tvDialogText;

	@InjectView(R.id.tvTitle)
	private TextView tvTitle;

	private int fOkScreen;
	private int fFailScreen;

	private Bundle extras;

	@Override
	protected int getContentLayoutRes() {
		return R.layout.old_popup_question;
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		Intent intent = getIntent();

		extras = intent.getBundleExtra(EXTRA_BUNDLE);

		// NO_RES_ID (0) means the button keeps its layout text.
		int okButtonText = intent.getIntExtra(EXTRA_OK_TEXT, NO_RES_ID);
		int cancelButtonText = intent.getIntExtra(EXTRA_BAIL_TEXT, NO_RES_ID);

		String mainTextString = null;
		String titleTextString = null;
		int mainText = NO_RES_ID, titleText = NO_RES_ID;

		if (acceptStrings()) {
			mainTextString = intent.getStringExtra(EXTRA_MAIN_TEXT);
			titleTextString = intent.getStringExtra(EXTRA_TITLE_TEXT);
		} else {
			mainText = intent.getIntExtra(EXTRA_MAIN_TEXT, NO_RES_ID);
			titleText = intent.getIntExtra(EXTRA_TITLE_TEXT, NO_RES_ID);
		}

		// The title is hidden when it has no resource id in resource mode, or is null or empty in
		// string mode.
		if ((!acceptStrings() && titleText != NO_RES_ID) || (acceptStrings() && !TextUtils.isEmpty(titleTextString))) {
			tvTitle.setText(getExtraText(titleText, titleTextString));
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		// None of the factories here set these screen ids. Callers add them to the intent
		// themselves, and they are echoed back unchanged in the result.
		fOkScreen = intent.getIntExtra("GotoScreen", NO_RES_ID);
		fFailScreen = intent.getIntExtra("GotoScreenCancel", NO_RES_ID);

		if (okButtonText != NO_RES_ID) okButton.setText(okButtonText);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOK();

			}
		});

		// Without cancel text there is no cancel button at all, and the underlined-cancel flag is
		// ignored.
		if (cancelButtonText != NO_RES_ID) {
			cancelButton.setText(cancelButtonText);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBail();

				}
			});

			// Only one of the two cancel buttons is visible at a time.
			boolean bottomCancelEnabled = getIntent().getBooleanExtra(EXTRA_UNDERLINED_CANCEL, false);
			if (bottomCancelEnabled) {
				UIHelper.setViewVisibility(this.bottomCancelButton, true);
				UIHelper.setViewVisibility(this.cancelButton, false);
				this.bottomCancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						bottomCancelClicked();
					}
				});
			} else {
				UIHelper.setViewVisibility(this.bottomCancelButton, false);
				UIHelper.setViewVisibility(this.cancelButton, true);
			}
		} else {
			cancelButton.setVisibility(View.GONE);
			okButton.requestLayout();
		}

		// When no main text is given, the layout's own text stays.
		if ((!acceptStrings() && mainText != NO_RES_ID) || (acceptStrings() && !TextUtils.isEmpty(mainTextString))) {
			tvDialogText.setText(getExtraText(mainText, mainTextString));
		}
	}

	/**
	 * A resource id takes precedence. In string mode the ids stay NO_RES_ID, so the string is
	 * returned.
	 */
	private String getExtraText(@StringRes int extraStringResId, String extraTextString) {
		return extraStringResId != NO_RES_ID ? getString(extraStringResId) : extraTextString;
	}

	private boolean acceptStrings() {
		return getIntent().getBooleanExtra(EXTRA_ACCEPT_STRINGS, false);
	}

	/**
	 * Back counts as a cancel and returns the same result data as the cancel button.
	 */
	@Override
	public void onBackPressed() {
		onBail();
	}

	private Intent createResultIntent() {
		Intent intent = new Intent();

		// Result data always carries the screen tag and both target screen ids, plus the caller's
		// bundle if one was given.
		intent.putExtra(SCREEN, POPUP_QUESTION);
		intent.putExtra("GotoScreen", fOkScreen);
		intent.putExtra("GotoScreenCancel", fFailScreen);

		if (extras != null) {
			intent.putExtra(EXTRA_BUNDLE, extras);
		}

		return intent;
	}

	/**
	 * This cancel is distinct from an ordinary one. The result holds only CANCEL_TYPE =
	 * BOTTOM_CANCEL_TYPE, with no screen ids or caller bundle, so callers can tell the two apart.
	 */
	private void bottomCancelClicked() {
		final Intent intent = new Intent();
		intent.putExtra(PopUpYesNoDialogActivity.CANCEL_TYPE, PopUpYesNoDialogActivity.BOTTOM_CANCEL_TYPE);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	public void onBail() {
		setResult(Activity.RESULT_CANCELED, createResultIntent());
		finish();
	}

	public void onOK() {
		setResult(Activity.RESULT_OK, createResultIntent());
		finish();
	}

}
