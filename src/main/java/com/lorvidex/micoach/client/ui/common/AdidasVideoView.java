package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the movement videos. It fills the space the layout gives it instead of shrinking
 * to the video's aspect ratio, so the video area does not jump when a video is loaded.
 */
public class AdidasVideoView extends VideoView {

    public AdidasVideoView(Context context) {
        super(context);
    }

    public AdidasVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdidasVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
