/*
 * Reads the sync user data answer section by section from one StreamTabTokenizer, so every section
 * must be read in exactly the order of the format, each consuming the tokens just before the next.
 * The header (version 18, error code, activation code) is checked first. The profile and settings
 * readers and the plan flags then fill the response, and five counted lists follow. Each list is
 * read inside its own try block, so an IOException there is passed to CommunicationExceptionUtil
 * together with that list's own error code. The injected readers parse the records; this class
 * drives the counts and the order.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncUserDataResponse;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.GlobalSettingsReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfEquipmentEntryReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.SfMovementInfoEntryReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.UserProfileStreamReader;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.Date;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Reads the answer of the legacy sync user data message. Tab separated, in this order:
 * <ol>
 * <li>version (18), error code (0 for none), the activation code of the request</li>
 * <li>the user profile ({@link UserProfileStreamReader})</li>
 * <li>the global settings ({@link GlobalSettingsReader})</li>
 * <li>cardio plan flag, SF plan flag: 1 unchanged, 0 removed (plans themselves come from OpenApi v3)</li>
 * <li>counted workouts of the history ({@link WorkoutReaderDao})</li>
 * <li>counted narration voices: id, name, update time (ms), time text, language code</li>
 * <li>counted media urls: url id, url type (1 image, 2 video), url, movement id, gender</li>
 * <li>counted movement infos ({@link SfMovementInfoEntryReader})</li>
 * <li>counted equipment entries ({@link SfEquipmentEntryReader})</li>
 * </ol>
 * Custom workouts, shoes, news, marketing messages and tips are not part of this answer; their
 * lists stay empty.
 */
public class SyncUserDataResponseConverter extends AbstractMiCoachHttpMessageConverter<SyncUserDataResponse> {

    private static final int SYNC_RESPONSE_VERSION = 18;

    /**
     * All collaborators are field-injected by Guice, so they stay null unless the injector creates
     * or member-injects this converter before read is called.
     */
    @Inject
    private UserProfileStreamReader userProfileReader;

    @Inject
    private GlobalSettingsReader globalSettingsReader;

    /**
     * A Provider rather than a single reader, because each workout of the history gets its own
     * WorkoutReaderDao, which also becomes the stored entry.
     */
    @Inject
    private Provider<WorkoutReaderDao> workoutReaderProvider;

    @Inject
    private SfMovementInfoEntryReader movementInfoReader;

    @Inject
    private SfEquipmentEntryReader equipmentReader;

    @Inject
    private FilePathProvider filePathProvider;

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return SyncUserDataResponse.class.equals(clazz);
    }

    @Override
    public SyncUserDataResponse read(Class<? extends SyncUserDataResponse> clazz, HttpInputMessage message)
            throws IOException, HttpMessageNotReadableException {
        StreamTabTokenizer tokenizer = createTabTokenizer(message);
        readValidateVersion(tokenizer, SYNC_RESPONSE_VERSION);
        readErrorCode(tokenizer);
        // Consumes the last header token, the activation code, so the profile section starts right
        // after it.
        readValidateActivationCode(tokenizer);

        SyncUserDataResponse response = new SyncUserDataResponse();
        // The profile reader gets no target object (null), and the settings reader starts from
        // GlobalSettings.getDefault(). The third argument is false here, as for the movement and
        // equipment readers, but true for the workout reader.
        response.setUserProfile(userProfileReader.read(tokenizer, null, false));
        response.setGlobalSettings(globalSettingsReader.read(tokenizer, GlobalSettings.getDefault(), false));
        // Each flag must be 0 or 1. A token of 1 means the plan did not change and sets true; 0
        // means it was removed and sets false.
        response.setPlanDidntChange(tokenizer.readValidateInt(0, 1) == 1);
        response.setSfPlanDidntChange(tokenizer.readValidateInt(0, 1) == 1);

        try {
            // Range arguments are 0 and null. A count of 3 reads three workouts, while a count of
            // 0 skips the loop and leaves the list empty.
            int count = tokenizer.readValidateInt(0, null);
            for (int i = 0; i < count; i++) {
                // A reader is taken from the provider on each iteration and passed as its own
                // target, so the object returned by read is what lands in the list.
                WorkoutReaderDao workout = workoutReaderProvider.get();
                response.getWorkoutReaderDaos().add(workout.read(tokenizer, workout, true));
            }
        } catch (IOException e) {
            // Passed with READ_WORKOUT_HISTORY_ERROR, so a broken history is told apart from the
            // later sections, which each pass their own code.
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_WORKOUT_HISTORY_ERROR);
        }

        try {
            int count = tokenizer.readValidateInt(0, null);
            for (int i = 0; i < count; i++) {
                response.getNarrationDescriptions().add(readNarrationDescription(tokenizer));
            }
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_NARRATION_LIST_ERROR);
        }

        try {
            int count = tokenizer.readValidateInt(0, null);
            for (int i = 0; i < count; i++) {
                response.getSfMediaUrlEntries().add(readMediaUrlEntry(tokenizer));
            }
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_URL_INDEX_TABLE_ERROR);
        }

        try {
            int count = tokenizer.readValidateInt(0, null);
            for (int i = 0; i < count; i++) {
                // A new SfMovementInfoEntry for each record serves as the target the reader fills.
                response.getSfMovementInfoEntries().add(
                        movementInfoReader.read(tokenizer, new SfMovementInfoEntry(), false));
            }
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_SFMOVEMEENT_INFO_TABLE_ERROR);
        }

        try {
            int count = tokenizer.readValidateInt(0, null);
            for (int i = 0; i < count; i++) {
                response.getEquipmentInfoTable().add(equipmentReader.read(tokenizer, new SfEquipmentEntry(), false));
            }
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_SFEQUIPMENT_INFO_TABLE_ERROR);
        }
        // The equipment list is the last section read; nothing after it in the stream is consumed.
        return response;
    }

    /**
     * Same rule as the activation code answer: only a positive code throws, carrying the server's
     * code with READ_ERROR_CODE put on its stack. A code of 0 or a negative code lets reading go
     * on.
     */
    private void readErrorCode(StreamTabTokenizer tokenizer) throws IOException {
        int errorCode = tokenizer.readInt();
        if (errorCode > 0) {
            ServerCommunicationException ex = new ServerCommunicationException(errorCode);
            ex.putErrorCodeInToStack(ServerCommunicationErrorCodes.READ_ERROR_CODE);
            throw ex;
        }
    }

    private NarrationDescription readNarrationDescription(StreamTabTokenizer tokenizer) throws IOException {
        NarrationDescription description = new NarrationDescription();
        // Five tokens per voice, read in order: id (0 or more), name, update time, its text form
        // and the language code.
        description.setNarrationId(tokenizer.readValidateInt(0, null));
        description.setName(tokenizer.nextStringToken());
        // The token is milliseconds since the epoch, bounded below by 0; for example, 1000 gives a
        // Date one second after the epoch.
        description.setUpdateTime(new Date(tokenizer.readValidateLong(0L, null)));
        // the update time as text, for display only
        tokenizer.nextStringToken();
        description.setLanguageCode(tokenizer.nextStringToken());
        return description;
    }

    private SfMediaUrlEntry readMediaUrlEntry(StreamTabTokenizer tokenizer) throws IOException {
        SfMediaUrlEntry entry = new SfMediaUrlEntry(filePathProvider);
        entry.setURLID(tokenizer.readValidateInt(0, null));
        // Only 1 (image) or 2 (video) pass this read.
        entry.setURLType(tokenizer.readValidateInt(1, 2));
        entry.setURLStr(tokenizer.nextStringToken());
        entry.setMovementId(tokenizer.readValidateLong(0L, null));
        entry.setGender(tokenizer.readValidateInt(0, null));
        // refCon is not part of the record and is set to 0 for every entry.
        entry.setRefCon(0);
        return entry;
    }
}
