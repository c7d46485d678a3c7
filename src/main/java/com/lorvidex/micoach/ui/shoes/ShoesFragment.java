/*
 * A screen that lists the user's shoes in a circular image strip above a pager with one page per
 * shoe. Selecting a shoe in either one moves the other. loadData subscribes to the gear service's
 * loading flag and to its paged data. Each data emission rebuilds the pager adapter and restores
 * the selected and last-used shoe, while the loading flag and the shared isError field decide
 * which flipper child is shown. Adding, editing, swipe-to-refresh and lazy loading all end in
 * loadData. Before that, they store a shoe id in selectedGear or selectedEditedGear so that shoe
 * is selected again when the data arrives.
 */
package com.lorvidex.micoach.ui.shoes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;
import com.lorvidex.micoach.ui.components.AdidasImageHelper;
import com.lorvidex.micoach.ui.components.views.AdidasAccentProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.ui.switcher.CircleImageSwitcher;
import com.lorvidex.micoach.ui.switcher.ShoesCircleImageSwitcher;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class ShoesFragment extends MiCoachBaseFragment implements LazyLoadListener, CircleImageSwitcher.OnClickListener<GearDescription>,
		SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener{

	/**
	 * The screens that setScreenType switches between by picking a child of the content flipper.
	 */
	private enum ScreenType {
		LOADING,
		NO_SHOES,
		SHOES,
		EMPTY
	}

	public static final String TAG = ShoesFragment.class.getSimpleName();
	protected Disposable disposableActivityObserver;
	protected Disposable disposableObserver;
	@InjectView(R.id.shoes_circle_switcher)
	private ShoesCircleImageSwitcher circleImageSwitcher;
    @InjectView(R.id.shoes_content_flipper)
    private ViewFlipper contentFlipper;
    @InjectView(R.id.shoes_loading_circle)
    private AdidasAccentProgressBar loadingCircle;
	@InjectView(R.id.shoes_pager)
	private ViewPager shoesPager;
	@InjectView(R.id.shoes_swipe_to_refresh)
	private AccentSwipeRefreshLayout swipeRefreshLayout;
	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private NewsletterHelper newsletterHelper;
	@Inject
	private IntentFactory intentFactory;
	@Inject
	private GearsProviderService dataProviderService;
	@Inject
	private NetworkStatusService networkStatusService;
	@Inject
	private AdidasNotificationManager adidasNotificationManager;
    private ShoesPagerAdapter shoesPagerAdapter;
	/**
	 * Starts true and is cleared by each loadData. The paged error callback sets it, so the
	 * loading-flag observer does not replace the screen the error handler chose.
	 */
	private boolean isError = true;
    private int errorMessageNotificationId;
	/**
	 * Shoe ids to select again when the next data arrives. selectedGear comes from refresh or lazy
	 * load, and selectedEditedGear from the add or edit result. Both are reset to 0 once a server
	 * emission matches them.
	 */
	private int selectedGear = 0;
	private int selectedEditedGear = 0;
	/**
	 * Set from the loadMore flag on each data emission and used up by the next onPageSelected,
	 * which then leaves the strip alone.
	 */
	private boolean ignoreNextShoeSelected = false;
	
	public static ShoesFragment newInstance() {
		Bundle args = new Bundle();
		ShoesFragment fragment = new ShoesFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shoes_landing, container, false);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.add_shoes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes onCreateOptionsMenu run, so the add-shoe menu item is inflated.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.shoes_menu_add:
                final Intent intent = new Intent(getActivity(), AddEditShoesActivity.class);
                // The result returns to onActivityResult under the add request code, which reloads
                // the list.
                startActivityForResult(intent, AddEditShoesActivity.REQUEST_CODE_ADD);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		    case AddEditShoesActivity.REQUEST_CODE_ADD:
		    case AddEditShoesActivity.REQUEST_CODE_EDIT:
			// Cancelled results trigger no reload.
			if (resultCode == Activity.RESULT_OK) {
				boolean didEdit = requestCode == AddEditShoesActivity.REQUEST_CODE_EDIT;
				flurryUtil.logEvent("NL Add or remove shoe");
                if (data != null) {
                    // The returned shoe id, or 0 when there is none, becomes the shoe to select
                    // after the forced reload.
                    selectedEditedGear = data.getIntExtra("com.lorvidex.micoach.ui.shoes.AddEditShoesActivity.SHOE_ID", 0);
                } else {
                    selectedEditedGear = 0;
                }
				loadData(true, false);
				// The newsletter popup is only considered after a shoe is added, not after an
				// edit.
				if (!didEdit && newsletterHelper.showNewsletterPopupOnShoes()) {
					intentFactory.showNewsletterPopup();
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		circleImageSwitcher.init(this, this);
		swipeRefreshLayout.setOnRefreshListener(this);
		AdidasImageHelper.suspendLoadingOnScroll(circleImageSwitcher.getRecyclerView());
		shoesPagerAdapter = new ShoesPagerAdapter(getChildFragmentManager());
		shoesPager.setAdapter(shoesPagerAdapter);
		shoesPager.addOnPageChangeListener(this);
		// The first load is not forced, so the loading screen shows only while the strip is still
		// empty.
		loadData(false, false);
	}
	

	private void dispose() {
		UIHelper.clearDisposable(disposableObserver, disposableActivityObserver);
	}
	
	protected void loadData(final boolean forceLoad, final boolean loadMore) {
		// Earlier subscriptions are dropped first, so each call leaves exactly one loading-flag
		// subscription and one data subscription active.
		dispose();
		isError = false;

		disposableActivityObserver = dataProviderService.getActivity()
                .subscribe(new ObserverImpl<>(new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean isLoading) {
                        // While loading, the loading screen appears only on a forced load or when
                        // there are no shoes yet, so a lazy load keeps the list visible. When
                        // loading ends after an error, the screen is left as it is.
                        if (isLoading) {
                            if (circleImageSwitcher.getItems().isEmpty() || forceLoad) {
                                setScreenType(ScreenType.LOADING);
                            } else {
                                setScreenType(ScreenType.SHOES);
                            }
                        } else {
                            if (!isError) {
                                if (circleImageSwitcher.getItems().isEmpty()) {
                                    setScreenType(ScreenType.NO_SHOES);
                                } else {
                                    setScreenType(ScreenType.SHOES);
                                }
                            }
                        }
                    }
                }));

        disposableObserver = dataProviderService.subscribePaged(new ObserverImpl<>(
                null,
                new Action<GearsPagedData>() {
                    @Override
                    public void onNext(GearsPagedData result, boolean fromServer) {
						circleImageSwitcher.setEmptyFirstItemEnabled(false);
						circleImageSwitcher.setData(result);
						// The adapter is rebuilt from scratch on every emission, null entries
						// included, so pager pages match the strip items one for one.
						shoesPagerAdapter = new ShoesPagerAdapter(getChildFragmentManager());
						int checkedShoeId = localSettingsService.getLastUsedShoesId();
						int selectedShoePosition = 0;
						int checkedShoePosition = -1;
						List<GearDescription> items = circleImageSwitcher.getItems();

						// Example: with items whose ids are 5, 9 and 12, a last-used id of 9 and a
						// selectedGear of 12, checkedShoePosition becomes 1 and
						// selectedShoePosition becomes 2. With no match they stay -1 and 0. A
						// later match overwrites an earlier one.
						for (int i = 0; i < items.size(); i++) {
							GearDescription shoe = items.get(i);
							shoesPagerAdapter.addItem(shoe);
							if (shoe != null) {
								if (shoe.getShoeId() == checkedShoeId) {
									checkedShoePosition = i;
								}
								if (shoe.getShoeId() == selectedGear || shoe.getShoeId() == selectedEditedGear) {
									selectedShoePosition = i;
									// Only a server emission clears the pending ids, so an earlier
									// cached emission still leaves them in place for the server
									// data.
									if (fromServer) {
										selectedEditedGear = selectedGear = 0;
									}
								}
							}
						}
						shoesPagerAdapter.notifyDataSetChanged();
						shoesPager.setAdapter(shoesPagerAdapter);
						// Set before setCurrentItem, so on a lazy load the next onPageSelected is
						// skipped and the strip stays where the user scrolled.
						ignoreNextShoeSelected = loadMore;
                        circleImageSwitcher.getPositionStateHolder().setSelectedPosition(selectedShoePosition);
                        circleImageSwitcher.getPositionStateHolder().setCheckedPosition(checkedShoePosition);
						shoesPager.setCurrentItem(selectedShoePosition);
						// Only non-lazy loads scroll the strip to the selected shoe, and they do
						// it without animation.
						if (!loadMore) {
                            circleImageSwitcher.scrollToPosition(selectedShoePosition, false);
                        }
                    }
                },
                new Action<GearsPagedData>() {
                    @Override
                    public void onCompleted() {
                        // When the stream completes, the pending selection is dropped and a new
                        // non-forced subscription is made.
                        selectedGear = 0;
                        loadData(false, false);
                    }
                },
                new Action<GearsPagedData>() {
                    @Override
                    public void onError(int id, Throwable throwable) {
                        isError = true;
                        // The message depends on whether shoes are already listed. With an empty
                        // list, the no-shoes screen appears with the sync-failed text. Otherwise
                        // the list stays visible with the pull-down sync text.
                        circleImageSwitcher.disableLazyLoadLoading();
                        if (circleImageSwitcher.getItems().isEmpty()) {
                            setScreenType(ScreenType.NO_SHOES);
                            showErrorNotification(id, throwable,
                                    OnErrorMessageMapper.getOnErrorString(getActivity(), getString(R.string.network_error_alert_message), getString(R.string.notification_manager_syncing_failed), throwable));
                        } else {
                            setScreenType(ScreenType.SHOES);
                            showErrorNotification(id, throwable,
                                    OnErrorMessageMapper.getOnErrorString(getActivity(), getString(R.string.network_error_alert_message), getString(R.string.activity_tracker_messages_cant_sync_with_micoach_pull_down), throwable));
                        }
                    }
                }), forceLoad, loadMore);
	}

    /**
     * When the mapper finds a maintenance message for the throwable, it is shown as a unique error
     * notification and true is returned. False leaves the caller to show its own message.
     */
    private boolean checkIfIsMaintenanceError(int id, Throwable throwable) {
        boolean ret = false;
        String maintenanceError = OnErrorMessageMapper.getMaintenanceErrorString(getApplicationContext(),
                throwable);
        if (maintenanceError != null) {
            adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, maintenanceError, id);
            ret = true;
        }

        return ret;
    }

    private void showErrorNotification(int id, Throwable throwable, String errorMessage) {
        // The previous error notification from this screen is removed first, so these
        // notifications replace each other. A null throwable skips the maintenance check.
        clearNotification(errorMessageNotificationId);
        if (throwable == null || !checkIfIsMaintenanceError(id, throwable)) {
            errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, errorMessage, 4000L);
        }
    }

    /**
     * Used for errors that have no throwable, such as being offline.
     */
    private void showErrorNotification(String errorMessage) {
        showErrorNotification(0, null, errorMessage);
    }

	@Override
	public void onDestroy() {
		// Disposes the subscriptions and removes the last error notification this screen showed.
		dispose();
		super.onDestroy();
        clearNotification(errorMessageNotificationId);
	}

    private void clearNotification(int errorMessageNotificationId) {
        adidasNotificationManager.removeNotification(errorMessageNotificationId, false);
    }

    /**
     * SHOES maps to flipper child 0, LOADING to child 1 with the progress circle visible, and
     * NO_SHOES to child 2.
     */
    private void setScreenType(ScreenType screenType) {
        switch (screenType) {
            case EMPTY:
                contentFlipper.setDisplayedChild(1);
                UIHelper.setViewVisibility(loadingCircle, false);
            case LOADING:
                contentFlipper.setDisplayedChild(1);
                UIHelper.setViewVisibility(loadingCircle, true);
                break;
            case SHOES:
                contentFlipper.setDisplayedChild(0);
                break;
            case NO_SHOES:
                contentFlipper.setDisplayedChild(2);
                break;
        }
    }

	@Override
	protected String getScreenFlurryId() {
		return "Shoe List Screen";
	}

	@Override
	public void onLazyLoad() {
		// When online, the shoe on the current page is remembered so it stays selected after more
		// items load. When offline, the strip's lazy-load indicator is stopped and a network error
		// is shown.
		if (networkStatusService.isConnected()){

			List<GearDescription> gearItems = circleImageSwitcher.getItems();
			// The size check covers a current page beyond the loaded items. If the shoe is missing
			// or null, no selection is pending.
			if (gearItems.size() > shoesPager.getCurrentItem()){
				GearDescription currentGear = gearItems.get(shoesPager.getCurrentItem());
				if (currentGear != null) {
					selectedGear = currentGear.getShoeId();
				} else {
					selectedGear = 0;
				}
			} else {
				selectedGear = 0;
			}

			loadData(false, true);
		} else {
			circleImageSwitcher.disableLazyLoadLoading();
			showErrorNotification(getString(R.string.network_error_alert_message));
		}
	}


	@Override
	public void onCircleItemClick(GearDescription item, int position) {
		// Only the pager is moved here; its onPageSelected callback then updates the strip.
		shoesPager.setCurrentItem(position);
	}

	/**
	 * Called when a swipe gesture has triggered a refresh.
	 */
	@Override
	public void onRefresh() {
		// The current page's shoe is remembered. Then the strip and pager are emptied and the
		// loading screen is shown before a forced reload fills them again. The swipe spinner is
		// hidden at once because the loading screen shows progress instead.
		List<GearDescription> items = circleImageSwitcher.getItems();
		if (!items.isEmpty()){
			GearDescription selectedItem = items.get(shoesPager.getCurrentItem());
			if (selectedItem != null) {
				selectedGear = selectedItem.getShoeId();
			} else {
				selectedGear = 0;
			}
		}
		swipeRefreshLayout.setRefreshing(false);
		circleImageSwitcher.getPositionStateHolder().setSelectedPosition(0);
		circleImageSwitcher.setData(null);
		shoesPagerAdapter.clear();
		shoesPagerAdapter.notifyDataSetChanged();
		setScreenType(ScreenType.LOADING);
		loadData(true, false);
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
		// Copies a pager change to the strip's selection with an animated scroll. When the flag
		// set by a lazy load is on, this one call is skipped and the flag is cleared.
		if (!ignoreNextShoeSelected){
			circleImageSwitcher.getPositionStateHolder().setSelectedPosition(position);
			circleImageSwitcher.notifyDataSetChanged();
			circleImageSwitcher.scrollToPosition(position, true);
		} else {
			ignoreNextShoeSelected = false;
		}
    }

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
