package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;

import javax.microedition.rms.RecordStoreException;

/**
 * This class extends {@code BaseStore} class to provide base operations with workout data store.
 * 
 */
public abstract class BaseWorkoutStore extends BaseStore {

    /**
     * The store name prefix constant.
     */
    private static final String STORE_PREFIX = "mi_workout";

    /**
     * The prefix of store data files.
     */
    private static final String STORE_DATA_PREFIX = "mi_wrkdata";

    /**
     * The prefix of uploaded store data files.
     */
    private static final String STORE_DATA_UPLOADED_PREFIX = "mi_wrkdata_ul";

    /**
     * The data store name.
     */
    private String dataStoreName;

    /**
     * The user profile store.
     */
    private UserProfileStore userProfileStore;

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void saveData() throws RecordStoreException {
        // do nothing
    }
    
    /**
     * Constructor.
     * 
     * @param filePathProvider
     *            the instance of {@code FilePathProvider}.
     * @param storeName
     *            the store name.
     * @param userProfileStore
     *            the user profile store
     */
    public BaseWorkoutStore(FilePathProvider filePathProvider, String storeName, UserProfileStore userProfileStore) {
        // saveData is overridden here as a no-op, so a new store file is never written and
        // clearStatsData has no effect. This constructor keeps existing data.
        super(filePathProvider, storeName);
        this.userProfileStore = userProfileStore;
    }

    /**
     * Constructor.
     * 
     * @param filePathProvider
     *            the instance of {@code FilePathProvider}.
     * @param storeName
     *            the store name.
     * @param clean
     *            whether the data store file must be cleaned or not.
     */
    public BaseWorkoutStore(FilePathProvider filePathProvider, String storeName, boolean clean) {
        // userProfileStore stays null with this constructor.
        super(filePathProvider, storeName, clean);
    }

    /**
     * @param dataStoreName
     *            the dataStoreName to set
     */
    public void setDataStoreName(String dataStoreName) {
        this.dataStoreName = dataStoreName;
    }

    /**
     * @return the dataStoreName
     */
    public String getDataStoreName() {
        return dataStoreName;
    }

    /**
     * @return the userProfileStore
     */
    public UserProfileStore getUserProfileStore() {
        return userProfileStore;
    }

    /**
     * Returns the prefix of data store file.
     * 
     * @return prefix of data store file.
     */
    public static String getStorePrefix() {
        return STORE_PREFIX;
    }

    /**
     * Returns the store data prefix.
     * 
     * @return store data prefix.
     */
    public static String getStoreDataPrefix() {
        return STORE_DATA_PREFIX;
    }

    /**
     * Returns the store uploaded data prefix.
     * 
     * @return store uploaded data prefix.
     */
    public static String getStoreDataUploadedPrefix() {
        // "mi_wrkdata_ul" itself starts with "mi_wrkdata", so a startsWith test for data files
        // also matches uploaded files; test the uploaded prefix first.
        return STORE_DATA_UPLOADED_PREFIX;
    }
}
