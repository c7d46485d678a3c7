/*
 * Vertical, horizontally centered layout that inflates get_fit_smart_layout into itself and makes
 * its button open the URL from the get_fit_smart_url string through UIHelper.openWebPage.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

/** Convenience layout showing the Get fit smart button, which opens the Get fit smart web page. */
public class GetFitSmartLayout extends LinearLayout {

	public GetFitSmartLayout(Context context) {
		this(context, null, 0);
	}

	public GetFitSmartLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GetFitSmartLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Inflating with this as root attaches the children here and returns this layout, so the
		// lookup below searches those children.
		View v = inflate(context, R.layout.get_fit_smart_layout, this);

		v.findViewById(R.id.btn_get_fit_smart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL string is read from the context at click time, not cached.
				UIHelper.openWebPage(GetFitSmartLayout.this.getContext(), GetFitSmartLayout.this.getContext().getString(R.string.get_fit_smart_url));
			}
		});
	}
}
