/*
 * The ViewPager calls transformPage for each page with its position relative to the centre: 0 is
 * centred, -1 is one page to the left and 1 is one page to the right. The text layout is pushed
 * further in the page's own direction. The video moves the opposite way, scaled by page width over
 * video width, which gives a parallax effect. The whole page fades as it moves away from the
 * centre.
 */
package com.lorvidex.micoach.ui.onboarding;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.micoach.R;

/**
 * Moves text and video of an onboarding page at different speeds and fades the page out while swiping.
 */
public class OnBoardingPageTransformer implements ViewPager.PageTransformer {

    private static final float TRANSPARENT = 0.0f;
    private static final float OPAQUE = 1.0f;
    private static final float DEFAULT_ANIMATION_SPEED_FACTOR = 1.5f;


    private int videoWidth;

    public OnBoardingPageTransformer(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public void transformPage(View view, float position) {
        // Adds the page's own offset again, so the text moves twice as fast as the page; for
        // example a 1080px page at 0.5 gets 540px extra.
        float translation = view.getWidth() * position;
        // For example 1080 / 540 = 2; the 1.5 default below is used only if this ratio comes out
        // negative.
        float animationSpeedFactor = (float) view.getWidth() / videoWidth;
        View textLayout = view.findViewById(R.id.on_boarding_text_layout);
        textLayout.setTranslationX(translation);

        View viewVideo = view.findViewById(R.id.on_boarding_video_view);
        // Opposite direction to the page; with videoWidth 540, position 0.5 and factor 2, the
        // video shifts by -540px.
        float viewTranslation = videoWidth * -position;
        viewVideo.setTranslationX(viewTranslation * (animationSpeedFactor < 0 ? DEFAULT_ANIMATION_SPEED_FACTOR : animationSpeedFactor));

        // Fully transparent one page or more away from the centre; in between, alpha is 1 -
        // |position|, so 0.25 gives 0.75.
        if (position <= -1.0f || position >= 1.0f) {
            view.setAlpha(TRANSPARENT);
        } else if (position == 0.0f) {
            view.setAlpha(OPAQUE);
        } else {

            view.setAlpha(OPAQUE - Math.abs(position));
        }
    }
}
