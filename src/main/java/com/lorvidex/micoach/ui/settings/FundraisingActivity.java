/*
 * Shows a screen with one button that, when clicked, records an analytics event through flurryUtil
 * and opens a fixed search page in a web page. The onCreateEx override connects the button to this
 * activity's onClick and sets the screen title.
 */
package com.lorvidex.micoach.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import roboguice.inject.InjectView;

public class FundraisingActivity extends AdidasToolbarActivity implements View.OnClickListener {

    private static final String URI_SEARCH = "https://micoach.ammadoevents.com/home/search";

    @InjectView(R.id.fundraising_started_button)
    private TextView getStartedButton;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        getStartedButton.setOnClickListener(this);
        setTitle(getString(R.string.about_fundraising));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fundraising;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this button is handled. A click from any other view matches no case and does
            // nothing.
            case R.id.fundraising_started_button:
                flurryUtil.logEvent("Ammado URL Opened");
                openSearchPage();
                break;
        }
    }

    private void openSearchPage() {
        UIHelper.openWebPage(this, URI_SEARCH);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Ammado Campaign Screen";
    }

}
