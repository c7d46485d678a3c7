/*
 * Horizontal row that inflates a bullet image and a text view into itself and styles them from the
 * BulletTextView XML attributes. The text color and the bullet tint both default to white when
 * unset. Every constructor funnels into init, so textView is always assigned before setText can be
 * called.
 */
package com.lorvidex.micoach.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Text view with bullet image at the left
 * 
 */
public class BulletTextView extends LinearLayout {

    private TextView textView;

    public BulletTextView(final Context context) {
        this(context, null);
    }

    public BulletTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attributeSet, final int defStyle) {
        setOrientation(LinearLayout.HORIZONTAL);

        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below only work after this line.
        inflate(context, R.layout.feed_popup_description_item, this);

        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BulletTextView, defStyle, 0);

        // indices into R.styleable.BulletTextView: 1 = text, 0 = text color, 2 = bullet color
        final String text = a.getString(1);
        final int textColor = a.getColor(0, Color.WHITE);
        final int imageColor = a.getColor(2, Color.WHITE);

        textView = (TextView) findViewById(R.id.tv_feed_popup_description_item);
        final ImageView bullet = (ImageView) findViewById(R.id.bullet);

        textView.setTextColor(textColor);
        // SRC_ATOP paints the color only over the bullet's non-transparent pixels, which tints its
        // shape.
        bullet.setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);

        // A missing or empty text attribute leaves whatever text the inflated layout already
        // holds.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        // Every attribute value is read before the TypedArray is recycled.
        a.recycle();

    }

    public void setText(final String text) {
        textView.setText(text);
    }
}
