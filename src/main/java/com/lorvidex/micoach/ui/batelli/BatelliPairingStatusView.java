/*
 * Shows the progress and result of a device pairing or sync. It is a vertical layout holding a
 * rectangular progress bar and a line, both tinted with the theme accent colour, plus a bottom
 * area of messages and one shared button. Callers store the done, try-again and close listeners
 * and the two message flags first, then call setStatus. showBottomLayout clears the bottom area
 * through hideBottomLayout, then shows the views for that status and attaches the listener stored
 * at that moment. The view registers for theme changes when built and animates the bars to the new
 * accent colour.
 */
package com.lorvidex.micoach.ui.batelli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.ui.common.views.RectangleProgressIndicator;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;

public class BatelliPairingStatusView extends LinearLayout implements ThemeChangeListener
{

	private RectangleProgressIndicator progressView;
	private View progressLine;
	private int progress;

	private AdidasRippleButton button;
	private View.OnClickListener doneClickListener;
	private View.OnClickListener tryAgainClickListener;
	private View.OnClickListener closeClickListener;
	/**
	 * Last colour applied to the bars, including the in-between colours of a running animation;
	 * themeChanged starts its animation from it.
	 */
	private int accentColor;
	/**
	 * Set by the firmware update started, upload success and update finished statuses, and never
	 * cleared in this class. Once set, a later sync-finished status no longer shows the success
	 * message.
	 */
	private boolean isFirmwareUpdated;
	/**
	 * While true, the failure statuses attach the try-again listener but show no message.
	 */
	private boolean isActivityGoingDown;
	/**
	 * Picks the message for failure statuses: true shows the sync error, false shows the no-device
	 * message.
	 */
	private boolean noDeviceErrorMessageShown;

	public BatelliPairingStatusView(Context context)
	{
		this(context, null);
	}
	
	public BatelliPairingStatusView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public BatelliPairingStatusView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		setOrientation(VERTICAL);
		inflate(context, R.layout.batelli_pairing_status_view, this);

		progressView = (RectangleProgressIndicator) findViewById(R.id.batelly_pairing_status_view_progress);
		progressLine = findViewById(R.id.batelly_pairing_status_view_progress_line);

		button = (AdidasRippleButton) findViewById(R.id.batelli_wrong_user_try_again);

		// Goes through setProgressColor so accentColor is recorded and themeChanged has a colour
		// to start from.
		setProgressColor(AdidasTheme.accentColor);
		AdidasTheme.addThemeChangeListener(this);
	}

	public void setVideoButtonClickListener(OnClickListener videoClickListener)
	{
		findViewById(R.id.paired_device_play_video_button).setOnClickListener(videoClickListener);
	}

	public void setProgress(int progress)
	{
		// The progress line is visible only for non-zero progress, so 0 hides it and any other
		// value, negative included, shows it.
		UIHelper.setViewVisibility(progress != 0, progressLine);
		this.progress = progress;
		progressView.setProgress(progress);
	}

	public int getProgress()
	{
		return progress;
	}

	public void setStatus(BatelliSyncStatus status, int progress)
	{
		// Only the status decides the bottom area; the progress passed here is not applied to the
		// bar.
		showBottomLayout(status);
	}

	private void setProgressColor(int color)
	{
		this.accentColor = color;
		progressView.setProgressColor(color);
		progressLine.setBackgroundColor(color);
	}

	@Override
	public void themeChanged()
	{
		// If an earlier animation is still running, this is its latest in-between colour, so the
		// new animation continues from what is on screen.
		int oldColor = accentColor;
		int newColor = AdidasTheme.accentColor;

		ColorValueAnimator anim = new ColorValueAnimator(oldColor, newColor, getResources().getInteger(R.integer.theme_transition_animation_duration))
		{

			@Override
			protected void changeColor(int color)
			{
				setProgressColor(color);
			}
		};

		anim.start();
	}

	private void showBottomLayout(BatelliSyncStatus status)
	{
		// Starts from a fully hidden area with the try-again text, so no view or text is left over
		// from the previous status.
		hideBottomLayout();
		button.setVisibility(VISIBLE);
		// The turned-off message shows by default; the in-progress cases below hide it again.
		findViewById(R.id.batelly_pairing_status_view_error_turned_off).setVisibility(View.VISIBLE);
		switch (status)
		{
			case PairingNoDeviceFound:
				findViewById(R.id.batelly_pairing_status_view_no_device).setVisibility(VISIBLE);
				// The listener is copied now, so a try-again listener stored after this call takes
				// effect only on the next setStatus.
				button.setOnClickListener(tryAgainClickListener);
				break;
			case BatelliFirmwareUpdateFailed:
			case PairingOrSyncFailed:
			case BatelliSyncingError:
			case BatelliSyncingCanceled:
				if (!isActivityGoingDown)
				{
					if (noDeviceErrorMessageShown)
					{
						findViewById(R.id.batelly_pairing_status_view_sync_error).setVisibility(VISIBLE);
					}
					else
					{
						findViewById(R.id.batelly_pairing_status_view_no_device).setVisibility(VISIBLE);
					}
				}
				button.setOnClickListener(tryAgainClickListener);
				break;
			case BatelliBatteryCritical:
				button.setOnClickListener(closeClickListener);
				// Without this the button keeps the try-again text set by hideBottomLayout.
				button.setText(R.string.kCloseStr);
				break;
			case BatellionFirmwareUpdateFinished:
				button.setOnClickListener(doneClickListener);
				button.setText(R.string.done);
				isFirmwareUpdated = true;
				break;
			case BatelliSyncingFinished:
				button.setOnClickListener(doneClickListener);
				if (!isFirmwareUpdated)
				{
					findViewById(R.id.batelly_pairing_status_view_sync_success).setVisibility(VISIBLE);
				}
				button.setText(R.string.done);
				break;
			case BatelliFirmwareUpdateStarted:
				isFirmwareUpdated = true;
				findViewById(R.id.batelly_pairing_status_view_status_layout).setVisibility(VISIBLE);
				findViewById(R.id.batelly_pairing_status_view_subtitle).setVisibility(VISIBLE);
				findViewById(R.id.batelly_pairing_status_view_error_turned_off).setVisibility(GONE);
				button.setVisibility(GONE);
				break;
			case BatelliFirmwareUploadSuccess:
				// No break on purpose: the flag is set, then the case continues into the default
				// in-progress layout.
				isFirmwareUpdated = true;
			// Any status not listed shows the status layout and subtitle with no button, as an
			// update in progress does.
			default:
				findViewById(R.id.batelly_pairing_status_view_status_layout).setVisibility(VISIBLE);
				findViewById(R.id.batelly_pairing_status_view_subtitle).setVisibility(VISIBLE);
				findViewById(R.id.batelly_pairing_status_view_error_turned_off).setVisibility(GONE);
				button.setVisibility(GONE);
				break;
		}
	}

	/**
	 * Hides every bottom view, including the button, and puts the try-again text back.
	 * showBottomLayout and enableSkipButton both call it before showing their own views.
	 */
	public void hideBottomLayout()
	{
		button.setText(R.string.batelli_try_again);
		button.setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_sync_success).setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_sync_error).setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_no_device).setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_error_turned_off).setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_status_layout).setVisibility(GONE);
		findViewById(R.id.batelly_pairing_status_view_subtitle).setVisibility(GONE);
	}
	
	public void setDoneClickListner(View.OnClickListener doneClickListener)
	{
		this.doneClickListener = doneClickListener;
	}
	
	public void setTryAgainClickListener(OnClickListener tryAgainClickListener)
	{
		this.tryAgainClickListener = tryAgainClickListener;
	}

	/**
	 * Shows only the button, with the skip text and this listener. The listener stays until the
	 * next setStatus replaces it.
	 */
	public void enableSkipButton(View.OnClickListener skipButtonListener)
	{
		hideBottomLayout();
		button.setVisibility(VISIBLE);
		button.setText(R.string.kSkipStr);
		button.setOnClickListener(skipButtonListener);
	}
	
	/**
	 * Changes only the button text; its visibility and listener stay as they are.
	 */
	public void setSkipButtonText(int textResId)
	{
		button.setText(textResId);
	}

	public void setCloseClickListener(OnClickListener closeClickListener)
	{
		this.closeClickListener = closeClickListener;
	}

	public void setActivityGoingDown(boolean isActivityGoingDown)
	{
		this.isActivityGoingDown = isActivityGoingDown;
	}

	public void setNoDeviceErrorMessageShown(boolean noDeviceErrorMessageShown)
	{
		this.noDeviceErrorMessageShown = noDeviceErrorMessageShown;
	}
}
