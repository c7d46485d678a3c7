/*
 * Builds the shoes entry of a recycler list and fills its view holder. At construction, and on
 * each later fetchCurrentShoes call, it reads the last used shoe id from local settings and loads
 * that shoe's gear description; when no id is stored (id ≤ 0) it loads the last added shoe
 * instead. On bind, showCurrentShoes draws one of three states from the cached fields: loading, a
 * known shoe, or a prompt to add a pair. The bound holder is kept so that onImageLoaded can later
 * restyle its circle image.
 */
package com.lorvidex.micoach.ui.home.me;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.CustomEllipsizeTextView;
import com.lorvidex.micoach.ui.home.me.profile.ActionItemType;
import com.lorvidex.micoach.ui.home.me.profile.ActionRecyclerItem;
import com.lorvidex.micoach.ui.home.me.profile.ShoesActionItemRecyclerItemHolder;
import com.lorvidex.micoach.ui.inworkout.SimpleImageRequestListener;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShoesActionRecyclerItem extends ActionRecyclerItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShoesActionRecyclerItem.class);
    private LocalSettingsService localSettingsService;
    private GearDescriptionService gearDescriptionService;
    /**
     * Cached result of fetchCurrentShoes. It is null when the lookup threw DataAccessException or
     * returned null, which sends showCurrentShoes to the "add your own pair" state.
     */
    private GearDescription lastShoesDescription;
    /**
     * Last holder passed to showCurrentShoes. When the list recycles a holder, the next bind
     * replaces this one.
     */
    private ShoesActionItemRecyclerItemHolder itemHolder;
    
    /**
     * Settings value read in fetchCurrentShoes. It chooses the lookup there and, on display,
     * chooses the last_used suffix (id > 0) or the last_added suffix.
     */
    private int lastShoeId;
        
    public ShoesActionRecyclerItem(OnActionItemClicked listener, LocalSettingsService localSettingsService, 
            GearDescriptionService gearDescriptionService) {
        
        super(listener, ActionItemType.SHOES);
        this.localSettingsService = localSettingsService;
        this.gearDescriptionService = gearDescriptionService;
        // Runs the data access lookups on the calling thread, so the first bind already has a
        // description, or null.
        this.fetchCurrentShoes();
    }

    @Override
    protected void onBindViewHolderEx(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        ShoesActionItemRecyclerItemHolder shoesHolder = (ShoesActionItemRecyclerItemHolder) holder;

        // Set first because showCurrentShoes may replace it with R.string.shoes while loading.
        shoesHolder.getTitle().setText(R.string.shoes_uppercase);        

        showCurrentShoes(shoesHolder);
    }
        
    /**
     * Changes only lastShoeId and lastShoesDescription and touches no view, so new data shows only
     * on the next bind. Either failure path leaves the description null rather than keeping an
     * older value.
     */
    public void fetchCurrentShoes() {
        
        lastShoeId = this.localSettingsService.getLastUsedShoesId();
        if(lastShoeId > 0) {
            
            try {
                lastShoesDescription = gearDescriptionService.findByGearId(lastShoeId);
            } catch(DataAccessException e) {
                LoggerFactory.getLogger(ShoesActionRecyclerItem.class).error("FAILED TO FETCH SHOES");
                lastShoesDescription = null;
            }
            
        } else {
            
            try {
                lastShoesDescription = gearDescriptionService.findLastShoe();
            } catch(DataAccessException e) {
                LOGGER.error(e.getMessage(), e);
                lastShoesDescription = null;
            }
        }
    }
    
    private void showCurrentShoes(final ShoesActionItemRecyclerItemHolder holder) {
        
        // Kept for onImageLoaded, which has no holder argument.
        itemHolder = holder;
        
        CustomEllipsizeTextView shoesEllipsizeTextView = holder.getSubTitle();
        ImageView overlayImage = holder.getOverlayImage();
        
        // Every branch below sets the suffix, the text, the overlay and the circle image, because
        // a reused holder would otherwise keep whatever the previous bind left there.
        if(isLoading()) {
            holder.getTitle().setText(R.string.shoes);
            shoesEllipsizeTextView.setPostTruncateString("");
            shoesEllipsizeTextView.setText(R.string.pullup_loading);
            overlayImage.setImageResource(R.drawable.ic_no_shoes_icon);
            UIHelper.setViewVisibility(overlayImage, true);
            holder.getCircleImageView().setImageResource(R.color.transparent);
        } else {
            
            if (lastShoesDescription != null) {
                // R.drawable.ic_no_shoes_icon goes along with the URL to loadImageUrl. The overlay
                // is hidden because the shoe's own image takes its place.
                holder.getCircleImageView().loadImageUrl(
                    lastShoesDescription.getImageUrl(),
                    R.drawable.ic_no_shoes_icon
                );
                UIHelper.setViewVisibility(overlayImage, false);

                // The suffix is " | " plus the localized last_used or last_added string. For
                // example, with a stored id of 7 the name is followed by " | " and last_used. With
                // no stored id but a found shoe, last_added is used.
                if(lastShoeId > 0) {
                    shoesEllipsizeTextView.setPostTruncateString(String.format(Locale.getDefault(), " | %s", 
                            holder.getContext().getString(R.string.last_used)));
                } else {
                    shoesEllipsizeTextView.setPostTruncateString(String.format(Locale.getDefault(), " | %s", 
                            holder.getContext().getString(R.string.last_added)));
                }

                shoesEllipsizeTextView.setText(lastShoesDescription.getName());

            } else {
                // The suffix is cleared so that the prompt text doesn't carry a "last used" or
                // "last added" suffix from an earlier bind.
                shoesEllipsizeTextView.setPostTruncateString("");
                shoesEllipsizeTextView.setText(R.string.shoes_add_your_own_pair);
                overlayImage.setImageResource(R.drawable.ic_no_shoes_icon);
                UIHelper.setViewVisibility(overlayImage, true);
                holder.getCircleImageView().setImageResource(R.color.transparent);
            }
            
            // The stroke width is applied in both non-loading states but not while loading.
            holder.getCircleImageView().setStrokeWidth(holder.getResources().getDimensionPixelSize(
                    R.dimen.shoe_action_item_stroke_width));
        }        
    }
    
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new creator is returned on every call.
        return new ShoesActionItemRecyclerItemHolder.Creator();
    }

    private static class ShoeImageDownloadListener extends SimpleImageRequestListener {
        
    }
    
    /**
     * Does nothing until the first bind has set itemHolder. After that it switches the circle
     * image to scale-to-fit and forces a redraw.
     */
    private void onImageLoaded() {
    	
    	if (itemHolder != null) {
    		
            itemHolder.getCircleImageView().setScaleToFit(true);
            itemHolder.getCircleImageView().invalidate();    		
    	}
    }
}
