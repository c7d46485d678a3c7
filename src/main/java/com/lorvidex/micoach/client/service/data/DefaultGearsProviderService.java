/*
 * Keeps the cached paged list of gear (shoes) and edits it in place when distance is logged, when
 * a gear is added or replaced, or when one is deleted, then pushes the changed list to
 * subscribers. One GearsProvider is built lazily and reused. The includeRetired choice passed to
 * subscribePaged is handed to that provider, and a change of that choice drops the cache so the
 * next load fetches the other set. Distance edits also go to the per-gear observable from
 * SingleGearProviderService, so a single-gear view gets the same new distance and state.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.data.gears.GearsProvider;
import com.lorvidex.micoach.client.service.data.gears.SingleGearObservable;
import com.lorvidex.micoach.client.service.data.gears.SingleGearProviderService;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Iterator;
import java.util.List;

/**
 * The Gears provider service.
 */
@Singleton
public class DefaultGearsProviderService extends GearsProviderService {

    /** The Constant SHOE_STATE_GOOD. */
    private static final float SHOE_STATE_GOOD = 402336.0F;

    /** The Constant SHOE_STATE_WORN. */
    private static final float SHOE_STATE_WORN = 482803.0F;

    /**
     * Converts the incoming distance from kilometres to metres. Metres are the unit that stored
     * gear distances and the shoe-state thresholds are compared in.
     */
    private static final int KM_METERS = 1000;

    private final Context context;
    private final SingleGearProviderService singleGearService;
    private GearsProvider provider;

    @Inject
    public DefaultGearsProviderService(final Context context,
        final SingleGearProviderService singleGearService) {
        // Keeps the application context rather than the injected one, so this singleton holds no
        // reference to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.singleGearService = singleGearService;
    }

    /**
     * Last retired-gear choice from subscribePaged. It is read only when the provider is first
     * created; after that, subscribePaged sets the choice on the provider directly.
     */
    private boolean includeRetired = false;

    /**
     * Get shoe state based on shoe's distance.
     * 
     * @param distance the distance of the shoe.
     * @return the state of the shoe.
     */
    public static String getShoeStateForDistance(final int distance) {
        // Thresholds are in metres and the int is widened to float for the comparison. For
        // example, 402336 gives "norm", 402337 gives "wornOut", and 482803 or more gives "old".
        if (distance <= SHOE_STATE_GOOD) {
            return "norm";
        }
        else if (distance < SHOE_STATE_WORN) {
            return "wornOut";
        }
        else {
            return "old";
        }
    }

    @Override
    protected AbstractDataProvider<GearsPagedData> createDataProvider(
            final DataProviderListener<GearsPagedData> dataListener) {
        // Created once and then reused, so later calls keep the first listener and ignore the new
        // dataListener.
        if (provider == null) {
            this.provider = new GearsProvider(context, dataListener, false, false);
            provider.setIncludeRetired(includeRetired);
        }
        return provider;
    }

    @Override
    public void updateGearData(final int installationId, final float distance,
            final boolean removeDistance) {
        final GearsPagedData data = getCachedData();
        // With no cached list nothing happens, not even the single-gear update below.
        if (data != null) {
            GearDescription updated = findGear(installationId, data.getData());
            // For example, a distance of 5.5 becomes 5500 metres.
            float distanceInMeters = distance * KM_METERS;
            if (updated != null) {
                int resultDistance = updated.getDistance();
                if (removeDistance) {
                    // The cast truncates the float result toward zero. For example, 1000 - 5500
                    // gives -4500, which is clamped to 0 below.
                    resultDistance = (int) (resultDistance - distanceInMeters);
                }
                else {
                    resultDistance = (int) (resultDistance + distanceInMeters);
                }
                // Removing more distance than the gear has leaves it at 0 instead of a negative
                // value.
                resultDistance = Math.max(0, resultDistance);
                updated.setDistance(resultDistance);
                updated.setState(getShoeStateForDistance(resultDistance));

                // Pushes the same edited object to the observable for this installation id, so
                // single-gear screens match the list.
                SingleGearObservable
                    observable = singleGearService.getSingleShoeObservable(installationId);
                observable.updateData(updated);

                // Stores the edited list back before subscribers are told about it.
                setCachedData(data);
                notifyObserversOnNext(data);
            }
        }
    }

    @Override
    public void addOrUpdateGear(final GearDescription gear) {
        final GearsPagedData data = getCachedData();

        if (data != null) {
            // Matches by shoe id. With no match the gear is appended; otherwise it replaces the
            // found entry at that entry's position. The cached list object is changed in place.
            GearDescription updated = findGear(gear.getShoeId(), data.getData());
            List<GearDescription> gears = data.getData();

            if (updated == null) {
                gears.add(gear);
            }
            else {
                gears.set(data.getData().indexOf(updated), gear);
            }

            notifyObserversOnNext(data);
        }

    }

    @Override
    public void deleteGear(final GearDescription gear) {

        GearsPagedData gearsData = getCachedData();
        if (gearsData != null) {
            Iterator<GearDescription> it = gearsData.getData().iterator();
            while (it.hasNext()) {
                GearDescription next = it.next();
                // Only the first gear with the same shoe id is removed. Subscribers are notified
                // only when a match is found. The break ends iteration right after the list is
                // changed outside the iterator.
                if (next.getShoeId() == gear.getShoeId()) {
                    gearsData.getData().remove(next);
                    notifyObserversOnNext(gearsData);
                    break;
                }
            }
        }
    }

    @Override
    public Disposable subscribePaged(final Observer<GearsPagedData> handler,

        final boolean usePagedActions, final boolean isPaged, final boolean selectionChanged) {
        // The fourth flag is the include-retired choice. It is stored here in case the provider
        // does not exist yet.
        this.includeRetired = selectionChanged;
        if (provider != null) {
            // When the choice differs from the provider's current one, the cache is cleared so
            // this subscription loads the other gear set instead of serving the old list.
            boolean includeChanged = provider.isIncludeRetired() != selectionChanged;
            if (includeChanged) {
                setCachedData(null);
            }
            provider.setIncludeRetired(selectionChanged);
        }
        setLoadMore(isPaged);
        // Either flag turns on paged actions for the subscription.
        return super.subscribe(handler, usePagedActions || isPaged);
    }

    @Override
    public Disposable subscribePaged(final Observer<GearsPagedData> handler,
            final boolean usePagedActions, final boolean isPaged) {
        // Defaults to excluding retired gear. If retired gear was included before, this resets the
        // provider and clears the cache.
        return subscribePaged(handler, usePagedActions, isPaged, false);
    }

    /**
     * Linear search for the first gear whose shoe id equals installationId. Returns null when the
     * list is null or nothing matches.
     */
    private GearDescription findGear(final int installationId, final List<GearDescription> gears) {
        GearDescription gd = null;
        if (gears != null) {
            for (GearDescription gear : gears) {
                if (gear.getShoeId() == installationId) {
                    gd = gear;
                    break;
                }
            }
        }
        return gd;
    }
}
