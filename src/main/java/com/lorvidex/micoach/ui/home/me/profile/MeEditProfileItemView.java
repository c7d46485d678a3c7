/*
 * A vertical profile row with a title, a value, a separator and a spinner, configured from XML
 * attributes and then through setters. Attributes are read before the layout is inflated, and the
 * child views are looked up after it. showSpinner opens the spinner whose adapter, default
 * position and listener come from initSpinnerItems.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;

public class MeEditProfileItemView extends LinearLayout {

    private AdidasNewTextView titleText;

    private AdidasNewTextView valueText;

    private View separatorView;

    private Spinner spinner;

    public MeEditProfileItemView(Context context) {
        this(context, null);
    }

    public MeEditProfileItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeEditProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeEditProfileItemView, defStyleAttr, 0);
        // Styleable indices: 0 is the title, 1 the value, 2 separator visibility (default true)
        // and 3 ripple disabling (default false); missing strings come back null.
        String itemTitleText = typedArray.getString(0);
        String itemValueText = typedArray.getString(1);
        boolean separatorVisibility = typedArray.getBoolean(2, true);
        boolean disableRippleEffect = typedArray.getBoolean(3, false);
        typedArray.recycle();

        inflate(context, R.layout.edit_my_profile_item, this);

        if (!disableRippleEffect) {
            // use alpha value as ripple colour
            RippleHelper.applyRippleSimple(UIHelper.getColor(getContext(), R.color.grey_ripple_with_transparency), MeEditProfileItemView.this);
        }

        titleText = (AdidasNewTextView) findViewById(R.id.edit_my_profile_item_title_text);
        valueText = (AdidasNewTextView) findViewById(R.id.edit_my_profile_item_value);
        separatorView = findViewById(R.id.edit_my_profile_item_separator);
        spinner = (Spinner) findViewById(R.id.edit_my_profile_item_spinner);

        // False hides the separator with GONE, so it takes no space.
        setSeparatorVisibility(separatorVisibility ? VISIBLE : GONE);

        setTitleText(itemTitleText);
        setValueText(itemValueText);
    }

    /**
     * The listener is set last, after the adapter and the default position, which is selected
     * without animation.
     */
    public void initSpinnerItems(ToolbarSpinnerAdapter adapter, int defaultPosition, AdapterView.OnItemSelectedListener listener) {
        spinner.setAdapter(adapter);
        spinner.setSelection(defaultPosition, false);
        spinner.setOnItemSelectedListener(listener);
    }

    public void showSpinner() {
        // Opens the spinner's options as if the spinner were tapped.
        spinner.performClick();
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setValueText(String text) {
        valueText.setText(text);
    }

    public String getValueText() {
        // TextView turns setText(null) into empty text, so this returns an empty string rather
        // than null.
        return valueText.getText().toString();
    }

    public void setSeparatorVisibility(int visibility) {
        separatorView.setVisibility(visibility);
    }
}
