/*
 * Shows one voice pack as a pager page. It reads the narration passed in its arguments, draws that
 * narration's image and title, and flips a ViewFlipper to the panel for the pack's
 * VoicePackStatus. Button clicks go through the hosting VoicePackSelectorActivity to its
 * NarrationDownloadService, and the loading panel is shown first. Results come back through the
 * VoicePackDownloadListener callbacks, which the fragment registers for between onAttach and
 * onDetach and filters by narration id. When the host is not that activity, service calls are
 * skipped and the status comes from offline storage alone.
 */
package com.lorvidex.micoach.ui.home.me.voicepack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.net.communication.task.util.VoicePackHelper;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import roboguice.inject.InjectView;

public class VoicePackFragment extends MiCoachBaseFragment implements VoicePackDownloadListener
{

	/**
	 * Key under which createInstance stores the whole NarrationDescription, not only its id; init
	 * reads it back.
	 */
	private static final String EXTRA_NARRATION_DESCRIPTION = "VoicePackFragment.NarrationId";

	/**
	 * Stays 0 until init runs from onViewCreated; each listener callback compares its event id
	 * against this value.
	 */
	private int narrationId;

	/**
	 * Its children are indexed by VoicePackStatus values; see showNarrationState.
	 */
	@InjectView(R.id.voice_pack_state_flipper)
	private ViewFlipper viewFlipper;

	@InjectView(R.id.background)
	private VoicePackBackgroundImageView background;

	@InjectView(R.id.btn_download)
	private TextView btnDownload;

	@InjectView(R.id.select_button)
	private TextView btnSelect;

	@InjectView(R.id.btn_retry)
	private TextView btnRetry;

	@InjectView(R.id.narration_title)
	private TextView tvNarrationTitle;

	private final View.OnClickListener downloadButtonClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			downloadNarration();
		}
	};

	private final View.OnClickListener selectButtonClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			selectNarration();
		}

	};
	
	private final View.OnClickListener retryButtonClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			retry();
		}

	};
	
	/**
	 * The pager adapter builds pages with this factory. The description travels in the arguments
	 * bundle, so it is still there when the fragment is recreated.
	 */
	public static VoicePackFragment createInstance(NarrationDescription narrationDescription)
	{

		VoicePackFragment voicePackFragment = new VoicePackFragment();

		Bundle args = new Bundle();
		args.putParcelable(EXTRA_NARRATION_DESCRIPTION, narrationDescription);
		voicePackFragment.setArguments(args);

		return voicePackFragment;
	}

	/**
	 * Does nothing when no service is reachable. Otherwise it shows LOADING before the request,
	 * and a later callback for this id replaces it with DOWNLOADED or ERROR.
	 */
	private void downloadNarration()
	{
		NarrationDownloadService narrationDownloadService = getNarrationDownloadService();
		if (narrationDownloadService != null)
		{
			showNarrationState(VoicePackStatus.LOADING);
			narrationDownloadService.downloadNarration(narrationId);
		}
	}

	/**
	 * LOADING stays on screen until onNarrationSelected reports this id, or another event for it
	 * arrives.
	 */
	private void selectNarration()
	{
		NarrationDownloadService narrationDownloadService = getNarrationDownloadService();
		if (narrationDownloadService != null)
		{
			showNarrationState(VoicePackStatus.LOADING);
			narrationDownloadService.selectNarration(narrationId);
		}
	}
	
	/**
	 * The retry button takes the same path as the download button.
	 */
	private void retry() 
	{
		downloadNarration();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.voice_pack_item_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// init must run here, after the view exists, because it writes to the layout's views.
		init();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Registering on attach and unregistering in onDetach means only attached pages receive
		// download events.
		VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
		if (voicePackSelectorActivity != null)
		{
			voicePackSelectorActivity.addDownloadListener(this);
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
		if (voicePackSelectorActivity != null)
		{
			voicePackSelectorActivity.removeDownloadListener(this);
		}
	}
	
	/**
	 * Returns null when the host is not a VoicePackSelectorActivity; callers treat that as having
	 * no service.
	 */
	@Nullable
	private NarrationDownloadService getNarrationDownloadService()
	{
		NarrationDownloadService narrationDownloadService = null;

		VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
		if (voicePackSelectorActivity != null)
		{
			narrationDownloadService = voicePackSelectorActivity.getNarrationDownloadService();
		}

		return narrationDownloadService;
	}

	@Nullable
	private VoicePackSelectorActivity getVoicePackSelectorActivity()
	{
		VoicePackSelectorActivity voicePackSelectorActivity = null;

		Activity activity = getActivity();
		// instanceof is false for null, so this also yields null while the fragment has no
		// activity.
		if (activity instanceof VoicePackSelectorActivity)
		{
			voicePackSelectorActivity = (VoicePackSelectorActivity) activity;
		}

		return voicePackSelectorActivity;
	}

	private void init()
	{
		// Expects arguments set by createInstance; any other construction leaves no description
		// here.
		NarrationDescription narrationDescription = (NarrationDescription) getArguments().getParcelable(EXTRA_NARRATION_DESCRIPTION);

		narrationId = narrationDescription.getNarrationId();
		background.showNarrationImage(narrationId);
		tvNarrationTitle.setText(narrationDescription.getName());
		btnDownload.setOnClickListener(downloadButtonClickListener);
		btnSelect.setOnClickListener(selectButtonClickListener);
		btnRetry.setOnClickListener(retryButtonClickListener);

		showNarrationState(getVoicePackStatus());
	}

	/**
	 * Asks the service when one is available. Otherwise it only checks offline storage, so it can
	 * return only DOWNLOADED or TO_DOWNLOAD and never LOADING, CURRENTLY_SELECTED or ERROR.
	 */
	@VoicePackStatus
	private int getVoicePackStatus()
	{
		int voicePackStatus;
		NarrationDownloadService narrationDownloadService = getNarrationDownloadService();
		if(narrationDownloadService != null)
		{
			voicePackStatus = narrationDownloadService.getVoicePackStatus(narrationId);
		}
		else 
		{
			boolean isOffline = VoicePackHelper.isNarrationOffline(getApplicationContext(), narrationId);
			voicePackStatus = isOffline ? VoicePackStatus.DOWNLOADED : VoicePackStatus.TO_DOWNLOAD;
		}
		
		return voicePackStatus;
	}
	
	private void showNarrationState(@VoicePackStatus int status)
	{
		// The status is used directly as the child index, so the flipper's children must follow
		// VoicePackStatus order: 0 downloaded, 1 to download, 2 loading, 3 selected, 4 error.
		viewFlipper.setDisplayedChild(status);
	}

	@Override
	public void onNarrationDownloaded(int narrationId)
	{
		// Every attached page receives every event, and only the page showing this id changes.
		if(this.narrationId == narrationId) 
		{
			showNarrationState(VoicePackStatus.DOWNLOADED);
		}
	}

	/**
	 * Two pages react to a selection. Selecting 7 while 5 was active sets page 7 to
	 * CURRENTLY_SELECTED directly, and page 5 recomputes its own status through
	 * getVoicePackStatus.
	 */
	@Override
	public void onNarrationSelected(int narrationId, int previousId)
	{
		if(this.narrationId == narrationId) 
		{
			showNarrationState(VoicePackStatus.CURRENTLY_SELECTED);
		} 
		else if(this.narrationId == previousId) 
		{
			showNarrationState(getVoicePackStatus());
		}
	}

	@Override
	public void onNarrationDownloadFailed(int alertId, Throwable t, int narrationId)
	{
		// The alert id and cause are unused here, because the activity shows the message; this
		// page only switches to the error panel.
		if(this.narrationId == narrationId) 
		{
			showNarrationState(VoicePackStatus.ERROR);
		}
	}
}
