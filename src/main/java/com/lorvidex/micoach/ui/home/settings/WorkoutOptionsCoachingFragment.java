/*
 * Settings page for workout coaching, shown as a list with a zone-display switch, a voice-coaching
 * picker and a coaching-method row. Each change is written to LocalSettingsService at once. The
 * voice mode is picked in a dialog here, while the method comes back from CoachingMethodScreen
 * through onActivityResult. The method read in init is kept so that onBackPressed can start a
 * settings upload and sync only when it has changed. The index helpers translate between the enums
 * and positions in the two label arrays, so the arrays' order must match their switch cases.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.client.service.data.UserDataSyncManager;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.settings.activities.CoachingMethodScreen;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class WorkoutOptionsCoachingFragment extends ViewPagerBaseFragment
        implements OptionItem.OnOptionItemClickedListener,
        OptionItemWithSwitch.OnOptionItemCheckedChangedListener, OnBackPressedHandler.OnBackPressedListener {

    private static final int COACHING_METHOD_REQUEST_CODE = 100;

    /**
     * These ids are given to the option rows and are used by onOptionItemClicked and
     * onOptionItemCheckedChanged to tell the rows apart.
     */
    private static final int ID_ZONE_INDICATION = 0;
    private static final int ID_VOICE_COACHING = 1;
    private static final int ID_COACHING_METHOD = 2;

    /**
     * Index 0 is HR and index 1 is pace or speed, matching mapIndexToCoachingMethod and
     * mapCoachingMethodToIndex.
     */
    private String[] coachingMethods;
    /**
     * The order FULL, INSTRUCTIONAL, OFF matches mapIndexToCoachingMode and
     * mapCoachingModeToIndex.
     */
    private String[] voiceCoachingTypes;

    private OptionItem coachingMethodItem;
    private OptionItem voiceCoachingItem;

    private BaseRecyclerViewAdapter adapter;
    /**
     * Read once in init and never updated afterwards, so onBackPressed compares against the method
     * in use when the view was built.
     */
    private CoachingMethod initialCoachingMethod;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Inject
    private GlobalSettingsService globalSettingsService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private UserDataSyncManager userDataSyncManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COACHING_METHOD_REQUEST_CODE: {
                // the result code carries the selected coaching method index
                if (Activity.RESULT_OK != resultCode) {
                    // Any code other than RESULT_OK is taken as an index, and it must be 0 or 1
                    // because it also indexes coachingMethods below. For example, 0 maps to HR
                    // and, if the stored method differs, the value is saved, the profile is
                    // updated and the row shows coachingMethods[0].
                    CoachingMethod coachingMethod = mapIndexToCoachingMethod(resultCode);
                    if (coachingMethod != localSettingsService.getCoachingMethod()) {
                        localSettingsService.setCoachingMethod(coachingMethod);
                        userProfileService.updateCoachingMethodProperty(coachingMethod);
                        coachingMethodItem.setOptionDescription(coachingMethods[resultCode]);
                        adapter.notifyItemChanged(coachingMethodItem);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered only when the host can dispatch back presses. onDetach removes the listener
        // under the same check.
        if (context instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) context).getOnBackPressedHandler().addOnBackPressedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if (activity instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity) activity).getOnBackPressedHandler().removeOnBackPressedListener(this);
        }
    }

    private void init() {
        // Only the label of the second method changes, to pace when the RUN speed display
        // preference is 1 and to speed otherwise. The enum at that index is PACE either way.
        boolean isPaceSpeedPref = globalSettingsService.getGlobalSettings()
                .getSpeedDisplayPrefForActivityID(ActivityTypeId.RUN.getId()) == 1;

        Resources res = getResources();
        voiceCoachingTypes =  new String[]{res.getString(R.string.kCoachingVoiceFullStr),
                res.getString(R.string.kCoachingVoiceInstructionOnlyStr), res.getString(R.string.kHRMOffStr)};
        coachingMethods = new String[]{res.getString(R.string.kCoachingMethodHRStr),
                isPaceSpeedPref ? res.getString(R.string.kCoachingMethodPaceStr) : res.getString(R.string.charts_speed)};

        initialCoachingMethod = localSettingsService.getCoachingMethod();

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();

        // The stored mode and method are turned into array indexes to pick each row's description
        // text.
        CoachingMode voiceCoachingMode = localSettingsService.getCardioCoachingMode();
        voiceCoachingItem = new OptionItem(this,
                getString(R.string.voice_coaching),
                voiceCoachingTypes[mapCoachingModeToIndex(voiceCoachingMode)], null, ID_VOICE_COACHING);

        CoachingMethod coachingMethod = localSettingsService.getCoachingMethod();
        coachingMethodItem = new OptionItem(this, getString(R.string.workout_settings_coaching_method),
                coachingMethods[mapCoachingMethodToIndex(coachingMethod)], null, ID_COACHING_METHOD);

        // Resulting adapter order is a top spacer, then the zone switch, voice coaching and
        // coaching method rows.
        adapter.add(new VerticalMarginRecyclerItem(getResources().getDimensionPixelSize(R.dimen.workout_settings_top_space)));
        adapter.add(new OptionItemWithSwitch(this, getString(R.string.show_zones), ID_ZONE_INDICATION,
                localSettingsService.showInWorkoutZones()));
        adapter.add(voiceCoachingItem);
        adapter.add(coachingMethodItem);

        recyclerView.setAdapter(adapter);
    }

    /**
     * A plain list dialog with no confirm button. The listener receives the tapped row's index in
     * items.
     */
    private void createAndShowPickerDialog(String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setItems(items, listener).create().show();
    }

    @Override
    public void onOptionItemClicked(int optionItemID) {
        // Other ids, including ID_ZONE_INDICATION, do nothing here. The zone row reports through
        // onOptionItemCheckedChanged instead.
        switch (optionItemID) {
            case ID_VOICE_COACHING: {
                createAndShowPickerDialog(voiceCoachingTypes, voiceCoachingTypeListener);
                break;
            }
            case ID_COACHING_METHOD: {
                Intent intent = new Intent(getContext(), CoachingMethodScreen.class);
                // The answer comes back in onActivityResult under COACHING_METHOD_REQUEST_CODE.
                startActivityForResult(intent, COACHING_METHOD_REQUEST_CODE);
                break;
            }
        }
    }

    @Override
    public void onOptionItemCheckedChanged(int id, boolean isChecked) {
        switch (id) {
            case ID_ZONE_INDICATION: {
                localSettingsService.setShowInWorkoutZones(isChecked);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Created with the fragment, but it reads adapter and voiceCoachingItem only when a dialog row
     * is tapped, by which time initRecyclerView has set them.
     */
    private final DialogInterface.OnClickListener voiceCoachingTypeListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped index in voiceCoachingTypes. For example, 2 gives OFF and the
            // description becomes the third label. Unlike the method path, the mode is saved even
            // when it is unchanged.
            CoachingMode selected = mapIndexToCoachingMode(which);

            localSettingsService.setCardioCoachingMode(selected);
            voiceCoachingItem.setOptionDescription(voiceCoachingTypes[which]);
            adapter.notifyItemChanged(voiceCoachingItem);
        }
    };

    private CoachingMode mapIndexToCoachingMode(int index) {
        // Indexes outside 0 to 2 leave FULL.
        CoachingMode ret = CoachingMode.FULL;

        switch (index) {
            case 0: {
                ret = CoachingMode.FULL;
                break;
            }
            case 1: {
                ret = CoachingMode.INSTRUCTIONAL;
                break;
            }

            case 2: {
                ret = CoachingMode.OFF;
                break;
            }
            default:
                break;
        }
        return ret;
    }

    private int mapCoachingModeToIndex(CoachingMode mode) {
        int ret = 0;

        // A null mode throws NullPointerException at this switch.
        switch (mode){
            case FULL: {
                ret = 0;
                break;
            }
            case INSTRUCTIONAL: {
                ret = 1;
                break;
            }
            case OFF: {
                ret = 2;
                break;
            }
            default:
                break;
        }

        return ret;
    }

    private CoachingMethod mapIndexToCoachingMethod(int index) {
        // Indexes other than 0 and 1 leave PACE.
        CoachingMethod ret = CoachingMethod.PACE;

        switch (index) {
            case 0: {
                ret = CoachingMethod.HR;
                break;
            }
            case 1: {
                ret = CoachingMethod.PACE;
                break;
            }
            default:
                break;
        }
        return ret;
    }

    private int mapCoachingMethodToIndex(CoachingMethod method) {
        // Starts at 1, so a method with no case is shown with the pace or speed label.
        int ret = 1;

        switch (method) {
            case HR: {
                ret = 0;
                break;
            }
            case PACE: {
                ret = 1;
                break;
            }
            default:
                break;
        }

        return ret;
    }

    @Override
    public boolean onBackPressed() {
        // The upload and sync run only when the stored method differs from the one captured in
        // init. Switching to HR and back to PACE before leaving triggers nothing.
        if (!initialCoachingMethod.equals(localSettingsService.getCoachingMethod())) {
            batelliSharedPreferencesHelper.setSettingsChanged();
            batelliSharedPreferencesHelper.setDirtyAndUpload();
            userDataSyncManager.updateOrRetrieve(null, false);
        }
        // Returns false in every case, whether or not a sync was started.
        return false;
    }

}
