/*
 * Lists three chooser rows for distance, weight and height units, followed by an info text, and
 * each row offers metric or imperial. Each row's choices come from createUnitChoiceListParams. A
 * per-row long key there picks the choice labels and reads the currently stored unit through
 * SettingsHelper. Picking a value runs that row's handler. The handler stores the preference in
 * LocalSettingsService, updates the user profile timestamp, redraws only that row and sets
 * RESULT_OK so the caller can see that units changed. The distance handler also marks device
 * settings for upload and resets the completed-workout details service.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.util.SettingsStringUtils;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.settings.SettingsHelper;
import com.lorvidex.micoach.ui.settings.items.SettingsDescriptionItem;
import com.lorvidex.micoach.ui.settings.items.SettingsTwoLineChooserItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * This is the <code>Activity</code> class for the Units screen.
 */
public class SettingsUnitsScreen extends AdidasToolbarActivity {

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        setTitle(R.string.k1xUnitsStr);

        // Stays canceled unless a choice handler later replaces it with RESULT_OK, so leaving
        // without picking anything reports no change.
        setResult(Activity.RESULT_CANCELED);

        renderer = new LinearLayoutRenderer(recyclerView);

        refreshItems();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    /**
     * Clears first so repeated calls rebuild the list instead of appending duplicates; the add
     * order is the on-screen order, with distance first.
     */
    private void refreshItems() {

        renderer.clear();

        renderer.addItem(createDistanceUnitListItem());

        renderer.addItem(createWeightUnitListItem());

        renderer.addItem(createHeightUnitListItem());

        renderer.addItem(new SettingsDescriptionItem(R.string.units_settings_info));

        renderer.notifyDataSetChanged();
    }

    /**
     * The handler writes through this activity's own services and renderer, so the returned item
     * belongs to this screen's list.
     */
    public SettingsTwoLineChooserItem<UnitsOfMeasurement> createHeightUnitListItem() {

        SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement> selectedHandler =
                new SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement>() {
                    @Override
                    public void onChoiceSelected(SettingsTwoLineChooserItem<UnitsOfMeasurement> sender, UnitsOfMeasurement value) {
                        localSettingsService.setHeightUnitPreference(value);
                        // The handler does not compare against the old unit, so each call updates
                        // the timestamp and sets RESULT_OK.
                        userProfileService.updateTimestamp();
                        // Redraws just the row that sent the choice rather than the whole list.
                        renderer.notifyItemChanged(sender);
                        setResult(android.app.Activity.RESULT_OK);
                    }
                };

        return new SettingsTwoLineChooserItem<>(
                getString(R.string.kSettingsHeightStr),
                createUnitChoiceListParams(-4798752372567121071L),
                selectedHandler);
    }

    public SettingsTwoLineChooserItem<UnitsOfMeasurement> createWeightUnitListItem() {

        SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement> selectedHandler =
                new SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement>() {
                    @Override
                    public void onChoiceSelected(SettingsTwoLineChooserItem<UnitsOfMeasurement> sender, UnitsOfMeasurement value) {
                        localSettingsService.setWeightUnitPreference(value);
                        userProfileService.updateTimestamp();
                        renderer.notifyItemChanged(sender);
                        setResult(android.app.Activity.RESULT_OK);
                    }
                };

        return new SettingsTwoLineChooserItem<>(
                getString(R.string.kSettingsWeightStr),
                createUnitChoiceListParams(-4243236307682720658L),
                selectedHandler);
    }

    public SettingsTwoLineChooserItem<UnitsOfMeasurement> createDistanceUnitListItem() {

        SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement> selectedHandler =
                new SettingsTwoLineChooserItem.ChoiceSelectedHandler<UnitsOfMeasurement>() {
                    @Override
                    public void onChoiceSelected(SettingsTwoLineChooserItem<UnitsOfMeasurement> sender, UnitsOfMeasurement value) {
                        // Distance reaches beyond local settings: the device preferences are
                        // flagged dirty and changed before the new unit is stored, and the
                        // completed-workout details service is reset only after the preference is
                        // written.
                        batelliSharedPreferencesHelper.setDirtyAndUpload();
                        batelliSharedPreferencesHelper.setSettingsChanged();
                        localSettingsService.setDistanceUnitPreference(value);
                        userProfileService.updateTimestamp();
                        completedWorkoutDetailsProviderService.reset();
                        renderer.notifyItemChanged(sender);
                        setResult(android.app.Activity.RESULT_OK);
                    }
                };

        return new SettingsTwoLineChooserItem<>(
                getString(R.string.kSettingsDistanceStr),
                createUnitChoiceListParams(5450310857807316623L),
                selectedHandler);
    }

    /**
     * Fills choiceTitles and ids in parallel, with index 0 as METRIC and index 1 as IMPERIAL; the
     * two lists must keep the same length and order, because an index into one stands for the same
     * entry in the other. Each label comes from SettingsStringUtils, using the row key and that
     * unit's value.
     */
    private SettingsTwoLineChooserItem.ChoiceListParams<UnitsOfMeasurement> createUnitChoiceListParams(long settingsKey) {

        SettingsTwoLineChooserItem.ChoiceListParams<UnitsOfMeasurement> choiceListParams =
                new SettingsTwoLineChooserItem.ChoiceListParams<>();

        choiceListParams.choiceTitles.add(getString(
                SettingsStringUtils.getResIfForSettingValue(settingsKey, UnitsOfMeasurement.METRIC.getValue())));
        choiceListParams.ids.add(UnitsOfMeasurement.METRIC);

        choiceListParams.choiceTitles.add(getString(
                SettingsStringUtils.getResIfForSettingValue(settingsKey, UnitsOfMeasurement.IMPERIAL.getValue())));
        choiceListParams.ids.add(UnitsOfMeasurement.IMPERIAL);

        // indexOf maps the stored unit to its position, so IMPERIAL gives 1 and METRIC gives 0; a
        // unit that is not in the list, including null, gives -1.
        choiceListParams.selectedIndex = choiceListParams.ids.indexOf(SettingsHelper.getSelectedUnit(localSettingsService, settingsKey));

        return choiceListParams;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Units  Screen";
    }
}
