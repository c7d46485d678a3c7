/*
 * Sends a "DeletePlansTask" request carrying the given plan ids as a long array. It loads no data
 * and returns no cached result.
 */
package com.lorvidex.micoach.client.data.planchooser;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;

import java.util.List;

public class PlansDeleteProvider extends AbstractDataProvider<Void> {

	private final List<Long> planIds;

	public PlansDeleteProvider(List<Long> planIds, Context context,
			DataProviderListener<Void> dataListener, boolean forceLoad) {
		super(context, dataListener, forceLoad);
		this.planIds = planIds;
	}

	@Override
	protected Intent getTaskData() {
		Intent intent = new Intent();
		intent.putExtra("CommProcessName", "DeletePlansTask");

		// Unboxes each Long; a null element would throw NullPointerException here.
		long[] ids = new long[planIds.size()];
		for (int i = 0; i < planIds.size(); i++) {
			ids[i] = planIds.get(i);
		}
		intent.putExtra("LongArrayArg1", ids);
		return intent;
	}

	@Override
	protected Void getDataFromService() {
		//do nothing, from this data provider only delete plans commands are being sent
		return null;
	}

	/**
	 * A null cache id keeps this provider out of caching.
	 */
	@Override
	protected String getCacheId() {
		//don't use caching for this provider
		return null;
	}
}
