/*
 * Contract for storing the per-site auto-share models, together with a global dirty flag and the
 * time that flag was last cleared.
 */
package com.lorvidex.micoach.persistency.autoshare;

import java.util.List;

public interface AutoSharePreferences {

    void reset();

    void save(AutoShareModel model);

    void saveWithoutSetDirty(AutoShareModel model);

    List<AutoShareModel> get();

    AutoShareModel getModelForSiteId(String siteId);

    boolean isDirty();

    void setDirty();

    void setClean();

    void setFieldClean(String siteId, String fieldName);

    long getLastCleanDate();
}
