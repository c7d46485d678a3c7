/*
 * Shows a campaign screen whose single button opens an external search web page. The layout is
 * inflated in onCreateView, and the button listener is attached once the view exists. Both the
 * screen visit and each button tap are recorded as events through Logging.
 */
package com.lorvidex.micoach.client.ui.ammado;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;

import roboguice.inject.InjectView;

public class AmmadoFragment extends MiCoachBaseFragment {

	public static final String TAG = AmmadoFragment.class.getSimpleName();

	private static final String URI_SEARCH = "https://micoach.ammadoevents.com/home/search";

	@InjectView(R.id.Ammado_AdidasButton_getStarted)
	private AdidasRippleButton getStartedButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_ammado, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initGetStartedButton();
		Logging.FlurryLogSingleParam("ammado_fundraiser_campaign", "ammado_fundraiser_campaign_screen",
				"ammado_fundraiser_campaign_screen_visit");

	}

	private void initGetStartedButton() {
		getStartedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logging.FlurryLogSingleParam("ammado_fundraiser_campaign", "ammado_fundraiser_campaign_link",
						"ammado_fundraiser_campaign_link_open");
				openSearchPage();
			}
		});
	}

	/**
	 * Opens the campaign search page in a browser.
	 */
	private void openSearchPage() {
		// ACTION_VIEW with an https URI lets the system pick an app that handles web links,
		// typically a browser.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_SEARCH));
		startActivity(intent);
	}

}
