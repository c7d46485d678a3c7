package com.lorvidex.micoach.sqlite.binding;

import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Provider;

/**
 * Provides the app's single database helper.
 */
public interface MicoachOrmHelperProvider extends Provider<MicoachOrmHelper> {

    @Override
    MicoachOrmHelper get();
}
