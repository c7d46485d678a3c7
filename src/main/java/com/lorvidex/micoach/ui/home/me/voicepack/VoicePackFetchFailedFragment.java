/*
 * Shows a retry view for failed narration fetching inside VoicePackSelectorActivity, flipping
 * between a retry child and a loading child. While attached it is registered with the host
 * activity as a fetching-failed listener. Retry switches to loading and asks the activity to fetch
 * again, and onFetchingFailed switches back to retry.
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
import com.lorvidex.micoach.ui.home.me.VoicePackFetchingFailedListener;

import roboguice.inject.InjectView;

public class VoicePackFetchFailedFragment extends MiCoachBaseFragment implements VoicePackFetchingFailedListener {

    /**
     * Child indexes in state_flipper; they must match the order of its children in the layout.
     */
    private static final int RETRY_ITEM_POS = 0;
    private static final int LOADING_ITEM_POS = 1;

    // @formatter:off
    @InjectView(R.id.btn_retry)
    private TextView buttonRetry;

    @InjectView(R.id.state_flipper)
    private ViewFlipper stateFlipper;
    // @formatter:on

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            retry();
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Registers only when the host is a VoicePackSelectorActivity; any other host sends no
        // callbacks, and onDetach unregisters the same way.
        VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
        if (voicePackSelectorActivity != null) {
            voicePackSelectorActivity.addFetchingFailedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
        if (voicePackSelectorActivity != null) {
            voicePackSelectorActivity.removeFetchingFailedListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice_pack_fetching_failed_item, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonRetry.setOnClickListener(retryClickListener);
        VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
        if (voicePackSelectorActivity != null) {
            // Restores the right child when the view is rebuilt: loading while a fetch is still
            // running, retry otherwise.
            stateFlipper.setDisplayedChild(voicePackSelectorActivity.isFetchingNarrations() ? LOADING_ITEM_POS
                    : RETRY_ITEM_POS);
        }
    }

    /**
     * Retries fetching the narrations
     */
    private void retry() {
        VoicePackSelectorActivity voicePackSelectorActivity = getVoicePackSelectorActivity();
        if (voicePackSelectorActivity != null) {
            // Shows loading before the fetch is requested; the view stays there until
            // onFetchingFailed flips it back.
            stateFlipper.setDisplayedChild(LOADING_ITEM_POS);
            voicePackSelectorActivity.fetchNarrations(true);
        }
    }

    /**
     * Returns current voice pack selector activity
     *
     * @return VoicePackSelectorActivity instance
     */
    @Nullable
    private VoicePackSelectorActivity getVoicePackSelectorActivity() {
        VoicePackSelectorActivity voicePackSelectorActivity = null;
        Activity activity = getActivity();
        // A null activity or any other activity type gives null, which every caller checks.
        if (activity instanceof VoicePackSelectorActivity) {
            voicePackSelectorActivity = (VoicePackSelectorActivity) activity;
        }
        return voicePackSelectorActivity;
    }

    @Override
    public void onFetchingFailed() {
        stateFlipper.setDisplayedChild(RETRY_ITEM_POS);
    }
}
