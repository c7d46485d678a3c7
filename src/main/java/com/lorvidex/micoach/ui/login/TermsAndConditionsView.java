/*
 * Text view that opens the legal and privacy page when tapped. Each constructor ends in
 * initialize, which injects the view's own fields through RoboGuice and registers the view as its
 * own click listener; a click builds the URL from the language code provider and configuration and
 * hands it to the intent factory to open.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Text view that responds to clicks. After a click displays terms and conditions in the base browser.
 */
public class TermsAndConditionsView extends AdidasNewTextView implements View.OnClickListener {

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    public TermsAndConditionsView(Context context) {
        // Chains to the three-argument constructor so that every construction path runs
        // initialize.
        this(context, null);
    }

    public TermsAndConditionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TermsAndConditionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Injection happens in the constructor because onClick reads all three injected fields; a
        // click before injection would find them unset.
        RoboGuice.getInjector(getContext()).injectMembers(this);

        // The view is its own listener, so a caller that sets another click listener replaces the
        // link behaviour.
        setOnClickListener(this);
    }

    /**
     * Run a link intent if clicked
     * 
     * @param v
     *        The view that was clicked
     */
    @Override
    public void onClick(View v) {
        String legalUrl = UIHelper.getLegalAndPrivacyUrl(languageCodeProvider, configurationService);
        intentFactory.createAndRunUrlIntent(legalUrl);
    }
}
