/*
 * Carries the user profile between the legacy profile store, the server's profile stream and the
 * rest of the app as plain fields with getters and setters. serialize writes a version, eleven int
 * fields, four names, two timestamps, four int zone and speed fields, the firmware repository id,
 * two string lists, then the zones and accessories, each behind a count. unserialize reads back in
 * that exact order, so a field added, removed or moved must change both methods. The private
 * helpers give both string lists one shared count-then-strings layout.
 */
package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The user profile in the form of the legacy profile store and of the server's profile stream. The
 * codes follow the enums' int values (Gender, AccountStatus, CoachingMethod, UnitsOfMeasurement);
 * the month of birth is 1-based.
 */
@Deprecated
public class LegacyUserProfile implements LegacySerializable {

    /**
     * The version is taken from UserProfile, so this stream is written as the V3 profile layout.
     */
    private static final int FORMAT_VERSION = UserProfile.PROFILE_STORE_FORMAT_VERSION_V3;
    /**
     * The defaults below are what a profile holds until it is set or read; the int codes must
     * match the enums named in the class comment.
     */
    private int gender = 1;
    private int userStatus = 0;
    private int zonePreference = 2;
    private int distanceUnitOfMeasure = 2;
    private int weightUnitOfMeasure = 2;
    private int weight = 0;
    private int height = 0;
    private int dobYear = 1980;
    private int dobMonth = 1;
    private int dobDay = 1;
    /**
     * The four names start as empty strings, and serialize also writes "" for null, so they come
     * back as "" and never as null.
     */
    private String screenName = "";
    private String firstName = "";
    private String lastName = "";
    private String emailAddress = "";
    private long lastModified = 0;
    private long genericCoachTipsLastUpdated = 0;
    private int speedTargetDeltaUpper = 0;
    private int speedTargetDeltaLower = 0;
    private int userPaceZoneGroupId = 0;
    private int userHRZoneGroupId = 0;
    /**
     * The lists start empty because serialize calls size() and iterates them; a setter given null
     * would make serialize throw.
     */
    private List<String> workoutNotes = new ArrayList<String>();
    private List<String> genericCoachTips = new ArrayList<String>();
    private Collection<MiCoachZone> miCoachZones = new ArrayList<MiCoachZone>();
    private Collection<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();
    /**
     * serialize writes this with no null fallback, and writeUTF throws NullPointerException on
     * null, so it must hold a string when serialize runs.
     */
    private String firmwareRepositoryId = UserProfile.DEFAULT_REPOSITORY_ID;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getZonePreference() {
        return zonePreference;
    }

    public void setZonePreference(int zonePreference) {
        this.zonePreference = zonePreference;
    }

    public int getDistanceUnitOfMeasure() {
        return distanceUnitOfMeasure;
    }

    public void setDistanceUnitOfMeasure(int distanceUnitOfMeasure) {
        this.distanceUnitOfMeasure = distanceUnitOfMeasure;
    }

    public int getWeightUnitOfMeasure() {
        return weightUnitOfMeasure;
    }

    public void setWeightUnitOfMeasure(int weightUnitOfMeasure) {
        this.weightUnitOfMeasure = weightUnitOfMeasure;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDobYear() {
        return dobYear;
    }

    public void setDobYear(int dobYear) {
        this.dobYear = dobYear;
    }

    public int getDobMonth() {
        return dobMonth;
    }

    public void setDobMonth(int dobMonth) {
        this.dobMonth = dobMonth;
    }

    public int getDobDay() {
        return dobDay;
    }

    public void setDobDay(int dobDay) {
        this.dobDay = dobDay;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getGenericCoachTipsLastUpdated() {
        return genericCoachTipsLastUpdated;
    }

    public void setGenericCoachTipsLastUpdated(long genericCoachTipsLastUpdated) {
        this.genericCoachTipsLastUpdated = genericCoachTipsLastUpdated;
    }

    public int getSpeedTargetDeltaUpper() {
        return speedTargetDeltaUpper;
    }

    public void setSpeedTargetDeltaUpper(int speedTargetDeltaUpper) {
        this.speedTargetDeltaUpper = speedTargetDeltaUpper;
    }

    public int getSpeedTargetDeltaLower() {
        return speedTargetDeltaLower;
    }

    public void setSpeedTargetDeltaLower(int speedTargetDeltaLower) {
        this.speedTargetDeltaLower = speedTargetDeltaLower;
    }

    public int getUserPaceZoneGroupId() {
        return userPaceZoneGroupId;
    }

    public void setUserPaceZoneGroupId(int userPaceZoneGroupId) {
        this.userPaceZoneGroupId = userPaceZoneGroupId;
    }

    public int getUserHRZoneGroupId() {
        return userHRZoneGroupId;
    }

    public void setUserHRZoneGroupId(int userHRZoneGroupId) {
        this.userHRZoneGroupId = userHRZoneGroupId;
    }

    public List<String> getWorkoutNotes() {
        return workoutNotes;
    }

    public void setWorkoutNotes(List<String> workoutNotes) {
        this.workoutNotes = workoutNotes;
    }

    public List<String> getGenericCoachTips() {
        return genericCoachTips;
    }

    public void setGenericCoachTips(List<String> genericCoachTips) {
        this.genericCoachTips = genericCoachTips;
    }

    public Collection<MiCoachZone> getMiCoachZones() {
        return miCoachZones;
    }

    public void setMiCoachZones(Collection<MiCoachZone> miCoachZones) {
        this.miCoachZones = miCoachZones;
    }

    public Collection<DeviceAccessory> getDeviceAccessories() {
        return deviceAccessories;
    }

    public void setDeviceAccessories(Collection<DeviceAccessory> deviceAccessories) {
        this.deviceAccessories = deviceAccessories;
    }

    public String getFirmwareRepositoryId() {
        return firmwareRepositoryId;
    }

    public void setFirmwareRepositoryId(String firmwareRepositoryId) {
        this.firmwareRepositoryId = firmwareRepositoryId;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The eleven ints from here through dobDay take 11 × 4 = 44 bytes before the first string.
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(gender);
        dos.writeInt(userStatus);
        dos.writeInt(zonePreference);
        dos.writeInt(distanceUnitOfMeasure);
        dos.writeInt(weightUnitOfMeasure);
        dos.writeInt(weight);
        dos.writeInt(height);
        dos.writeInt(dobYear);
        dos.writeInt(dobMonth);
        dos.writeInt(dobDay);
        // Null becomes ""; writeUTF throws UTFDataFormatException if a string encodes to more than
        // 65535 bytes.
        dos.writeUTF(screenName != null ? screenName : "");
        dos.writeUTF(firstName != null ? firstName : "");
        dos.writeUTF(lastName != null ? lastName : "");
        dos.writeUTF(emailAddress != null ? emailAddress : "");
        dos.writeLong(lastModified);
        dos.writeLong(genericCoachTipsLastUpdated);
        dos.writeInt(speedTargetDeltaUpper);
        dos.writeInt(speedTargetDeltaLower);
        dos.writeInt(userPaceZoneGroupId);
        dos.writeInt(userHRZoneGroupId);
        // Unlike the four names just before it, this one has no null fallback.
        dos.writeUTF(firmwareRepositoryId);
        // Workout notes go before coach tips; unserialize reads them back in that order.
        writeStrings(dos, workoutNotes);
        writeStrings(dos, genericCoachTips);
        // Zones and then accessories each write a count and let every element write itself, so
        // their formats are set by those classes.
        dos.writeInt(miCoachZones.size());
        for (MiCoachZone zone : miCoachZones) {
            zone.serialize(dos);
        }
        dos.writeInt(deviceAccessories.size());
        for (DeviceAccessory accessory : deviceAccessories) {
            accessory.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is not checked, so any stream is read with this layout.
        dis.readInt(); // format version
        gender = dis.readInt();
        userStatus = dis.readInt();
        zonePreference = dis.readInt();
        distanceUnitOfMeasure = dis.readInt();
        weightUnitOfMeasure = dis.readInt();
        weight = dis.readInt();
        height = dis.readInt();
        dobYear = dis.readInt();
        dobMonth = dis.readInt();
        dobDay = dis.readInt();
        // A null written as "" returns here as "", not null.
        screenName = dis.readUTF();
        firstName = dis.readUTF();
        lastName = dis.readUTF();
        emailAddress = dis.readUTF();
        lastModified = dis.readLong();
        genericCoachTipsLastUpdated = dis.readLong();
        speedTargetDeltaUpper = dis.readInt();
        speedTargetDeltaLower = dis.readInt();
        userPaceZoneGroupId = dis.readInt();
        userHRZoneGroupId = dis.readInt();
        firmwareRepositoryId = dis.readUTF();
        // The two lists must be read in the order serialize wrote them, or notes and tips swap.
        workoutNotes = readStrings(dis);
        genericCoachTips = readStrings(dis);
        // The collections are replaced, so zones and accessories held before the call are dropped.
        miCoachZones = new ArrayList<MiCoachZone>();
        int zoneCount = dis.readInt();
        for (int i = 0; i < zoneCount; i++) {
            // A fresh zone is built for each entry and fills itself from the stream.
            MiCoachZone zone = new MiCoachZone();
            zone.unserialize(dis);
            miCoachZones.add(zone);
        }
        deviceAccessories = new ArrayList<DeviceAccessory>();
        int accessoryCount = dis.readInt();
        for (int i = 0; i < accessoryCount; i++) {
            DeviceAccessory accessory = new DeviceAccessory();
            accessory.unserialize(dis);
            deviceAccessories.add(accessory);
        }
    }

    /**
     * Writes the count, then each string, with null written as "": ["a", null] gives 4 bytes of
     * count, 2+1 for "a" and 2 for "", 9 bytes in all.
     */
    private static void writeStrings(DataOutputStream dos, List<String> strings) throws IOException {
        dos.writeInt(strings.size());
        for (String string : strings) {
            dos.writeUTF(string != null ? string : "");
        }
    }

    /**
     * Returns a new list; a count of 0, or a negative one, leaves the loop unrun and gives an
     * empty list.
     */
    private static List<String> readStrings(DataInputStream dis) throws IOException {
        List<String> strings = new ArrayList<String>();
        int count = dis.readInt();
        for (int i = 0; i < count; i++) {
            strings.add(dis.readUTF());
        }
        return strings;
    }
}
