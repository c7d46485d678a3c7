/*
 * Action item of type VOICE_COACHING that shows the active narration's name and icon.
 * fetchCurrentNarration, called from the constructor, reads the active narration id from local
 * settings and resolves the drawable and the name. The name is found by scanning the stored
 * narrations. Binding then uses these cached values, so a changed selection shows only after
 * fetchCurrentNarration runs again and the item is rebound.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.constant.VoicePackIconMapper;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.List;

/**
 * Recycler View Voice coaching item
 */
public class VoiceCoachingActionItem extends ActionRecyclerItem
{
    private NarrationDescriptionService narrationDescriptionService;
    private LocalSettingsService localSettingsService;

    private String currentNarrationString;
    /**
     * Starts as a transparent color so an item with no selection draws no visible icon.
     */
    private int drawableResId = R.color.transparent;

    public VoiceCoachingActionItem(OnActionItemClicked actionRecyclerItem, NarrationDescriptionService narrationDescriptionService, LocalSettingsService localSettingsService)
    {
        super(actionRecyclerItem, ActionItemType.VOICE_COACHING);

        this.narrationDescriptionService = narrationDescriptionService;
        this.localSettingsService = localSettingsService;

        fetchCurrentNarration();
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new CircularActionItemRecyclerItemHolder.Creator();
    }

    @Override
    protected void onBindViewHolderEx(RecyclerView.ViewHolder holder, int position)
    {
        CircularActionItemRecyclerItemHolder viewHolder = (CircularActionItemRecyclerItemHolder) holder;

        viewHolder.getTitle().setText(R.string.voice_coaching_uppercase);

        // With an empty name only the title is set, and the subtitle and circle keep whatever the
        // holder showed before.
        if(!TextUtils.isEmpty(currentNarrationString))
        {
            viewHolder.getSubTitle().setText(currentNarrationString);
            viewHolder.getCircleImageView().setUseAccentedBackground(false);
            viewHolder.getCircleImageView().setBackgroundColor(Color.TRANSPARENT);
            viewHolder.getCircleImageView().setImageDrawable(UIHelper.getDrawable(viewHolder.getContext(),
                    drawableResId));
            viewHolder.getCircleImageView().setStrokeWidth(viewHolder.getResources().getDimensionPixelSize(R.dimen.shoe_action_item_stroke_width));
        }
    }

    public void fetchCurrentNarration()
    {
        // look up the name of the active narration among the stored narrations
        int lastSelectedNarrationId = localSettingsService.getActiveNarration();
        // A value of 0 takes the else branch, which shows the selection prompt text with a
        // transparent drawable.
        if(lastSelectedNarrationId != 0)
        {
            drawableResId = VoicePackIconMapper.getSmallImageResId(lastSelectedNarrationId);
            // The first narration with a matching id wins. If none matches, currentNarrationString
            // keeps its previous value, which is null on the first call.
            List<NarrationDescription> narrationFiles = narrationDescriptionService.findNarrations(null);
            for(NarrationDescription narrationDescription : narrationFiles)
            {
                if(narrationDescription.getNarrationId() == lastSelectedNarrationId)
                {
                    currentNarrationString = narrationDescription.getName();
                    break;
                }
            }
        }
        else
        {
            drawableResId = R.color.transparent;
            // The string comes from the application instance because this item holds no context of
            // its own.
            currentNarrationString = OurApplication.getInstance().getString(R.string.select_the_voice_coaching);
        }
    }
}
