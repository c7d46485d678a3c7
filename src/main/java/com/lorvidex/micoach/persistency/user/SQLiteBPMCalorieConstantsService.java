/*
 * Gives SQLite list storage of BPMCalorieConstants entities. All of its behaviour comes from
 * OrmListServiceHelper, bound to that entity class and the shared ORM helper, and this class adds
 * no method.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

/**
 * SQLite implementation of {@link BPMCalorieConstantsService}.
 */
public class SQLiteBPMCalorieConstantsService extends OrmListServiceHelper<BPMCalorieConstants> implements
        BPMCalorieConstantsService {

    @Inject
    public SQLiteBPMCalorieConstantsService(MicoachOrmHelper helper) {
        super(BPMCalorieConstants.class, helper);
    }
}
