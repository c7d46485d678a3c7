/*
 * Lets the user pick a voice pack. On create it loads the narrations through
 * GetNarrationVoicesObservable, orders them, and builds a ViewPager of pages and a matching row of
 * circle icons that follow each other's position. The injected NarrationDownloadService is shared
 * with the pages, which reach it through getNarrationDownloadService and register through
 * addDownloadListener. The result starts as RESULT_CANCELED and becomes RESULT_OK once a selection
 * event arrives. A selection finishes the screen unless it follows a default pick that the screen
 * made itself. Fetch failures are reported to weakly held VoicePackFetchingFailedListener objects.
 */
package com.lorvidex.micoach.ui.home.me.voicepack;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.data.GetNarrationVoicesObservable;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationIds;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.client.util.constant.VoicePackIconMapper;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.me.VoicePackFetchingFailedListener;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.switcher.CircleImageSwitcher;
import com.lorvidex.micoach.ui.switcher.SimpleCircleImageSwitcher;
import com.lorvidex.micoach.ui.switcher.SimpleSwitcherItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.InjectView;

public class VoicePackSelectorActivity extends AdidasToolbarActivity implements VoicePackDownloadListener
{
    /**
     * Returned by findIndexOfNarrationId when no id matches.
     */
    private static final int NARRATION_NOT_FOUND_INDEX = -1;
    /**
     * Background color of the no-network icon built in setData.
     */
    private static final int NO_NETWORK_ITEM_BACKGROUND_COLOR = 0x40FFFFFF;

    /**
     * Marker id for the placeholder entry that setData inserts while offline; the adapter turns it
     * into a failed-fetch page, so it must not equal any real narration id.
     */
    public static int NARRATION_ID_NO_NETWORK = -123;


	/**
	 * Listeners are held weakly, so one that is gone without unregistering is not kept alive by
	 * this list; cleared references are pruned in notifyListenersFetchingFailed and
	 * removeFetchingFailedListener.
	 */
	private final List<WeakReference<VoicePackFetchingFailedListener>> listOfFetchingFailedListeners = new ArrayList<>();
	
	private VoicePackPagerAdapter adapter;
	
	/**
	 * Active pack id, read from local settings in init. setData replaces it with the default pack
	 * when the id is missing from the list, and onNarrationSelected updates it.
	 */
	private int currentNarrationId = 0;
	
	/**
	 * True from the start of a fetch until its onNext or onError; reported by
	 * isFetchingNarrations.
	 */
	private boolean isLoading;
	
	/**
	 * Copy of fetchNarrations' forceLoad; only forced reloads show an error notification when they
	 * fail.
	 */
	private boolean showFetchingFailedMessages;
	
	private Disposable fetchNarrationDisposable;
	
	/**
	 * Cleared when setData picks a default pack; onNarrationSelected then treats the next
	 * selection event as that automatic pick and keeps the screen open.
	 */
	private boolean finishAfterLanguageSelected = true;

	@InjectView(R.id.content)
	private View content;
	
	@InjectView(R.id.voice_pack_loading_view)
	private View loadingView;
	
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;

	@InjectView(R.id.image_items)
	private SimpleCircleImageSwitcher simpleCircleImageSwitcher;

	@Inject
	private NetworkStatusService networkStatusService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

	@Inject
	private NarrationDownloadService narrationDownloadService;

	@Inject
	private NarrationDescriptionService narrationDescriptionService;

	@Inject
	private LocalSettingsService localSettingsService;
	
	@Inject
	private GetNarrationVoicesObservable getNarrationVoicesObservable;
	
	@Inject
	private TriggerManager triggerManager;

	@Override
	protected boolean useParallax()
	{
		return true;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.voice_pack_selector_activity;
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState)
	{
		setTitle(R.string.voice_packs);
		// Stays RESULT_CANCELED unless onNarrationSelected runs.
		setResult(RESULT_CANCELED);
		init();
	}

	@Override
	protected void onDestroy()
	{
		// Disposes any pending fetch and drops the listener added in init.
		destroyDisposable();
		narrationDownloadService.removeListener(this);
		super.onDestroy();
	}

	private void init()
	{
		// Registered before the first fetch, so the activity is already listening when setData may
		// select a default pack.
		narrationDownloadService.addListener(this);
		currentNarrationId = localSettingsService.getActiveNarration();
		adapter = new VoicePackPagerAdapter(getSupportFragmentManager());
		viewPager.addOnPageChangeListener(onPageChangeListener);
		// The first load is not forced, so a failure shows no notification but still informs the
		// fetch-failed listeners.
		fetchNarrations(false);
	}

	private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			// Keeps the icon row in step with the pager: it marks the page's icon, redraws the
			// row, and scrolls it into view without animation.
			simpleCircleImageSwitcher.getPositionStateHolder().setSelectedPosition(position);
			simpleCircleImageSwitcher.notifyDataSetChanged();
			simpleCircleImageSwitcher.scrollToPosition(position, false);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};

	private void destroyDisposable()
	{
		if (fetchNarrationDisposable != null)
		{
			UIHelper.clearDisposable(fetchNarrationDisposable);
			// The field is nulled after clearing, so a second call does nothing.
			fetchNarrationDisposable = null;
		}
	}

	/**
	 * Ignores null or empty lists and leaves the previous content in place. Example, offline with
	 * sorted packs A, B, C and C active: the placeholder X gives [X, A, B, C], C is found at 3 and
	 * moved to defaultPosition 1, giving [X, C, A, B], and icon 1 is marked checked.
	 */
	private void setData(List<NarrationDescription> listOfNarrations) {
		if (listOfNarrations != null && !listOfNarrations.isEmpty())
		{
			// The adapter is emptied here but is set on the pager again only after the loop below
			// refills it.
			adapter.clear();
			// should remove Andy Murray before display
			removeAndyMurray(listOfNarrations);
			// sort list of narration
			sortListOfNarrations(listOfNarrations);
			//Add No Internet Access Item if required
			final boolean hasNoNetworkConnection = !networkStatusService.isOnline();
			if (hasNoNetworkConnection) {
				final NarrationDescription noNetworkItem = new NarrationDescription();
				noNetworkItem.setNarrationId(NARRATION_ID_NO_NETWORK);
				listOfNarrations.add(0,noNetworkItem);
			}
			// Taken after the placeholder is inserted, so the index counts that entry.
			final int currentNarrationIndex = findIndexOfNarrationId(listOfNarrations, currentNarrationId);
			//If no active narration set default one
			if(currentNarrationIndex == NARRATION_NOT_FOUND_INDEX) {
				// A default is chosen automatically here, and clearing the flag keeps the matching
				// selection event from closing the screen.
				finishAfterLanguageSelected = false;
				currentNarrationId = narrationDownloadService.selectDefaultVoicePack();
			}
			final int activeNarrationIndex = findIndexOfNarrationId(listOfNarrations, currentNarrationId);
			// The placeholder stays at index 0, so the active pack goes right after it.
			final int defaultPosition = hasNoNetworkConnection ? 1 : 0;
			//Move Active Voice Pack to First or Second place if No Network Item included (So it would be visible)
			if (activeNarrationIndex <= listOfNarrations.size() - 1) {
				final NarrationDescription activeNarration = listOfNarrations.get(activeNarrationIndex);
				listOfNarrations.remove(activeNarrationIndex);
				listOfNarrations.add(defaultPosition, activeNarration);
				// Built in the same order as the adapter, so icon i and page i refer to the same
				// narration.
				final List<SimpleSwitcherItem> listOfSwitchItems = new ArrayList<>(50);
				for (int i = 0; i < listOfNarrations.size(); i++) {
					final NarrationDescription narration =  listOfNarrations.get(i);
					final int narrationId = narration.getNarrationId();
					adapter.addNarration(narration);
					if (narrationId == NARRATION_ID_NO_NETWORK) {
						listOfSwitchItems.add(new SimpleSwitcherItem(narrationId, R.drawable.headphones_small, NO_NETWORK_ITEM_BACKGROUND_COLOR));
					} else {
						listOfSwitchItems.add(new SimpleSwitcherItem(narrationId, VoicePackIconMapper.getSmallImageResId(narrationId)));
					}
				}
				simpleCircleImageSwitcher.init(null, new CircleImageSwitcher.OnClickListener<SimpleSwitcherItem>()
				{
					@Override
					public void onCircleItemClick(SimpleSwitcherItem item, int position)
					{
						// Moves the pager without animation; the page change listener then updates
						// the icon row.
						viewPager.setCurrentItem(position, false);
					}
				});
				simpleCircleImageSwitcher.setData(listOfSwitchItems);
				simpleCircleImageSwitcher.getPositionStateHolder().setCheckedPosition(defaultPosition);
				viewPager.setAdapter(adapter);
				showContent();
			}
			
		}
	}
	
	/**
	 * Within each group, names sort with String.compareTo, which is case-sensitive. Every id in
	 * NarrationIds.LIST_OF_NAMELESS_VOICE_ACTORS goes after every other id, so a nameless id
	 * compared with a named one returns 1 and sorts last.
	 */
	private void sortListOfNarrations(List<NarrationDescription> listOfNarrations)
	{
		Collections.sort(listOfNarrations, new Comparator<NarrationDescription>()
		{
			
			@Override
			public int compare(NarrationDescription lhs, NarrationDescription rhs)
			{
				int ret;
				boolean lhsInNameless = NarrationIds.LIST_OF_NAMELESS_VOICE_ACTORS.contains(lhs.getNarrationId());
				boolean rhsInNameLess = NarrationIds.LIST_OF_NAMELESS_VOICE_ACTORS.contains(rhs.getNarrationId());
				
				if(lhsInNameless == rhsInNameLess)
				{
					ret = lhs.getName().compareTo(rhs.getName());
				}
				else if(lhsInNameless)
				{
					ret = 1;
				}
				else
				{
					ret = -1;
				}
				return ret;
			}
		});
	}
	
	/**
	 * Removes only the first entry with id 1016. The removal goes through the list rather than the
	 * iterator, and the break right after it stops the iterator from being used again.
	 */
	private void removeAndyMurray(List<NarrationDescription> listOfNarrations)
	{
		NarrationDescription narration;
		for(Iterator<NarrationDescription> iterator = listOfNarrations.iterator(); iterator.hasNext(); )
		{
			narration = iterator.next();
			if(narration.getNarrationId() == 1016)
			{
				listOfNarrations.remove(narration);
				break;
			}
		}
	}
	
	private void notifyListenersFetchingFailed()
	{
		WeakReference<VoicePackFetchingFailedListener> listenerRef;
		VoicePackFetchingFailedListener listener;
		// Walks backwards, so remove(i) on a cleared reference does not shift entries that have
		// not been visited yet.
		for(int i = listOfFetchingFailedListeners.size() - 1; i >= 0; i--)
		{
			listenerRef = listOfFetchingFailedListeners.get(i);
			
			if(listenerRef != null)
			{
				listener = listenerRef.get();
			}
			else
			{
				listener = null;
			}
			
			if(listener != null)
			{
				listener.onFetchingFailed();
			}
			else
			{
				listOfFetchingFailedListeners.remove(i);
			}
		}
	}

	/**
	 * Linear scan that returns the first matching index, or NARRATION_NOT_FOUND_INDEX.
	 */
	private int findIndexOfNarrationId(List<NarrationDescription> narrations, int narrationId)
	{
		int ret = NARRATION_NOT_FOUND_INDEX;

		int size = narrations.size();
		for (int i = 0; i < size; i++)
		{
			if (narrations.get(i).getNarrationId() == narrationId)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	private void showError(int id, Throwable cause)
	{
        // OnErrorMessageMapper chooses between the network message and the general message based
        // on the cause; the notification is keyed by id.
        final String errorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(), getString(R.string.network_error_alert_message), getString(R.string.general_error_message), cause);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR,errorString,id);
	}
	
	private void showContent()
	{
		UIHelper.setViewVisibility(loadingView, false);
		UIHelper.setViewVisibility(content, true);
	}

	/*------------------------------------------*
	 * VoicePackDownloadListener methods
	 *------------------------------------------*/
	@Override
	public void onNarrationDownloaded(int narrationId)
	{

	}

	/**
	 * Both branches set RESULT_OK. With the flag set, it stores the id, fires the welcome trigger
	 * and finishes. Otherwise the event is taken as the automatic pick from setData, and the flag
	 * is re-armed so the user's next selection finishes the screen.
	 */
	@Override
	public void onNarrationSelected(int narrationId, int previousId)
	{
        if (finishAfterLanguageSelected )
        {
            currentNarrationId = narrationId;
            triggerManager.fireTrigger(Trigger.WELCOME_TO_MICOACH);
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            setResult(RESULT_OK);
            finishAfterLanguageSelected = true;
        }
	}

	@Override
	public void onNarrationDownloadFailed(int alertId, Throwable t, int narrationId)
	{
		// An alertId of -1 means no notification is shown; any other id goes to showError.
		if(alertId != -1)
		{
			showError(alertId, t);
		}
	}

	/*------------------------------------------*
	 * VoicePackSelectorActivity methods
	 *------------------------------------------*/
	public void fetchNarrations(boolean forceLoad)
	{
		this.showFetchingFailedMessages = forceLoad;
		// Disposes any earlier fetch before starting this one.
		destroyDisposable();
		isLoading = true;
		fetchNarrationDisposable = getNarrationVoicesObservable.retrieveNarrationVoices(forceLoad, new Action<List<NarrationDescription>>() {
			@Override
			public void onNext(List<NarrationDescription> data, boolean isDataFromServer) {
				// isDataFromServer is not checked, so every delivery goes through setData and
				// rebuilds the pages.
				isLoading = false;
				setData(data);
			}

			@Override
			public void onError(int errorResId, Throwable throwable) {
				isLoading = false;
				if (VoicePackSelectorActivity.this.showFetchingFailedMessages) {
					showError(errorResId, throwable);
				}
				// Listeners are told about every failure, whether or not the load was forced.
				notifyListenersFetchingFailed();
			}
		});
	}
	
	public boolean isFetchingNarrations()
	{
		return isLoading;
	}

	/**
	 * The same instance that the pages use for download and select requests.
	 */
	public NarrationDownloadService getNarrationDownloadService()
	{
		return narrationDownloadService;
	}

	public void addDownloadListener(final VoicePackDownloadListener voicePackDownloadListener)
	{
		narrationDownloadService.addListener(voicePackDownloadListener);
	}

	public void removeDownloadListener(final VoicePackDownloadListener voicePackDownloadListener)
	{
		narrationDownloadService.removeListener(voicePackDownloadListener);
	}
	
	/**
	 * Adding the same listener twice keeps two entries; removeFetchingFailedListener removes only
	 * the first match.
	 */
	public void addFetchingFailedListener(final VoicePackFetchingFailedListener listener)
	{
		listOfFetchingFailedListeners.add(new WeakReference<>(listener));
	}
	
	/**
	 * Matches with equals, and prunes cleared references found before the match.
	 */
	public void removeFetchingFailedListener(final VoicePackFetchingFailedListener fetchingFailedListener)
	{
		WeakReference<VoicePackFetchingFailedListener> listenerRef;
		VoicePackFetchingFailedListener listener;
		for(Iterator<WeakReference<VoicePackFetchingFailedListener>> iterator = listOfFetchingFailedListeners.iterator(); iterator.hasNext(); )
		{
			listenerRef = iterator.next();
			listener = listenerRef.get();
			if(listener == null)
			{
				iterator.remove();
				continue;
			}
			if(listener.equals(fetchingFailedListener))
			{
				iterator.remove();
				break;
			}
		}
	}

	@Override
	protected String getScreenFlurryId()
	{
		return "Voice Pack Screen";
	}
}
