/*
 * Base for plan-chooser screens that load PlansData through PlansProvider and hand it to the
 * subclass through setData. loadData drops any earlier subscription before subscribing again, and
 * onDestroyView drops the current one, so results stop arriving once the view is gone. Every
 * delivered value is also copied into the home data cached by HomeSyncManager.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.google.inject.Inject;

public abstract class TrainBaseFragment extends MiCoachBaseFragment {

	@Inject
	private PlansProvider plansProvider;

	@Inject
	private HomeSyncManager homeSyncManager;

	@Inject
	private LoadingScreenIntentFactory intentFactory;

	private ObserverImpl<PlansData> dataObserver;
	private Disposable disposable;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDisposable();
	}

	/**
	 * Reads only from the local provider when localOnly is set and no forced start is requested;
	 * otherwise it subscribes through the provider and passes forceStart on.
	 */
	protected void loadData(boolean forceStart, boolean localOnly) {
		clearDisposable();
		initDataObserver();
		if (localOnly && !forceStart) {
			disposable = plansProvider.subscribeFromLocalProvider(dataObserver);
		} else {
			disposable = plansProvider.subscribe(dataObserver, forceStart);
		}
	}

	private void initDataObserver() {
		// One observer is created on the first load and reused for all later loads.
		if (dataObserver == null) {
			dataObserver = new ObserverImpl<PlansData>(new Action<PlansData>() {
				@Override
				public void onNext(PlansData data) {
					updateHomeSyncManagerData(data);
					// When neither plan has a non-zero last-updated time, the result is not shown;
					// a null result still reaches setData.
					if (data == null || data.getCardioPlan().getLastUpdated() != 0 || data.getSfPlan().getLastUpdated() != 0) {
						setData(data);
					}
				}
			}, null, new Action<PlansData>() {
				@Override
				public void onError(int code, Throwable exception) {
					// On failure an error screen is opened and the subclass receives null.
					startActivity(intentFactory.createErrorIntent(code, exception));
					setData(null);
				}
			});
		}

	}

	private void updateHomeSyncManagerData(PlansData data) {
		final HomeScreenData homeData = homeSyncManager != null ? homeSyncManager.getCachedData() : null;
		if (homeData != null) {
			homeData.setPlansData(data);
		}
	}

	protected abstract void setData(PlansData data);

	protected void clearDisposable() {
		UIHelper.clearDisposable(disposable);
	}
}
