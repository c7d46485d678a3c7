/*
 * Checks three pieces of the settings and workout UI under the light brand theme: the About
 * fragment hosted in a bare RoboFragmentActivity, a settings switch row bound to an in-memory
 * handler, and the workout summary star rating view. Each test builds its piece directly instead
 * of starting the app, and no stub server is started. The checks read the views after they are
 * bound or laid out, then tap them and look at what was started, stored or reported.
 */
package com.lorvidex.micoach.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryRatingItemView;
import com.lorvidex.micoach.ui.settings.AboutFragment;
import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;
import com.lorvidex.micoach.ui.settings.items.SettingsSwitchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.activity.RoboFragmentActivity;

/** Layouts of several areas, inflated and bound by their own classes under the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest
{
    /**
     * The application context wrapped with the light brand theme, so the views built outside any
     * activity in the last two tests inflate with the app's styles.
     */
    private final Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BrandTheme_Light);

    @Test
    public void aboutFragmentListsItsRowsAndOpensTheLegalPage()
    {
        ActivityController<RoboFragmentActivity> controller = Robolectric.buildActivity(RoboFragmentActivity.class);
        RoboFragmentActivity host = controller.get();
        // The theme is set before setup(), so it is already in place when the activity's window
        // content is created.
        host.setTheme(R.style.BrandTheme_Light_NoActionBar);
        controller.setup();
        // commitNow runs the transaction at once, so the fragment's RecyclerView exists for the
        // lookup below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AboutFragment()).commitNow();

        RecyclerView rows = host.findViewById(R.id.recycler_view);
        // A RecyclerView creates its child rows only during layout. measure(0, 0) passes
        // UNSPECIFIED specs, then the layout into a 1080x1920 frame makes the rows exist so they
        // can be read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        View legal = null;
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            TextView title = rows.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null)
            {
                titles.add(title.getText().toString());
                // Rows without a text1 view are not counted. If more than one row carries the
                // legal title, the last one is kept.
                legal = title.getText().toString().equals(host.getString(R.string.settings_about_legal))
                    ? rows.getChildAt(i) : legal;
            }
        }
        // Four titled rows are expected. If no row matched the legal title, legal is still null
        // and the click below throws.
        assertEquals(4, titles.size());
        legal.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        String legalUrl = RoboGuice.getInjector(host).getInstance(Configuration.class).getLegalUrl();
        // Only a prefix is checked, so the opened URL may carry more text after the configured
        // legal URL.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(legalUrl));
    }

    @Test
    public void switchRowShowsTheStoredValueAndATapWritesItBack()
    {
        // A one-element array, so the anonymous handler can both read and change the value the
        // test asserts on.
        boolean[] stored = { true };
        // 7 is the switch id handed to the handler, and this handler ignores it.
        SettingsSwitchItem item = new SettingsSwitchItem("Auto pause", 7, new SettingsSwitchHandler()
        {
            public boolean getSwitchValue(int switchId)
            {
                return stored[0];
            }

            public void setSwitchValue(int switchId, boolean value)
            {
                stored[0] = value;
            }
        });
        RecyclerView.ViewHolder holder = item.getViewHolderCreator().create(new FrameLayout(themed));
        // Binding at position 0 should read the stored true through getSwitchValue, which the
        // isChecked assertion below confirms.
        item.onBindViewHolder(holder, 0);

        assertEquals("Auto pause", ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString());
        CompoundButton toggle = holder.itemView.findViewById(R.id.settings_one_line_item_switch);
        assertTrue(toggle.isChecked());
        holder.itemView.performClick();
        // This passes only if the toggle and the stored value are both false, so the tap must flip
        // the view and also write back through setSwitchValue.
        assertFalse(toggle.isChecked() || stored[0]);
    }

    @Test
    public void summaryRatingStarSetsTheRatingAndTappingItAgainClearsIt()
    {
        List<Integer> ratings = new ArrayList<>();
        WorkoutSummaryRatingItemView rating = new WorkoutSummaryRatingItemView(themed);
        rating.setRatingBarListener(ratings::add);
        rating.setData("How was it?", 2, true);
        ViewGroup stars = rating.findViewById(R.id.workout_summary_rating_stars_container);
        // Five stars, where child index 3 is the fourth star.
        assertEquals(5, stars.getChildCount());

        stars.getChildAt(3).performClick();
        stars.getChildAt(3).performClick();
        // The first tap on index 3 reports rating 4. Tapping the same star again reports 0, which
        // clears the rating. The list keeps the order in which the listener was called.
        assertEquals(java.util.Arrays.asList(4, 0), ratings);
    }
}
