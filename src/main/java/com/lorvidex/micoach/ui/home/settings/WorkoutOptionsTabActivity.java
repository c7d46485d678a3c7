/*
 * Hosts the workout settings tab fragment in a single container, opening on the tab position
 * passed to createIntent, or 0 when the extra is missing. The fragment is added only when none
 * with its tag exists, so a recreated activity keeps the restored fragment instead of adding a
 * second one. Back presses go to the OnBackPressedHandler before the default handling.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class WorkoutOptionsTabActivity extends AdidasToolbarActivity implements OnBackPressedActivity {

    /**
     * Key for the opening tab position, written by createIntent and read in onCreateEx.
     */
    private static String EXTRA_OPENING_TAB_POSITION = "WorkoutOptionsTabActivity.OpeningTabPos";
    private final OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();

    public static Intent createIntent(Context currentContext, int openingFragmentPosition) {
        Intent intent = new Intent(currentContext, WorkoutOptionsTabActivity.class);
        intent.putExtra(EXTRA_OPENING_TAB_POSITION, openingFragmentPosition);

        return intent;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings);
        hideToolBarShadowView(true);

        FragmentManager fm = getSupportFragmentManager();

        if(fm.findFragmentByTag("com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabFragment") == null){
            int openingTab = getIntent().getIntExtra(EXTRA_OPENING_TAB_POSITION, 0);

            fm.beginTransaction()
                    .add(R.id.fragment_placeholder_container, WorkoutOptionsTabFragment. createNewInstance(openingTab), "com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabFragment")
                    .commit();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_placeholder;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Run Settings Screen";
    }

    @Override
    public void onBackPressed() {
        // The handler is notified first, and the default back behaviour runs after it in every
        // case.
        onBackPressedHandler.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public OnBackPressedHandler getOnBackPressedHandler() {
        return onBackPressedHandler;
    }
}
