/*
 * Displays one onboarding page. createInstance stores the title, description and video resource
 * ids and the first-page flag in the argument bundle, so they survive fragment recreation.
 * onCreateView inflates the layout, prepares the TextureView through VideoHandlingHelper and hands
 * it the raw video as a URI. Playback starts on each onResume and again when the activity calls
 * playVideo after a page selection. It loops while playing, pauses in onPause and is released in
 * onDestroy.
 */
package com.lorvidex.micoach.ui.onboarding;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.VideoHandlingHelper;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Video on boarding fragment
 */
public class OnBoardingFragment extends RoboFragment {

    private static final String TITLE_RES_ID = "TitleResId";
    private static final String DESCRIPTION_RES_ID = "DescriptionResId";
    private static final String VIDEO_RES_ID = "VideoResId";
    /**
     * Passed to setForceStartPlaying; only the first page sets it to true.
     */
    private static final String IS_FIRST_ITEM = "IsFirstItem";

    private TextView titleTxt;
    private TextView descriptionTxt;

    @Inject
    private VideoHandlingHelper videoHandlingHelper;

    /**
     * @param onBoardingData data holder containing data to be displayed.
     * @param firstFragment whether the video should start playing right away.
     * @return instance of OnBoardingFragment
     */
    public static Fragment createInstance(OnBoardingData onBoardingData, boolean firstFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_RES_ID, onBoardingData.getTitleTxt());
        bundle.putInt(DESCRIPTION_RES_ID, onBoardingData.getDescriptionTxt());
        bundle.putInt(VIDEO_RES_ID, onBoardingData.getVideoUri());
        bundle.putBoolean(IS_FIRST_ITEM, firstFragment);

        OnBoardingFragment fragment = new OnBoardingFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        titleTxt = (TextView) v.findViewById(R.id.on_boarding_title_text);
        descriptionTxt = (TextView) v.findViewById(R.id.on_boarding_description_text);
        TextureView tv = (TextureView) v.findViewById(R.id.on_boarding_video_view);
        // The texture view is prepared with the helper's default size before setData gives the
        // helper a video source.
        videoHandlingHelper.initTextureViewDefaultSize(tv, null);
        // setData writes into titleTxt and descriptionTxt, so it must run after both are looked up
        // above.
        setData();
        return v;
    }

    private void setData() {
        Bundle bundle = getArguments();
        titleTxt.setText(bundle.getInt(TITLE_RES_ID));
        descriptionTxt.setText(bundle.getInt(DESCRIPTION_RES_ID));
        // The raw resource id is turned into a media path string by UIHelper and then parsed into
        // the Uri the helper plays.
        videoHandlingHelper.setVideoSourceData(Uri.parse(UIHelper
                .getRawMediaUriPath(getActivity(), bundle.getInt(VIDEO_RES_ID))));
        videoHandlingHelper.setForceStartPlaying(bundle.getBoolean(IS_FIRST_ITEM));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts each time the fragment resumes, for example on returning from the
        // background.
        playVideo();
    }

    @Override
    public void onPause() {

        // Pausing before the superclass call stops the video while the fragment is still fully
        // attached.
        videoHandlingHelper.pauseMediaPlayer();
        super.onPause();
    }

    /**
     * Release video
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoHandlingHelper.onDestroy();
    }

    public void playVideo() {
        // The null check skips playback when the helper has not been injected yet.
        if (videoHandlingHelper != null) {
            videoHandlingHelper.startMediaPlayer();
            videoHandlingHelper.setLooping(true);
        }
    }
}
