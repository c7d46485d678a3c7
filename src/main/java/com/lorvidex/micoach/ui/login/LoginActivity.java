/*
 * Opens the e-mail sign-in screen. createIntent stores an address, which may be null, as an extra.
 * onCreateEx reads that address back and hands it to a new LoginFragment placed in the layout's
 * placeholder container. Back presses go first to the shared OnBackPressedHandler, which other
 * code reaches through getOnBackPressedHandler, and fall through to the default behaviour only
 * when it does not consume them.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.toolbar.AdidasEosToolbarActivity;

/**
 * E-mail sign-in screen; hosts LoginFragment, optionally prefilled with an e-mail address.
 */
public class LoginActivity extends AdidasEosToolbarActivity implements OnBackPressedActivity {

    /**
     * Key under which createIntent stores the address and onCreateEx reads it back; both must use
     * this same constant.
     */
    private static final String EXTRA_EMAIL = "LoginActivity.Email";

    private final OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        return intent;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.create_a_new_account_login);
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_placeholder_container,
                            LoginFragment.createFragment(getIntent().getStringExtra(EXTRA_EMAIL)))
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain fragment_placeholder_container, the container the fragment is
        // added to.
        return R.layout.fragment_placeholder;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Login Screen";
    }

    @Override
    public OnBackPressedHandler getOnBackPressedHandler() {
        return onBackPressedHandler;
    }

    @Override
    public void onBackPressed() {
        // The fragment swallows back while a sign-in is running.
        if (!onBackPressedHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
