/*
 * Decodes a user profile from a tab-token stream. A fixed sequence of scalar fields is read into a
 * LegacyUserProfile, followed by three counted lists in this order: notes, zones and device
 * accessories. The filled object is then wrapped in a new UserProfile. Zones and accessories are
 * decoded by injected per-item readers that take their tokens from the same tokenizer. Each stage
 * hands an IOException to CommunicationExceptionUtil with its own error code, so a failure is
 * tagged by the section that was being read.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserProfileStreamReader extends AbstractTokenStreamReader<UserProfile> {
    /**
     * Decodes each accessory record in readDeviceAccessories, advancing the shared tokenizer past
     * that record.
     */
    @Inject
    private DeviceAccessoryReader deviceAccessoryReader;

    @Inject
    private MiCoachZoneReader zoneReader;

    @Override
    public UserProfile read(StreamTabTokenizer tokenizer, UserProfile target, boolean historicalRead)
            throws IOException {
        // The passed target is never filled. Values gather in this scratch object, and a new
        // UserProfile is built from it at the end.
        LegacyUserProfile temp = new LegacyUserProfile();

        try {
            // Token order is fixed by the stream format, so moving or dropping any read shifts
            // every later field onto the wrong token. Each readValidateInt call passes the lower
            // and upper bound for its field, with null where no upper bound is given.
            temp.setGender(readValidateInt(tokenizer, 1, 2));
            temp.setWeight(readValidateInt(tokenizer, 0, null));
            temp.setHeight(readValidateInt(tokenizer, 0, null));
            temp.setDobDay(readValidateInt(tokenizer, 1, 31));
            temp.setDobMonth(readValidateInt(tokenizer, 1, 12));
            temp.setDobYear(readValidateInt(tokenizer, 0, 9999));
            temp.setScreenName(tokenizer.nextStringToken());
            temp.setFirstName(tokenizer.nextStringToken());
            temp.setLastName(tokenizer.nextStringToken());
            temp.setEmailAddress(tokenizer.nextStringToken());
            temp.setDistanceUnitOfMeasure(readValidateInt(tokenizer, 1, 2));
            temp.setWeightUnitOfMeasure(readValidateInt(tokenizer, 1, 2));
            temp.setUserStatus(readValidateInt(tokenizer,
                1,
                8));
            temp.setSpeedTargetDeltaUpper(readValidateInt(tokenizer, 0, null));
            temp.setSpeedTargetDeltaLower(readValidateInt(tokenizer, 0, null));
            temp.setZonePreference(readZonePreference(tokenizer));
            // The two group ids go through readInt, which is given no bounds, unlike the fields
            // around them.
            temp.setUserPaceZoneGroupId(readInt(tokenizer));
            temp.setUserHRZoneGroupId(readInt(tokenizer));
            // Last modified is read as a long, with 0L passed as its lower bound.
            temp.setLastModified(readValidateLong(tokenizer, 0L, null));

            
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.USER_PROFILE_STREAM_READER);
        }

        // The three list sections follow the scalar fields in this order, and each is prefixed by
        // its item count. They sit outside the try above and map their failures to their own error
        // codes.
        readNotes(tokenizer, temp, historicalRead);
        readZones(tokenizer, temp, historicalRead);
        readDeviceAccessories(tokenizer, temp, historicalRead);
        
        return new UserProfile(temp);
    }

    private int readZonePreference(StreamTabTokenizer tokenizer) throws IOException {
        // The range passed, 0 to 2, admits the unset value 0. A read of 1 or 2 is returned
        // unchanged.
        int result = readValidateInt(tokenizer, 0, 2);
        // An unset preference (0) falls back to 2
        if (result == 0) {
            result = 2;
        }

        return result;
    }

    private void readDeviceAccessories(StreamTabTokenizer tokenizer, LegacyUserProfile temp, boolean historicalRead)
            throws IOException {
        try {
            // The count token comes first. With 0 the loop is skipped and the profile gets an
            // empty list. Otherwise each item consumes as many tokens as deviceAccessoryReader
            // reads for it.
            int numAcessories = readValidateInt(tokenizer, 0, null);
            List<DeviceAccessory> resultList = new LinkedList<DeviceAccessory>();

            for (int i = 0; i < numAcessories; i++) {
                DeviceAccessory item = new DeviceAccessory();
                deviceAccessoryReader.read(tokenizer, item, historicalRead);
                resultList.add(item);
            }

            // The gathered items are copied into an ArrayList before being set on the profile.
            temp.setDeviceAccessories(new ArrayList<DeviceAccessory>(resultList));
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                ServerCommunicationErrorCodes.READ_DEVICE_ACCESSORY);
        }
    }

    private void readZones(StreamTabTokenizer tokenizer, LegacyUserProfile temp, boolean historicalRead)
            throws IOException {
        try {
            // Same layout as the accessory section: a count, then that many zone records decoded
            // by zoneReader in stream order.
            int numZones = readValidateInt(tokenizer, 0, null);
            List<MiCoachZone> zones = new LinkedList<MiCoachZone>();
            for (int i = 0; i < numZones; i++) {
                MiCoachZone zone = new MiCoachZone();
                zoneReader.read(tokenizer, zone, historicalRead);
                zones.add(zone);
            }

            temp.setMiCoachZones(new ArrayList<MiCoachZone>(zones));
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e, ServerCommunicationErrorCodes.READ_ZONES);
        }
    }

    private void readNotes(StreamTabTokenizer tokenizer, LegacyUserProfile temp, boolean historicalRead)
            throws IOException {
        try {
            // Notes are plain string tokens after the count. For example, a count of 2 consumes
            // the next two tokens as two notes.
            int numNotes = readValidateInt(tokenizer, 0, null);
            List<String> notes = new LinkedList<String>();
            for (int i = 0; i < numNotes; i++) {
                String note = tokenizer.nextStringToken();
                // A missing token where a note is expected stops the read with a
                // ServerCommunicationException instead of storing null.
                if (note != null) {
                    notes.add(note);
                } else {
                    throw new ServerCommunicationException();
                }
            }
            List<String> result = new ArrayList<String>(notes);
            temp.setWorkoutNotes(result);
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e, ServerCommunicationErrorCodes.READ_NOTES);
        }
    }
}
