/*
 * Shows a settings list with pickers for weight, height and date of birth, a gender chooser, an
 * info text and a calendar sync checkbox. Picker edits return through onActivityResult, where the
 * "screen" extra selects which picker row reloads its value. Every returned result, and every
 * gender change, marks settings as changed through batelliSharedPreferencesHelper. The calendar
 * checkbox only records its value while the screen is open. onDestroy compares that value with the
 * one read at creation and, if they differ, stores it and syncs the calendar.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.CheckBoxListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItemClearBackground;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLinePickerDialogListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.toolbar.AdidasListToolbarActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Personal information screen
 */
public class SettingsPersonalInfoScreen extends AdidasListToolbarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsPersonalInfoScreen.class);
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private CalendarSyncService calendarSyncService;
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    /**
     * Gender option keys in display order, male then female, handed to the gender chooser.
     */
    private int genderOptionsListKeys[] = {Gender.MALE.getIntValue(), Gender.FEMALE.getIntValue() };
    /**
     * These picker rows are kept as fields so onActivityResult can refresh them after an edit.
     */
    private TwoLinePickerDialogListItem mHeightControl;
    private TwoLinePickerDialogListItem mWeightControl;
    private TwoLinePickerDialogListItem mDOBControl;
    private List<ListItem> listItems;
    /**
     * Read from local settings in onCreateEx; onDestroy compares it with currentCalendarSyncValue.
     */
    private boolean initialCalendarSyncValue;
    /**
     * Changed only by the checkbox listener below.
     */
    private boolean currentCalendarSyncValue;

    /**
     * Only records the new state; saving and syncing wait until onDestroy.
     */
    private final android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    currentCalendarSyncValue = isChecked;

                }
            };

    @Override
    protected int getLayoutResId() {
        return R.layout.old_settings_personal_info_screen;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kSettingsPersonalInfoStr);
        // Captured before the list is built, so it holds the stored value from before any checkbox
        // change.
        initialCalendarSyncValue = localSettingsService.getCalendarSyncEnabled();
        listItems = new ArrayList<ListItem>();

        Utilities.preventExcessScrollHack(getListView());
        addListItems();

        getListView().setFocusableInTouchMode(true);
        getListView().setFocusable(true);
    }

    // if calendar setting was changed, store it and sync the calendar
    @Override
    protected void onDestroy() {
        if (initialCalendarSyncValue != currentCalendarSyncValue) {
            localSettingsService.setCalendarSyncEnabled(currentCalendarSyncValue);
            // The new value is stored before syncCalendar runs.
            calendarSyncService.syncCalendar();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                retval = true;
                break;
            }
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    /** UI */

    private void addListItems() {
        // One UserContext is shared by all picker and chooser rows.
        UserContext userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider);
        // Clearing the list first prevents duplicate rows if the list is built again.
        listItems.clear();
        // The order in which rows are added here is the position order that onListItemClick looks
        // up.
        mWeightControl = new TwoLinePickerDialogListItem(userContext, 1, R.string.kSettingsWeightStr, R.drawable.arrow, true, true);
        listItems.add(mWeightControl);
        mHeightControl = new TwoLinePickerDialogListItem(userContext, 0, R.string.kSettingsHeightStr, R.drawable.arrow, true, true);
        listItems.add(mHeightControl);
        TwoLineSettingChooserListItem genderMethodChange = new TwoLineSettingChooserListItem(userContext, R.string.kSettingsGenderStr,
                1L, genderOptionsListKeys, true, true);
        // A gender change marks settings as changed, the same way returned picker results do.
        genderMethodChange.setSettingsChangedListener(new SettingsChangedListener() {
            @Override
            public void onSettingChanged(long newValue) {
                batelliSharedPreferencesHelper.setSettingsChanged();
            }
        });
        listItems.add(genderMethodChange);
        mDOBControl = new TwoLinePickerDialogListItem(userContext, 2, R.string.kSettingsDateOfBirthStr, R.drawable.arrow, true, true);
        listItems.add(mDOBControl);

        TextListItem pinfo = new TextListItemClearBackground(R.string.kInfoPersonalInfoBody, 10, -1, false, false);
        listItems.add(pinfo);

        listItems.add(new SectionHeaderListItem(this, R.string.sync_calendar_header, 0, 0, false));
        listItems.add(new CheckBoxListItem(R.string.sync_calendar_title, true, 2154L, false, onCheckedChangeListener, localSettingsService));

        // The adapter wraps the same listItems list, so list positions match onListItemClick.
        setListAdapter(new ListItemListAdapter(listItems));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.debug("got result");
        // Reads the "screen" extra from the result intent, if present. The comparison below ignores case.
        String which_screen = data == null ? null : data.getStringExtra("screen");
        if (which_screen == null) {
            which_screen = "";
        }

        // The extra is compared ignoring case, so "DOB" also matches. A date-of-birth result also
        // logs the user's age from the stored profile. A missing or unknown extra refreshes no
        // row.
        if (which_screen.equalsIgnoreCase("dob")) {
            mDOBControl.updateValue();
            FlurryUtil.flurryLogAge(DateUtils.CalendarDate.fromDate(userProfileService.getUserProfile().getDateOfBirth()));
        } else if (which_screen.equalsIgnoreCase("height")) {
            LOGGER.debug("updating height value");
            mHeightControl.updateValue();
        } else if (which_screen.equalsIgnoreCase("weight")) {
            LOGGER.debug("updating weight value");
            mWeightControl.updateValue();
        }
        // Runs for every result, even when no row was refreshed.
        batelliSharedPreferencesHelper.setSettingsChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ListItem li = listItems.get(position);
        // Each row handles its own click, for example to open its picker.
        li.OnClick(v);
    }

}
