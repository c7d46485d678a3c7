/*
 * Shows the user's coaching method and their four heart-rate and speed zones as rows in a vertical
 * list. init captures the starting coaching method and the distance unit, builds the zone table,
 * and then fills the adapter. createZoneData turns each zone into a filled-in label and a color.
 * Changing the method marks the settings changed at once. onDestroy triggers the upload only if
 * the method differs from the value captured at init.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.recycler.CoachingMethodSelectRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsRecyclerItemIds;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsTextItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsZoneIndicatonItem;
import com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SettingsCoachingScreen extends AdidasToolbarActivity implements TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener
{
    /**
     * Read once in init and compared in onDestroy. Switching to another method and back before
     * leaving therefore triggers no upload from onDestroy.
     */
    private CoachingMethod initialCoachingMethod;

    private UserContext userContext;

    /**
     * True only when the distance preference is METRIC. Every other value uses miles-based labels
     * and conversions.
     */
    private boolean isMetric;

    /**
     * Red, yellow, green, blue, in that order. Position i here becomes position i in every array
     * that createZoneData returns.
     */
    private MiCoachZoneBundle[] zones;

    private BaseRecyclerViewAdapter adapter;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.kSettingsCoachingAndZonesStr);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares the method held when the screen closes with the one read at init. Only a real
        // difference marks the batelli preferences dirty, uploads them and flags a change.
        if (!initialCoachingMethod.equals(localSettingsService.getCoachingMethod())) {
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            batelliSharedPreferencesHelper.setSettingsChanged();
        }
    }

    private void init() {
        userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider);
        // Must be read before any row can change the method, so the later comparison sees the true
        // starting value.
        initialCoachingMethod = localSettingsService.getCoachingMethod();
        isMetric = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);

        // Must run before initRecyclerView, because addZoneIndication calls createZoneData, which
        // reads zones and isMetric.
        initZones();
        initRecyclerView();
    }

    private void initZones() {
        // Each zone is fetched by the color id shown and paired with its label resource. A profile
        // with no zone for an id gives a null zone, and that zone's slot is later left empty.
        zones =
            new MiCoachZoneBundle[]
                {
                    new MiCoachZoneBundle(userProfileService.getZoneForColorId(4), R.string.kSettingsMiCoachZonesRedStr),
                    new MiCoachZoneBundle(userProfileService.getZoneForColorId(3), R.string.kSettingsMiCoachZonesYellowStr),
                    new MiCoachZoneBundle(userProfileService.getZoneForColorId(2), R.string.kSettingsMiCoachZonesGreenStr),
                    new MiCoachZoneBundle(userProfileService.getZoneForColorId(1), R.string.kSettingsMiCoachZonesBlueStr) };
    }

    private void initRecyclerView() {
        // A vertical list that is not reversed, so rows show in the order they are added.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        addRecyclerItems();
    }

    private void addRecyclerItems() {
        addCoachingMethodSelector();
        addZoneIndication();
    }

    private void addCoachingMethodSelector() {
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kCoachingMethodStr, R.string.kCoachingMethodStr, R.string.kCoachingMethodInfoStr, false, false));
        // ID_COACHING_METHOD is this row's click id, but onTwoLineListItemClick here does nothing with it.
        adapter.add(new CoachingMethodSelectRecyclerItem(userContext, getString(R.string.kCoachingMethodStr), R.drawable.arrow,
            SettingsRecyclerItemIds.ID_COACHING_METHOD, SettingsCoachingScreen.this,
            new CoachingMethodSelectRecyclerItem.OnCoachingMethodChangedListener() {
                @Override
                public void onCoachingMethodChanged(CoachingMethodSelectRecyclerItem item, CoachingMethod newCoachingMethod) {
                    // Only flags the change and redraws this row. The upload waits for onDestroy.
                    batelliSharedPreferencesHelper.setSettingsChanged();
                    item.update();
                    adapter.notifyItemChanged(item);
                }
            }));
    }

    private void addZoneIndication() {
        // Unlike the coaching-method header, this one passes NO_RES_ID for its second and third
        // resources.
        adapter.add(new SettingsHeaderRecyclerItem(R.string.kSettingsMiCoachZonesStr, SettingsHeaderRecyclerItem.NO_RES_ID, SettingsHeaderRecyclerItem.NO_RES_ID, false, false));
        // A pace row: PACE with speedAsPace true gives min/km or min/mile values.
        adapter.add(new SettingsZoneIndicatonItem(getString(R.string.kSettingsMiCoachZonesPaceLabelStr), createZoneData(CoachingMethod.PACE, true)));
        // An HR row: the bpm boundaries and bpm label are used. The pace values are still computed
        // but not shown.
        adapter.add(new SettingsZoneIndicatonItem(getString(R.string.kSettingsMiCoachZonesHRLabelStr), createZoneData(CoachingMethod.HR, true)));
        adapter.add(new SettingsTextItem(getApplicationContext(), R.string.kSettingsMiCoachZonesDoAssessmentStr));
        // A speed row: PACE with speedAsPace false gives km/h or mph rounded to one decimal.
        adapter.add(new SettingsZoneIndicatonItem(getString(R.string.kSettingsMiCoachZonesSpeedLabelStr), createZoneData(CoachingMethod.PACE, false)));
        adapter.add(new VerticalMarginRecyclerItem(getResources().getDimensionPixelSize(R.dimen.normal_margin)));
    }

    /**
     * @return returns the {@link SettingsZoneData}
     */
    private SettingsZoneData[] createZoneData(CoachingMethod coachingMethod, boolean speedAsPace) {
        // The result is as long as zones. Entries for null zones stay null, so callers get a
        // fixed-length array that may contain gaps.
        int numberOfZones = zones.length;
        SettingsZoneData[] retValue = new SettingsZoneData[numberOfZones];
        String speedString;
        // Picks one of four unit labels from speedAsPace and isMetric. The label is only used when
        // the method is not HR.
        if (speedAsPace) {
            if (isMetric) {
                speedString = getString(R.string.kMinPerKilometerAbbrevStr);
            } else {
                speedString = getString(R.string.kMinPerMileAbbrevStr);
            }
        } else { // speed units
            if (isMetric) {
                speedString = getString(R.string.kKilometersPerHourAbbrevStr);
            } else {
                speedString = getString(R.string.kMilesPerHourAbbrevStr);
            }
        }

        String heartRateString = getString(R.string.kBeatsPerMinuteAbbrevStr);

        for (int i = 0; i < numberOfZones; i++) {
            MiCoachZoneBundle zone = zones[i];
            MiCoachZone mcz = zone.zone();
            // A missing zone leaves retValue[i] null instead of failing.
            if (mcz != null) {
                int low = mcz.getLowerBpmBoundary();
                int high = mcz.getUpperBpmBoundary();
                // The boundaries are passed to the thousandthMetersPerSec conversions. The low
                // shown value always comes from the slow boundary and the high one from the fast
                // boundary, in both pace and speed mode.
                int slow = mcz.getSlowSpeedBoundary();
                int fast = mcz.getFastSpeedBoundary();
                float lowspeed;
                float highspeed;
                if (speedAsPace) {
                    if (isMetric) {
                        lowspeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(slow));
                    } else {
                        lowspeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(slow));
                    }
                    if (isMetric) {
                        highspeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(fast));
                    } else {
                        highspeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(fast));
                    }
                } else {
                    // Speed mode keeps one decimal place, and String.valueOf prints it as a plain
                    // float.
                    if (isMetric) {
                        lowspeed = UtilsMath.round((UtilsMath.thousandthMetersPerSecToKph(slow)), 1);
                    } else {
                        lowspeed = UtilsMath.round((UtilsMath.thousandthMetersPerSecToMph(slow)), 1);
                    }
                    if (isMetric) {
                        highspeed = UtilsMath.round((UtilsMath.thousandthMetersPerSecToKph(fast)), 1);
                    } else {
                        highspeed = UtilsMath.round((UtilsMath.thousandthMetersPerSecToMph(fast)), 1);
                    }
                }

                // The innermost call fills %1, the next %2 and the outer %3. For example, an HR
                // zone with boundaries 120 and 140 puts "120" in %1, "140" in %2 and the bpm
                // abbreviation in %3.
                String zoneString = UtilsString.paramText(
                    UtilsString.paramText(
                        UtilsString.paramText(
                            getString(zone.stringID()),
                            "%1",
                            coachingMethod == CoachingMethod.HR ? String.valueOf(low) :
                                speedAsPace ? UtilsString.paceToString(lowspeed, false) : String.valueOf(lowspeed)),
                        "%2",
                        coachingMethod == CoachingMethod.HR ? String.valueOf(high) :
                            speedAsPace ? UtilsString.paceToString(highspeed, false) : String.valueOf(highspeed)),
                    "%3",
                    coachingMethod == CoachingMethod.HR ? heartRateString : speedString);

                // The color comes from the zone's own color id, not from its position in zones.
                retValue[i] = new SettingsZoneData(zoneString, getColorForZone(mcz));
            }
        }

        return retValue;
    }

    /**
     * @return returns the color for the zone
     */
    private int getColorForZone(MiCoachZone zone) {
        // A type other than these four leaves colorId at 0, and that value is passed on to
        // UIHelper.getColor unchanged.
        int colorId = 0;
        switch (MiCoachZoneType.fromValue(zone.getColorId())) {
            case RED:
                colorId = R.color.settings_coaching_red;
                break;
            case GREEN:
                colorId = R.color.settings_coaching_green;
                break;
            case BLUE:
                colorId = R.color.settings_coaching_blue;
                break;
            case YELLOW:
                colorId = R.color.settings_coaching_yellow;
                break;
        }

        return UIHelper.getColor(this, colorId);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.client.ui.settings.recycler.TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener#onTwoLineListItemClick(int)
     */
    @Override
    public void onTwoLineListItemClick(int id) {
        // empty;
    }

    /**
     *
     * Class that abstracts a {@link MiCoachZone} and its corresponding string resource id.
     */
    private static class MiCoachZoneBundle
    {
        /**
         * May be null when the profile has no zone for the requested color id. createZoneData
         * checks for this.
         */
        private MiCoachZone mcz;

        private int zoneStringID;

        private MiCoachZoneBundle(MiCoachZone zone, int stringID) {
            this.mcz = zone;
            this.zoneStringID = stringID;
        }

        public MiCoachZone zone() {
            return mcz;
        }

        public int stringID() {
            return zoneStringID;
        }
    }

    @Override
    protected String getScreenFlurryId() {
        // A constant, so every instance of this screen reports the same identifier.
        return "Settings - Coaching & Zones";
    }
}
