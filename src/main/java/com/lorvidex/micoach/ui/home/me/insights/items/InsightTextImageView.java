/*
 * A FrameLayout that inflates insight_text_image_view into itself and exposes its image and text
 * children, so callers can set an icon and a value without knowing the inner layout.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class InsightTextImageView extends FrameLayout {
    private ImageView icon;
    private TextView textView;

    public InsightTextImageView(Context context)
    {
        // All constructors chain to the three-argument one, so inflation runs exactly once whether
        // code or the XML inflater creates the view.
        this(context, null);
    }

    public InsightTextImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InsightTextImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Passing this as the root attaches the inflated children to the frame, and the lookups
        // below search from that root.
        View v = inflate(context, R.layout.insight_text_image_view, this);
        icon = (ImageView) v.findViewById(R.id.insight_text_image_image);
        textView = (TextView) v.findViewById(R.id.insight_text_image_text);
    }

    public ImageView getIcon()
    {
        return icon;
    }

    public TextView getTextView()
    {
        return textView;
    }
}
