/*
 * Collects everything one legacy user data sync delivers: profile and global settings, the cardio
 * and strength-and-flexibility plans with their no-change flags, custom workouts, history records
 * and the catalogue lists. Every getter returns the field itself, so lists without a setter are
 * filled by adding to the list the getter hands out. Every list starts empty, so a section the
 * answer lacks reads as an empty list rather than null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the legacy sync user data message (see SyncUserDataResponseConverter for its layout).
 * A plan is null when it was removed on the server; the *DidntChange flags tell whether to touch the stored plans.
 */
public class SyncUserDataResponse implements ServerCommunicationTaskResult {

    private UserProfile userProfile;

    private GlobalSettings globalSettings;

    /**
     * The flag and newPlan are read as a pair: true means keep the stored cardio plan whatever
     * newPlan holds; false with newPlan null means the plan was removed on the server.
     */
    private boolean planDidntChange;

    /**
     * Only meaningful when planDidntChange is false; has no setter, so it keeps null unless filled
     * reflectively.
     */
    private CardioPlan newPlan;

    /**
     * Same pairing rule as planDidntChange, applied to the strength-and-flexibility plan in
     * newSFPlan.
     */
    private boolean sfPlanDidntChange;

    private SfPlan newSFPlan;

    /**
     * The setter swaps in the caller's list object as is, so a later add through the getter
     * changes that caller's list.
     */
    private List<BaseWorkout> customWorkouts = new ArrayList<BaseWorkout>();

    /**
     * Each element is a record that has already read its own values from the stream, including its
     * intervals, accessories and training components.
     */
    private List<WorkoutReaderDao> workoutReaderDaos = new ArrayList<WorkoutReaderDao>();

    private List<NarrationDescription> narrationDescriptions = new ArrayList<NarrationDescription>();

    private List<ShoeDescription> shoeDescriptions = new ArrayList<ShoeDescription>();

    private List<NewsMessage> newsMessages = new ArrayList<NewsMessage>();

    private List<MarketingMessage> marketingMessages = new ArrayList<MarketingMessage>();

    private List<AboutTipsContent> aboutTipsContents = new ArrayList<AboutTipsContent>();

    private List<SfMediaUrlEntry> sfMediaUrlEntries = new ArrayList<SfMediaUrlEntry>();

    private List<SfMovementInfoEntry> sfMovementInfoEntries = new ArrayList<SfMovementInfoEntry>();

    /**
     * Unlike most other lists here it has no setter, so it is filled by adding to the list the
     * getter returns.
     */
    private List<SfEquipmentEntry> equipmentInfoTable = new ArrayList<SfEquipmentEntry>();

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public void setGlobalSettings(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
    }

    public boolean isPlanDidntChange() {
        return planDidntChange;
    }

    public void setPlanDidntChange(boolean planDidntChange) {
        this.planDidntChange = planDidntChange;
    }

    public CardioPlan getNewPlan() {
        return newPlan;
    }

    public boolean isSfPlanDidntChange() {
        return sfPlanDidntChange;
    }

    public void setSfPlanDidntChange(boolean sfPlanDidntChange) {
        this.sfPlanDidntChange = sfPlanDidntChange;
    }

    public SfPlan getNewSFPlan() {
        return newSFPlan;
    }

    public List<BaseWorkout> getCustomWorkouts() {
        return customWorkouts;
    }

    public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
        this.customWorkouts = customWorkouts;
    }

    public List<WorkoutReaderDao> getWorkoutReaderDaos() {
        return workoutReaderDaos;
    }

    public List<NarrationDescription> getNarrationDescriptions() {
        return narrationDescriptions;
    }

    public void setNarrationDescriptions(List<NarrationDescription> narrationDescriptions) {
        this.narrationDescriptions = narrationDescriptions;
    }

    public List<ShoeDescription> getShoeDescriptions() {
        return shoeDescriptions;
    }

    public List<NewsMessage> getNewsMessages() {
        return newsMessages;
    }

    public List<MarketingMessage> getMarketingMessages() {
        return marketingMessages;
    }

    public List<AboutTipsContent> getAboutTipsContents() {
        return aboutTipsContents;
    }

    public List<SfMediaUrlEntry> getSfMediaUrlEntries() {
        return sfMediaUrlEntries;
    }

    public List<SfMovementInfoEntry> getSfMovementInfoEntries() {
        return sfMovementInfoEntries;
    }

    public List<SfEquipmentEntry> getEquipmentInfoTable() {
        return equipmentInfoTable;
    }
}
