/*
 * Holds three resource ids for one onboarding page: the raw video, the title string and the
 * description string. OnBoardingFragment.createInstance copies them into fragment arguments.
 * getVideoUri returns the raw resource id, not a URI.
 */
package com.lorvidex.micoach.ui.onboarding;

/**
 * Data holder for Video on boarding fragments
 */
public class OnBoardingData {
    private int videoRawResId;
    private int titleTxtResId;
    private int descriptionTxtResId;

    public OnBoardingData(int videoRawResId, int titleTxtResId, int descriptionTxtResId) {
        this.videoRawResId = videoRawResId;
        this.titleTxtResId = titleTxtResId;
        this.descriptionTxtResId = descriptionTxtResId;
    }

    public int getVideoUri() {
        return videoRawResId;
    }

    public int getTitleTxt() {
        return titleTxtResId;
    }

    public int getDescriptionTxt() {
        return descriptionTxtResId;
    }
}
