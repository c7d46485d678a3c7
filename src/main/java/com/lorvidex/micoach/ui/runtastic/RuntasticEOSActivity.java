/*
 * Shows a full-screen notice built from four string extras: a title, an HTML description, a button
 * label and a link, with a close button and a read-more button. onCreateEx fills the views from
 * the intent, sets this activity as the click listener and puts a circular ripple on the close
 * icon. onClick then either leaves through the back action or opens the stored link as a web page,
 * logging a warning if that throws.
 */
package com.lorvidex.micoach.ui.runtastic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachParallaxBaseActivity;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class RuntasticEOSActivity extends MiCoachParallaxBaseActivity implements View.OnClickListener {

	/**
	 * These are intent extra keys, and the caller must supply all four, since onCreateEx calls
	 * replaceAll on each value directly.
	 */
	public static final String EOS_TITLE = "title";
	public static final String EOS_DESCRIPTION = "description";
	public static final String EOS_READ_MORE = "read_more_title";
	public static final String EOS_READ_MORE_LINK = "read_more_link";

	@InjectView(R.id.runtastic_eos_title) private AdidasNewTextView titleText;
	@InjectView(R.id.runtastic_eos_description)	private AdidasNewTextView descriptionText;
	@InjectView(R.id.runtastic_eos_read_more_btn) private AdidasRippleButton readMoreBtn;
	@InjectView(R.id.runtastic_eos_x_btn) private AdidasImageView xBtn;

    private String mEosReadMoreLink;

    @Override
	protected void onCreateEx(Bundle savedInstanceState) {
        readMoreBtn.setOnClickListener(this);
        xBtn.setOnClickListener(this);

        // Each extra has the literal two-character sequence of a backslash and n turned into a
        // real line break, so text sent as "Line one\nLine two" shows on two lines.
        titleText.setText(getIntent().getStringExtra(EOS_TITLE).replaceAll("\\\\n", "\\\n"));
        descriptionText.setText(UIHelper.fromHtml(getIntent().getStringExtra(EOS_DESCRIPTION).replaceAll("\\\\n", "\\\n")));
        readMoreBtn.setText(getIntent().getStringExtra(EOS_READ_MORE).replaceAll("\\\\n", "\\\n"));
        // The link gets the same replacement as the visible texts before it is stored for
        // readMore.
        mEosReadMoreLink = getIntent().getStringExtra(EOS_READ_MORE_LINK).replaceAll("\\\\n", "\\\n");

        xBtn.setColorFilter(Color.WHITE);

        initRipple();
	}

    private void initRipple() {
        int rippleColor = UIHelper.getColor(getBaseContext(), R.color.white_ripple_color);
        // The ripple circle is sized from the close button's dimension resource so that it matches
        // the icon.
        int circleSize = getResources().getDimensionPixelSize(R.dimen.popup_train_run_becomes_runtastic_x_size);
        Drawable ripple = RippleHelper.createCircularRipple(circleSize, rippleColor);
        xBtn.setForegroundDrawable(ripple);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_runtastic_eos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runtastic_eos_x_btn:
                onBackPressed();
                break;
            case R.id.runtastic_eos_read_more_btn:
                readMore();
                break;
        }
    }

    private void readMore() {
        // An empty or missing link makes the button do nothing.
        if(!TextUtils.isEmpty(mEosReadMoreLink)) {
            launchActivityForActionView(mEosReadMoreLink);
        }
    }

    private boolean launchActivityForActionView(String uri) {
        boolean retval = true;
        try {
            UIHelper.openWebPage(RuntasticEOSActivity.this, uri);
            overridePendingTransition(R.anim.activity_slideup, 0);
        } catch (Exception e) {
            // Any exception from opening the page or setting the transition is logged with the URI
            // and reported as false.
            LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", uri);
            retval = false;
        }

        return retval;
    }
}
