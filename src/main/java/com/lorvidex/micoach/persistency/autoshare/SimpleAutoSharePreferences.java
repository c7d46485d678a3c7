/*
 * Persists the list of AutoShareModel entries as one Gson JSON string in the autoshare
 * SharedPreferences, alongside a global dirty flag and a last-clean timestamp. Every change reads
 * the whole list, edits the entry whose site id matches, and writes the whole list back through
 * saveList, which recomputes the global flag from the models' own dirty switches. Clearing the
 * flag also stamps the current time, which getLastCleanDate reports. Until a list is first stored,
 * get returns a fresh default list.
 */
package com.lorvidex.micoach.persistency.autoshare;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class SimpleAutoSharePreferences implements AutoSharePreferences {

    private static final String VALUE_KEY = "value";
    private static final String DIRTY_KEY = "dirty";
    private static final String LAST_CLEAN_KEY = "last_clean";
    private AutoSharePreferencesProvider autoSharePreferencesProvider;
    private Gson gson = new GsonBuilder().create();

    @Inject
    public SimpleAutoSharePreferences(AutoSharePreferencesProvider autoSharePreferencesProvider) {
        this.autoSharePreferencesProvider = autoSharePreferencesProvider;
    }

    @Override
    public void reset() {
        autoSharePreferencesProvider.get().edit().clear().apply();
    }

    @Override
    public boolean isDirty() {
        return autoSharePreferencesProvider.get().getBoolean(DIRTY_KEY, false);
    }

    /**
     * Sets only the stored flag; the next saveList recomputes it from the models and can overwrite
     * it.
     */
    @Override
    public void setDirty() {
        setDirty(true);
    }

    @Override
    public void setClean() {
        setDirty(false);
    }

    @Override
    public void setFieldClean(String siteId, String fieldName) {
        // Clears one switch's dirty flag for the site, then saveList turns the global flag off
        // when no other switch is still dirty.
        List<AutoShareModel> list = get();

        for (AutoShareModel item : list) {
            if (item.getSiteId().equals(siteId)) {
                item.getShareSwitchWrapper(fieldName).clearDirty();
                break;
            }
        }

        saveList(list);
    }

    @Override
    public long getLastCleanDate() {
        // Returns 0 when the flag has never been cleared.
        return autoSharePreferencesProvider.get().getLong(LAST_CLEAN_KEY, 0);
    }

    @Override
    public void save(AutoShareModel model) {

        // The matching entry takes the incoming values through the set* methods, so each switch
        // that changes is marked dirty. An unknown site id changes nothing, but the list is still
        // written, which also stores the default list if none existed.
        List<AutoShareModel> list = get();

        for (AutoShareModel item : list) {
            if (item.getSiteId().equals(model.getSiteId())) {
                item.setConnected(model.isConnected());
                item.setEveryWorkout(model.isEveryWorkout());
                item.setWorkoutUploadedTo3rdParties(model.isWorkoutUploadedTo3rdParties());
                item.setNewRecord(model.isNewRecord());
                item.setNewMilestones(model.isNewMilestones());
                break;
            }
        }

        saveList(list);
    }

    @Override
    public void saveWithoutSetDirty(AutoShareModel model) {

        // The update* methods merge the values without marking them dirty and keep any switch that
        // already holds a pending local change.
        List<AutoShareModel> list = get();

        for (AutoShareModel item : list) {
            if (item.getSiteId().equals(model.getSiteId())) {
                item.setConnected(model.isConnected());
                item.updateEveryWorkout(model.isEveryWorkout());
                item.updateWorkoutUploadedTo3rdParties(model.isWorkoutUploadedTo3rdParties());
                item.updateNewRecord(model.isNewRecord());
                item.updateNewMilestones(model.isNewMilestones());
                break;
            }
        }

        saveList(list);
    }

    private void saveList(List<AutoShareModel> list) {

        checkDirtyFlag(list);

        String json = gson.toJson(list);

        autoSharePreferencesProvider.get().edit().putString(VALUE_KEY, json).apply();
    }

    private void checkDirtyFlag(List<AutoShareModel> list) {
        boolean isDirty = false;

        for (AutoShareModel model : list) {
            if (model.isDirty()) {
                isDirty = true;
                break;
            }
        }
        setDirty(isDirty);
    }

    @Override
    public List<AutoShareModel> get() {

        String json = autoSharePreferencesProvider.get().getString(VALUE_KEY, null);

        List<AutoShareModel> ret = null;

        // A missing or empty string yields six default sites, each disconnected with all switches
        // on; they are not stored until a save.
        if (TextUtils.isEmpty(json)) {
            ret = createDefault();
        } else {
            ret = gson.fromJson(json, new TypeToken<List<AutoShareModel>>() {
            }.getType());
        }

        return ret;
    }

    @Override
    public AutoShareModel getModelForSiteId(String siteId) {

        // Returns a freshly parsed copy, or null for an unknown site; edits to it persist only
        // through save or saveWithoutSetDirty.
        AutoShareModel ret = null;
        for (AutoShareModel item : get()) {
            if (item.getSiteId().equals(siteId)) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    private List<AutoShareModel> createDefault() {

        List<AutoShareModel> list = new ArrayList<>();

        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_FACEBOOK));
        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_GOOGLE_FIT));
        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_TWITTER));
        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_STRAVA));
        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_MY_FITNESS_PAL));
        list.add(AutoShareModel.createDefault(AutoShareModel.SITE_ID_GARMIN));

        return list;
    }

    private void setDirty(boolean isDirty) {
        autoSharePreferencesProvider.get().edit().putBoolean(DIRTY_KEY, isDirty).apply();
        // Only clearing updates the last-clean time; each apply writes asynchronously.
        if (!isDirty) {
            autoSharePreferencesProvider.get().edit().putLong(LAST_CLEAN_KEY, System.currentTimeMillis()).apply();
        }
    }
}
