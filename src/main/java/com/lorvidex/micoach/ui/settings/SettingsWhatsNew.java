/*
 * Activity that plays the firmware-update video inside the pairing layout. It takes its title and
 * an onboarding flag from the intent extras that createWhatsNewScreen writes. The video view
 * reports playback start and end to this activity, which relabels the single skip/done button. The
 * skip button, the toolbar up arrow and the system back key all end in onBackPressed, so leaving
 * always finishes the screen, and from onboarding it also opens the home screen.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairVideoWithTextView;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.ui.batelli.BatelliPairingStatusView;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Setting screen to show the batelli firmware upgrade video
 */
public class SettingsWhatsNew extends AdidasToolbarActivity implements BatelliPairVideoWithTextView.BatelliPairVideoStatusListener {
	
	/** private constants for extras **/
	private static final String IS_FROM_ON_BOARDING = "is_from_onboarding";
	private static final String TITLE_RES_ID = "titleResId";
	
	/** injected services **/
	@Inject
	private IntentFactory intentFactory;
	
	/** injected views **/
	@InjectView(R.id.batelli_pairing_progress)
	private BatelliPairingStatusView statusView;
	
	/** injected views **/
	@InjectView(R.id.batelli_pairing_video)
	private BatelliPairVideoWithTextView videoView;
	
	@InjectView(R.id.batelli_pairing_skip)
	private AdidasNewTextView skipText;
	
	/** local progress indicator **/
	private static final int PROGRESS = 0;
	
	private boolean isOnBoarding;
	
	/*
	 * @see com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity#onCreateEx(android.os.Bundle)
	 */
	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
	    
	    // If no title extra was supplied, the onboarding title resource is used instead.
	    int titleResId = getIntent().getIntExtra(TITLE_RES_ID, R.string.activity_tracker_onboarding_title);
	    
	    setTitle(titleResId);
		
	    // Registers this activity for onVideoStarted/onVideoEnded; onDestroy removes the
	    // registration again.
	    videoView.setVideoCallbacks(this);
	    
	    // A missing key reads as false, so only callers that pass true get the home-screen
	    // redirect on exit.
	    isOnBoarding = getIntent().getExtras().getBoolean(IS_FROM_ON_BOARDING);
		
		// The skip/done button has no handling of its own; it behaves exactly like pressing back.
		statusView.enableSkipButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this activity first; the home screen is then started only
		// for the onboarding flow, so onboarding continues to home instead of to whatever screen
		// came before.
		if (isOnBoarding) {
			startActivity(intentFactory.createHomeScreen());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The toolbar up arrow goes through onBackPressed so that the onboarding redirect also
		// applies to it.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sets the video view back to the firmware-update-started state with progress
		// 0 before playback resumes.
		videoView.setViewCalledFromSettings(true);
		videoView.setStatus(BatelliSyncStatus.BatelliFirmwareUpdateStarted, PROGRESS);
		videoView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callback so the video view no longer refers to this destroyed activity.
		videoView.setVideoCallbacks(null);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_batelli_pairing;
	}
	
	/**
	 * Create new {@link SettingsWhatsNew} Intent
	 * 
	 * @param context
	 *          from where intent should be created
	 * @param isFromOnBoarding
	 * 			flag for checking if video was launched from on boarding process
	 * @param titleResId
	 *          Android resource id for title  
	 * @return Intent
	 */
	public static Intent createWhatsNewScreen(Context context, boolean isFromOnBoarding, final int titleResId) {
		// The extras use the same key constants that onCreateEx reads, so the two stay matched.
		Intent whatsNewIntent = new Intent(context, SettingsWhatsNew.class);
		whatsNewIntent.putExtra(IS_FROM_ON_BOARDING, isFromOnBoarding);
		whatsNewIntent.putExtra(TITLE_RES_ID, titleResId);
		
		return whatsNewIntent;
	}

	@Override
	public void onVideoStarted() {
		// While the video plays the button reads skip; after it ends it reads done, with the same
		// click handler.
		statusView.setSkipButtonText(R.string.kSkipStr);
	}

	@Override
	public void onVideoEnded() {
		statusView.setSkipButtonText(R.string.done);
	}
	
}
