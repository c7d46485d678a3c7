package com.lorvidex.ui.adapters;

import android.content.Context;

import com.lorvidex.micoach.ui.components.views.AdidasNewIndexableAdapter;

import java.util.List;

/**
 * Indexable list adapter of the old widget library: the app's indexable adapter under its old
 * name.
 */
public class AdidasIndexableAdapter<T> extends AdidasNewIndexableAdapter<T> {

    public AdidasIndexableAdapter(Context context, List<T> objects) {
        super(context, objects);
    }
}
