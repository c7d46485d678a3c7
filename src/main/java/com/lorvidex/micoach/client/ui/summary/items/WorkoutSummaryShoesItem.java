/*
 * Shows the shoes a completed workout used, as an item in the workout summary list, and lets the
 * user pick another pair from a carousel or add a new one. The constructor resolves the workout's
 * shoe from local storage, and the ON_CREATE event starts a paged load from the gears provider.
 * Two subscriptions run together: one reports the loading state and one delivers pages. Each goes
 * through a weakly held observer that calls back into this item, which filters each page, searches
 * it for the shoe, asks for further pages until the shoe is found, and then redraws. A choice made
 * in the carousel stays pending in the data wrapper until edit mode ends with SAVE, which writes
 * it to the workout, or RESTORE, which drops it. View updates run only once a holder is bound, so
 * each refresh outside binding is guarded by a null check on the holder.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.LifecycleEvent;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.ui.recyclerview.lazyload.LazyLoadListener;
import com.lorvidex.micoach.ui.shoes.AddEditShoesActivity;
import com.lorvidex.micoach.ui.switcher.CircleImageSwitcher;
import com.lorvidex.micoach.ui.switcher.ShoesCircleImageSwitcher;
import com.lorvidex.micoach.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workout summary shoes item
 */
public class WorkoutSummaryShoesItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryShoesItem.ShoesViewHolder>
	implements LazyLoadListener, CircleImageSwitcher.OnClickListener<GearDescription>
{

	/**
	 * The four position constants are child indexes of the holder's ViewAnimator, and refreshData
	 * picks one of them on each refresh.
	 */
	private static final int SHOES_ERROR_POSITION = 0;

	private static final int SHOES_LOADING_POSITION = 1;

	private static final int SHOES_SELECTED_POSITION = 2;

	private static final int SHOES_SWITCHER_POSITION = 3;

	private static Logger LOGGER = LoggerFactory.getLogger(WorkoutSummaryShoesItem.class);

	private final GearsProviderService gearsProviderService;

	private final GearDescriptionService gearDescriptionService;

	private final LocalSettingsService localSettingsService;

	private final AdidasNotificationManager adidasNotificationManager;

	private Disposable pagedDisposable;

	/**
	 * Subscription to the provider's loading-state stream, which drives the loading flag through
	 * onLoading.
	 */
	private Disposable pagedActivityDisposable;

	private Disposable singleShoeDisposable;

	private boolean error = false;

	/**
	 * True when the current request came from scrolling the carousel, so refreshData keeps the
	 * current view and scroll position instead of showing the loading child.
	 */
	private boolean isLazyLoad = false;

	/**
	 * Starts at -1, before any notification has been shown, and is replaced each time
	 * showNoNetworkError shows a new one.
	 */
	private int errorMessageNotificationId = -1;

	private GearsPagedData gearsPagedData;

	/**
	 * Null while the shoe is unresolved, which makes refreshData show the error child;
	 * GearDescription.NONE, with shoe id 0, means the workout has no shoe.
	 */
	private GearDescription currentWorkoutGear;

	/**
	 * Carousel index of the chosen shoe; findShoe stores list index plus one because the
	 * carousel's first slot is the empty "none" item.
	 */
	private int selectedGearPosition;

	/**
	 * Held weakly so this item does not keep the activity alive; get() may return null once the
	 * activity is gone.
	 */
	private WeakReference<Activity> activityWeakReference;

	private NetworkStatusService networkStatusService;

	private IntentFactory intentFactory;

	private NewsletterHelper newsletterHelper;

	private final String NO_NETWORK_ERR;

	/**
	 * When true, the constructor preselects the last used shoe and SAVE records the choice as last
	 * used; its negation is also passed to subscribePaged.
	 */
	private boolean postWorkout;

	public WorkoutSummaryShoesItem(CompletedWorkout workout,
			WorkoutSummaryDataWrapper dataWrapper,
			Activity activity,
			boolean postWorkout,
			GearsProviderService gearsProviderService,
			GearDescriptionService gearDescriptionService,
			LocalSettingsService localSettingsService,
			AdidasNotificationManager adidasNotificationManager,
			NetworkStatusService networkStatusService,
			NewsletterHelper newsletterHelper,
			IntentFactory intentFactory)
	{
		super(workout, dataWrapper);
		this.gearsProviderService = gearsProviderService;
		this.gearDescriptionService = gearDescriptionService;
		this.localSettingsService = localSettingsService;
		this.activityWeakReference = new WeakReference<>(activity);
		this.adidasNotificationManager = adidasNotificationManager;
		this.networkStatusService = networkStatusService;
		this.newsletterHelper = newsletterHelper;
		this.intentFactory = intentFactory;
		NO_NETWORK_ERR = activity.getString(R.string.network_error_alert_message);
		this.postWorkout = postWorkout;

		// For a workout just finished, the shoe id starts as the last used shoe stored in local
		// settings.
		if (postWorkout)
		{
			workout.setShoeId(localSettingsService.getLastUsedShoesId());
		}

		// Resolves the shoe synchronously from local storage, so the selected shoe can be known
		// before any paged data arrives.
		tryFindGear();
	}

	/**
	 * Indicates loading gears data in progress
	 */
	private boolean loading = true;

	/**
	 * The holder is assigned by the time this runs, so refreshData can run unguarded at the end.
	 */
	@Override
	protected void onBindViewHolderEx(final ShoesViewHolder holder, int position)
	{
		// This item serves as both the lazy-load listener and the click listener of the carousel.
		holder.imageSwitcher.init(this, this);
		WorkoutSummaryShoesItem.this.holder.imageSwitcher.setEmptyFirstItemEnabled(true);
		WorkoutSummaryShoesItem.this.holder.imageSwitcher.setUseDoubleSelection(true);

		WorkoutSummaryShoesItem.this.holder.retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retry forces a server reload when online; offline it only shows the no-network
				// notification.
				if (networkStatusService.isOnline())
				{
					loadData(true);
				}
				else
				{
					showNoNetworkError();
				}
			}
		});

		refreshData();
	}

	@Override
	@SuppressLint("SwitchIntDef")
	protected boolean onEditModeChanged(boolean editModeEnabled, @WorkoutSummaryItemAction int action)
	{
		boolean changesMade = false;
		switch (action)
		{
			// SAVE stores the pending selection on the workout and then falls through to the
			// reset done for RESTORE. That reset clears the pending selection and recomputes the
			// carousel position.
			case WorkoutSummaryItemAction.SAVE:
			{
				GearDescription gearDescription = dataWrapper.getGearDescription();
				if (gearDescription != null
					&& gearDescription.getShoeId() != workout.getShoeId())
				{
					changesMade = true;
					workout.setShoeId(gearDescription.getShoeId());
					currentWorkoutGear = gearDescription;

					if (postWorkout)
					{
						localSettingsService.setLastUsedShoesId(gearDescription.getShoeId());
					}
				}

				// Gear data is updated with the workout's total distance whenever the workout has
				// a shoe, even when the shoe did not change.
				if (workout.getShoeId() != 0)
				{
					gearsProviderService.updateGearData(workout.getShoeId(), workout.getStatistics()
						.getTotalDistance(true), false);
				}
			}
			// no break
			case WorkoutSummaryItemAction.RESTORE:
				dataWrapper.setGearDescription(null);

				// With the pending choice now cleared, findShoe searches for the workout's own
				// shoe and recomputes selectedGearPosition.
				if (gearsPagedData != null)
				{
					findShoe(gearsPagedData);
				}
				break;
		}

		if (holder != null)
		{
			refreshData();
		}

		// True only when SAVE changed the workout's shoe id.
		return changesMade;
	}

	@Override
	@SuppressLint("SwitchIntDef")
	public void onLifecycleEvent(@LifecycleEvent int event, @Nullable Bundle data)
	{
		switch (event)
		{
			// ON_DESTROY cancels all pending requests and removes any notification shown. ON_CREATE
			// loads the data without forcing the server.
			case LifecycleEvent.ON_DESTROY:
				dispose();
				adidasNotificationManager.removeNotification(errorMessageNotificationId, false);
				break;
			case LifecycleEvent.ON_CREATE:
				loadData(false);
				break;
		}
	}

	/**
	 * Tries to find gear in service
	 */
	private void tryFindGear()
	{
		// Shoe id 0 means no shoe, so no lookup is done.
		if (workout.getShoeId() == 0)
		{
			currentWorkoutGear = GearDescription.NONE;
		}
		else
		{
			try
			{
				currentWorkoutGear = gearDescriptionService.findByGearId(workout.getShoeId());
			}
			catch (DataAccessException e)
			{
				// On failure currentWorkoutGear keeps its previous value, which on first
				// construction is null and leads to the error child.
				WorkoutSummaryShoesItem.LOGGER.error(e.getMessage());
			}
		}
	}

	/**
	 * Disposes all pending actions
	 */
	private void dispose()
	{
		// Stops every pending request, so callbacks from an older subscription cannot reach this
		// item.
		if (singleShoeDisposable != null)
		{
			singleShoeDisposable.dispose();
			singleShoeDisposable = null;
		}

		disposePaged();
	}

	/**
	 * Safe dispose paged gear data requests
	 */
	private void disposePaged()
	{
		if (pagedDisposable != null)
		{
			pagedDisposable.dispose();
			pagedDisposable = null;
		}

		if (pagedActivityDisposable != null)
		{
			pagedActivityDisposable.dispose();
			pagedActivityDisposable = null;
		}
	}

	/**
	 * Loads all needed data from services
	 *
	 * @param force this flag means that data will be loaded from server
	 */
	private void loadData(boolean force)
	{
		// Disposes first so results from a previous request cannot overwrite the new one.
		dispose();

		// load paged gears only to set initial gear and get all other
		loadPagedGearData(force, false);

		if (holder != null)
		{
			// The loading flag is set true just above, so this refresh shows the loading child at
			// once.
			refreshData();
		}
	}

	/**
	 * Request gears data async
	 *
	 * @param force           this flag means that data will be loaded from server
	 * @param incrementOffset will be incremented offset
	 */
	private void loadPagedGearData(boolean force, boolean incrementOffset)
	{
		loadPagedGearData(force, incrementOffset, false);
	}

	/**
	 * Handles paged gears data result
	 *
	 * @param gearsPagedData some or all gears data
	 */
	private void onPagedData(GearsPagedData gearsPagedData)
	{
		// A real shoe found earlier is cleared so it must be found again in the new list; NONE,
		// with shoe id 0, is kept.
		if (currentWorkoutGear != null
			&& currentWorkoutGear.getShoeId() != 0)
		{
			currentWorkoutGear = null;
		}

		// Drops inactive shoes but keeps the workout's own shoe even when it is inactive.
		filterRetiredShoes(gearsPagedData, workout.getShoeId());

		boolean shoeFound = currentWorkoutGear != null;
		if (!shoeFound)
		{
			shoeFound = findShoe(gearsPagedData);
		}

		// Reaching here without a match leaves currentWorkoutGear null, so the test amounts to
		// shoe not found.
		if (!shoeFound
			&& (currentWorkoutGear == null || (currentWorkoutGear != null && currentWorkoutGear.getShoeId() != 0)))
		{
			// Example: with the shoe on the third page, pages one and two each request the next
			// page with an incremented offset, and page three finds it; requests go on after an
			// error only while online.
			if (gearsPagedData.isCanLoadMore() && (!error || networkStatusService.isOnline()))
			{
				loadPagedGearData(false, true);
			}
			else if (NetworkStatusService.isOnline(OurApplication.getInstance()))
			{
				currentWorkoutGear = GearDescription.NONE;
				setGearPagedDataAndRefresh(gearsPagedData);
			}
		}
		else
		{
			setGearPagedDataAndRefresh(gearsPagedData);
		}
	}

	/**
	 * Sets gearsPagedData and refreshes item
	 *
	 * @param gearsPagedData some or all gears data
	 */
	private void setGearPagedDataAndRefresh(GearsPagedData gearsPagedData)
	{
		this.gearsPagedData = gearsPagedData;

		if (holder != null)
		{
			refreshData();
		}
	}

	/**
	 * Tries to find shoe in paged data
	 *
	 * @param gearsPagedData paged gear
	 * @return true if shoe was found
	 */
	private boolean findShoe(GearsPagedData gearsPagedData)
	{
		boolean shoeFound = false;
		int shoeToFind;

		// A pending choice from the carousel takes precedence over the workout's stored shoe.
		if (dataWrapper.getGearDescription() != null)
		{
			shoeToFind = dataWrapper.getGearDescription().getShoeId();
		}
		else
		{
			shoeToFind = workout.getShoeId();
		}

		List<GearDescription> items = gearsPagedData.getData();
		for (int i = 0; i < items.size(); i++)
		{
			GearDescription shoe = items.get(i);
			if (shoe != null && shoe.getShoeId() == shoeToFind)
			{
				// Plus one skips the carousel's leading "none" slot; for example, list index 0
				// becomes carousel position 1.
				selectedGearPosition = i + 1;
				currentWorkoutGear = shoe;
				shoeFound = true;
				break;
			}
		}

		// False for an empty list or when no entry matches; currentWorkoutGear is changed only on
		// a match.
		return shoeFound;
	}

	/**
	 * Handles error returned by paged call
	 */
	private void onPagedDataError()
	{
		error = true;
		if (holder != null)
		{
			// Stops the carousel's lazy-load indicator; the view itself changes through the
			// loading stream.
			holder.imageSwitcher.disableLazyLoadLoading();
		}
	}

	/**
	 * Shows error no network notification
	 */
	private void showNoNetworkError()
	{
		// The previous notification is removed first so repeated failures do not stack messages.
		adidasNotificationManager.removeNotification(errorMessageNotificationId, false);
		errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, NO_NETWORK_ERR, 4000L);
	}

	/**
	 * Handles loading state returned by paged call
	 *
	 * @param loading loading state
	 */
	private void onLoading(boolean loading)
	{
		this.loading = loading;
		if (holder != null)
		{
			refreshData();
		}
	}

	/**
	 * Loads paged gear data async
	 *
	 * @param force           force take data from the server
	 * @param incrementOffset will be incremented offset
	 * @param isLazyLoad      flag means that data will be loaded by scroll in carousel
	 */
	private void loadPagedGearData(boolean force, boolean incrementOffset, boolean isLazyLoad)
	{
		// Only the paged subscriptions are replaced; the single-shoe request is left running.
		disposePaged();
		this.isLazyLoad = isLazyLoad;
		// The flags are reset so an error from an earlier request does not block the new one.
		loading = true;
		error = false;

		// The loading-state stream is subscribed before the page stream.
		pagedActivityDisposable = gearsProviderService.getActivity().subscribe(new LoadingObserver(this));
		pagedDisposable = gearsProviderService.subscribePaged(new PageDataObserver(this), force, incrementOffset,
			!postWorkout);
	}

	/**
	 * Refresh data on screen
	 */
	private void refreshData()
	{
		int desiredChild;

		// Order of precedence: a non-lazy load shows loading, an unresolved shoe shows the error
		// child, edit mode shows the carousel, otherwise the selected shoe; a lazy load in edit
		// mode stays on the carousel.
		if (loading && !isLazyLoad)
		{
			desiredChild = SHOES_LOADING_POSITION;
		}
		else if (currentWorkoutGear == null)
		{
			desiredChild = SHOES_ERROR_POSITION;
		}
		else if (editModeEnabled)
		{
			desiredChild = SHOES_SWITCHER_POSITION;
		}
		else
		{
			desiredChild = SHOES_SELECTED_POSITION;
		}

		holder.switcher.setDisplayedChild(desiredChild);

		GearDescription gear;

		// The pending carousel choice is shown in place of the workout's shoe until it is saved or
		// restored.
		if (dataWrapper.getGearDescription() != null)
		{
			gear = dataWrapper.getGearDescription();
		}
		else
		{
			gear = currentWorkoutGear;
		}

		if (gear != null)
		{
			setSelectedShoeData(gear);
		}

		// The carousel is filled only once loading has finished without error and the shoe is
		// resolved.
		if (!loading && !error
				&& currentWorkoutGear != null)
		{
			filterRetiredShoes(gearsPagedData, currentWorkoutGear.getId());
			holder.imageSwitcher.setLastAddItemEnabled(true);
			holder.imageSwitcher.setData(gearsPagedData);

			int selectedGearPosition;

			if (dataWrapper.getGearDescription() != null)
			{
				selectedGearPosition = this.selectedGearPosition;
			}
			else if (currentWorkoutGear.getShoeId() == 0)
			{
				// NONE is shown in the empty first slot of the carousel.
				selectedGearPosition = 0; // first item
			}
			else
			{
				selectedGearPosition = this.selectedGearPosition;
			}

			holder.imageSwitcher.getPositionStateHolder().setSelectedPosition(
					selectedGearPosition);
			holder.imageSwitcher.getPositionStateHolder().setCheckedPosition(
					selectedGearPosition);

			// No scroll during lazy loading, so the user's scroll position in the carousel is
			// kept.
			if (!isLazyLoad)
			{
				holder.imageSwitcher.scrollToPosition(selectedGearPosition, false);
			}
		}
		else if (!isLazyLoad)
		{
			// Clears the carousel and replaces the name just set with the loading text.
			holder.imageSwitcher.setLastAddItemEnabled(false);
			holder.imageSwitcher.setData(null);
			holder.selectedShoeName.setText(R.string.workout_summary_shoes_loading);
		}
	}

	/**
	 * Exclude retired shoes
	 *
	 * @param pagedData       paged data
	 * @param currentGearId   current gear id
	 */
	private void filterRetiredShoes(GearsPagedData pagedData, int currentGearId)
	{
		List<GearDescription> gears = pagedData.getData();

		// Walks backwards so removing an entry does not shift entries not yet checked; the list
		// edited is the copy made by PageDataObserver.
		for (int i = gears.size() - 1; i >= 0; i--)
		{
			GearDescription gearDescription = gears.get(i);

			boolean isRetiredGear = (gearDescription.getId() != currentGearId)
					& !gearDescription.isActive();

			if (isRetiredGear)
			{
				gears.remove(i);
			}
		}
	}

	/**
	 * Sets selected shoe data on out screen
	 *
	 * @param gear selected shoe
	 */
	private void setSelectedShoeData(GearDescription gear)
	{
		// Shoe id 0 shows the "none" text and icon on a transparent background.
		if (gear.getShoeId() == 0)
		{
			holder.selectedShoeName.setText(holder.getContext().getString(R.string.kShoesNoneStr));
			holder.selectedShoeIcon.setScaleToFit(true);

			holder.selectedShoeIcon.setImageResource(R.drawable.ic_shoes_none_small);
			holder.selectedShoeIcon.setUseAccentedBackground(false);
			holder.selectedShoeIcon.setBackgroundColor(UIHelper.getColor(holder.getContext(),
																							 R.color.transparent));
		}
		else
		{
			holder.selectedShoeName.setText(gear.getName().toUpperCase());

			String imageUrl = gear.getImageUrl();

			// Without an image URL, a white shoe icon is drawn on a half-transparent black
			// background; otherwise the URL is loaded, with that icon as its placeholder.
			if (TextUtils.isEmpty(imageUrl))
			{
				holder.selectedShoeIcon.setScaleToFit(false);
				holder.selectedShoeIcon.setImageResource(R.drawable.ic_shoes_white);
				holder.selectedShoeIcon.setUseAccentedBackground(false);
				holder.selectedShoeIcon.setBackgroundColor(UIHelper
																				   .getColor(holder.getContext(),
																							 R.color.black_50transparent));
			}
			else
			{
				holder.selectedShoeIcon.loadImageUrl(imageUrl, R.drawable.ic_shoes_white);
			}
		}
	}

	@Override
	public void onLazyLoad()
	{
		if (networkStatusService.isOnline())
		{
			// Requests the next page with the lazy flag set, so refreshData leaves the view as it
			// is while the page loads.
			loadPagedGearData(false, true, true);
		}
		else
		{
			holder.imageSwitcher.disableLazyLoadLoading();
			showNoNetworkError();
		}
	}

	@Override
	public void onCircleItemClick(GearDescription item, int position)
	{
		UIHelper.hideKeyboard(holder.getRootView());

		holder.switcher.requestFocus();

		// A null item is the trailing add slot enabled in refreshData; it opens the add/edit shoes
		// screen with request code 332, which onActivityResult checks.
		if (item == null)
		{
			Activity activity = activityWeakReference.get();

			if (activity != null)
			{
				activity.startActivityForResult(new Intent(holder.getContext(), AddEditShoesActivity.class),
												332);
			}
		}
		else
		{
			// The choice is only pending here; SAVE in onEditModeChanged writes it to the workout.
			selectedGearPosition = position;
			dataWrapper.setGearDescription(item == GearDescription.NONE ? GearDescription.NONE : item);
			holder.selectedShoeName.setText(
				item == GearDescription.NONE ? holder.getContext().getString(R.string.kShoesNoneStr) : item.getName());
		}
	}

	/**
	 * Handle shoe created/edit activity result
	 *
	 * @param requestCode request code
	 * @param resultCode result code
	 * @param data result data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Acts only on an OK result from the add/edit shoes screen that carries a shoe id.
		if (requestCode == 332
			&& resultCode == Activity.RESULT_OK
			&& data != null
			&& data.hasExtra("com.lorvidex.micoach.ui.shoes.AddEditShoesActivity.SHOE_ID"))
		{
			boolean checkForPopup = true;

			try
			{
				int addedGearId = data.getIntExtra("com.lorvidex.micoach.ui.shoes.AddEditShoesActivity.SHOE_ID", 0);
				GearDescription gearDescription = gearDescriptionService.findByGearId(addedGearId);
				dataWrapper.setGearDescription(gearDescription);
				// Position 1 is the first slot after the "none" item; findShoe recomputes it once
				// the reload below returns the new shoe.
				selectedGearPosition = 1;
			}
			catch (DataAccessException e)
			{
				LOGGER.error(e.getMessage(), e);
				checkForPopup = false;
			}

			// Forces a server reload so the carousel includes the new shoe.
			loadData(true);

			// The newsletter popup is offered only when the new shoe was found in local storage.
			if (checkForPopup && newsletterHelper.showNewsletterPopupOnShoes())
			{
				intentFactory.showNewsletterPopup();
			}
		}
	}

	@Override
	public void onWorkoutDetailsLoaded(CompletedWorkoutDetailsData detailsData, CompletedWorkout completedWorkout,
		boolean isLoading, boolean isDataFromServer, boolean forceLoad)
	{
		// Compared before super is called, against the workout as held at that point.
		boolean shoeChanged = completedWorkout != null && completedWorkout.getShoeId() != workout.getShoeId();

		super.onWorkoutDetailsLoaded(detailsData, completedWorkout, isLoading, isDataFromServer, forceLoad);

		// Reloads from the server when details are present and the shoe changed or a load was
		// forced.
		if (detailsData != null && (shoeChanged || forceLoad))
		{
			tryFindGear();
			loadData(true);
		}
	}

	/**
	 * Holds the views of one shoes item; the children of switcher are indexed by the
	 * SHOES_*_POSITION constants.
	 */
	static class ShoesViewHolder extends BaseRecyclerViewHolder
	{
		AdidasNewTextView selectedShoeName;

		StrokeCircleImageView selectedShoeIcon;

		ShoesCircleImageSwitcher imageSwitcher;

		ViewAnimator switcher;

		AdidasNewTextView retryButton;

		ShoesViewHolder(View itemView)
		{
			super(itemView);
			selectedShoeName = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_shoes_selected_name);
			selectedShoeIcon = (StrokeCircleImageView) itemView.findViewById(R.id.workout_summary_shoes_selected_item);
			imageSwitcher = (ShoesCircleImageSwitcher) itemView.findViewById(R.id.workout_summary_shoes_image_switcher);
			switcher = (ViewAnimator) itemView.findViewById(R.id.workout_summary_shoes_switcher);
			retryButton = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_shoes_error_retry);
		}

	}

	private static class PageDataObserver extends Action<GearsPagedData>
	{

		/**
		 * Held weakly so a pending subscription does not keep the item alive; callbacks are
		 * dropped once it is gone.
		 */
		private WeakReference<WorkoutSummaryShoesItem> shoesItemWeakReference;

		PageDataObserver(WorkoutSummaryShoesItem shoesItem)
		{
			this.shoesItemWeakReference = new WeakReference<>(shoesItem);
		}

		private WorkoutSummaryShoesItem getShoeItem()
		{
			return shoesItemWeakReference != null ? shoesItemWeakReference.get() : null;
		}

		@Override
		public void onNext(GearsPagedData data)
		{
			onNext(data, false);
		}

		@Override
		public void onNext(GearsPagedData data, boolean isDataFromServer)
		{
			// Copies the list because filterRetiredShoes removes entries in place, which leaves
			// the provider's own list unchanged; isDataFromServer is not used.
			GearsPagedData copyData = new GearsPagedData();
			copyData.setData(new ArrayList<>(data.getData()));
			copyData.setCanLoadMore(data.isCanLoadMore());
			WorkoutSummaryShoesItem shoesItem = getShoeItem();
			if (shoesItem != null)
			{
				shoesItem.onPagedData(copyData);
			}
		}

		@Override
		public void onError(int errorResId, Throwable throwable)
		{
			// Error details are discarded; the item only records that an error happened.
			WorkoutSummaryShoesItem shoesItem = getShoeItem();
			if (shoesItem != null)
			{
				shoesItem.onPagedDataError();
			}
		}
	}

	/**
	 * Forwards each loading-state value from the provider to onLoading.
	 */
	private static class LoadingObserver extends Action<Boolean>
	{

		private WeakReference<WorkoutSummaryShoesItem> shoesItemWeakReference;

		LoadingObserver(WorkoutSummaryShoesItem shoesItem)
		{
			this.shoesItemWeakReference = new WeakReference<>(shoesItem);
		}

		private WorkoutSummaryShoesItem getShoeItem()
		{
			return shoesItemWeakReference != null ? shoesItemWeakReference.get() : null;
		}

		@Override
		public void onNext(Boolean data)
		{
			WorkoutSummaryShoesItem shoesItem = getShoeItem();
			if (shoesItem != null)
			{
				shoesItem.onLoading(data);
			}
		}
	}

	/**
	 * Builds a holder by inflating the shoes item layout into the parent.
	 */
	private static class Creator implements RecyclerViewItemHolderCreator<ShoesViewHolder>
	{

		@Override
		public ShoesViewHolder create(ViewGroup parent)
		{
			return new ShoesViewHolder(UIUtils.inflateView(parent, R.layout.workout_summary_shoes_item));
		}
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
	{
		return new Creator();
	}
}
