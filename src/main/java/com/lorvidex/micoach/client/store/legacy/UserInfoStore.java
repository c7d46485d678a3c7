package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.rms.RecordStoreException;

/**
 * The local settings as text values by key. A new or cleared store holds the start values of the
 * settings that are read without a fallback.
 */
@Singleton
public class UserInfoStore extends BaseStore {

    private static final String DEFAULT_STORE_NAME = "mi_user_info.dat";

    private static final int FORMAT_VERSION = 1;

    private static final String YES = "1";

    private static final String NO = "2";

    private Map<Long, String> values = new HashMap<Long, String>();

    @Inject
    public UserInfoStore(FilePathProvider filePathProvider) {
        super(filePathProvider, DEFAULT_STORE_NAME);
        try {
            createDataStoreFile();
        } catch (RecordStoreException e) {
            ReportUtil.logHandledException(e);
        }
    }

    @Override
    protected void initialize() {
        values = createStartValues();
    }

    private static Map<Long, String> createStartValues() {
        Map<Long, String> start = new HashMap<Long, String>();
        // units: distance (2 is metric), weight and height (1 is metric), strength workout weights
        start.put(5450310857807316623L, "2");
        start.put(-4243236307682720658L, "1");
        start.put(-4798752372567121071L, "1");
        start.put(137L, "1");
        // first syncs and start-up not done yet
        start.put(4764350205563482813L, NO);
        start.put(-7231794743502856186L, NO);
        start.put(-2160652862608147936L, NO);
        // music: no shuffle, narration and music balanced (0..40)
        start.put(3044670449593138852L, NO);
        start.put(-6077144914668817619L, "20");
        // full coaching for cardio and strength workouts
        start.put(3289248361667811837L, "1");
        start.put(629072L, "1");
        // sensors for the workout: GPS on, heart rate monitor off
        start.put(-5383886206071889217L, YES);
        start.put(-5384175356037717317L, NO);
        // statistics every distance unit, no manual updates
        start.put(-5915318092413629610L, "11");
        start.put(134L, NO);
        // reported statistics: time, distance, pace, target pace and heart rate, no calories
        start.put(5934239872936320573L, YES);
        start.put(428003203716403922L, YES);
        start.put(-4509630380484871278L, NO);
        start.put(6025388939739894919L, YES);
        start.put(-1346663394288309508L, YES);
        start.put(13348709549L, YES);
        // no narration chosen yet
        start.put(3016223444214886997L, "0");
        start.put(-2390874067191426065L, "0");
        return start;
    }

    /**
     * @return the value kept under the key, or null
     */
    public synchronized String getUserInfoString(long key) {
        return values.get(Long.valueOf(key));
    }

    /**
     * Keeps the value under the key and writes the store file.
     */
    public synchronized void setUserInfoString(long key, String value) {
        values.put(Long.valueOf(key), value);
        save();
    }

    /**
     * Puts the start values back in place of all values.
     */
    public synchronized void clearStore() {
        values = createStartValues();
        save();
    }

    private void save() {
        try {
            saveData();
        } catch (RecordStoreException e) {
            ReportUtil.logHandledException(e);
        }
    }

    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        stream.writeInt(FORMAT_VERSION);
        stream.writeInt(values.size());
        for (Map.Entry<Long, String> entry : values.entrySet()) {
            stream.writeLong(entry.getKey());
            stream.writeBoolean(entry.getValue() != null);
            if (entry.getValue() != null) {
                stream.writeUTF(entry.getValue());
            }
        }
    }

    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        stream.readInt(); // format version
        Map<Long, String> read = new HashMap<Long, String>();
        int count = stream.readInt();
        for (int i = 0; i < count; i++) {
            long key = stream.readLong();
            String value = stream.readBoolean() ? stream.readUTF() : null;
            read.put(key, value);
        }
        values = read;
    }
}
