package com.lorvidex.micoach.ui.home.me.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * This is RecyclerView view holder for the user profile in Me fragment.
 */
public class MeUserProfileRecyclerViewHolder extends BaseRecyclerViewHolder
{
    /**
     * This is the view that the item's EditProfileImageHelper is pointed at on every bind.
     */
    private MeEditProfileImageView userProfileImageEditor;
    private TextView tvUsername;
    private TextView tvUserInfo;

    /**
     * Initializes the view holder.
     *
     * @param itemView item view
     */
    public MeUserProfileRecyclerViewHolder(View itemView)
    {
        super(itemView);
        // These ids must exist in me_user_profile_item. A missing one leaves its field null, and
        // the cast does not catch it.
        userProfileImageEditor = (MeEditProfileImageView) itemView.findViewById(R.id.edit_user_profile_image_view);
        tvUsername = (TextView) itemView.findViewById(R.id.user_name);
        tvUserInfo = (TextView) itemView.findViewById(R.id.user_info);
    }

    public MeEditProfileImageView getUserProfileImageEditor()
    {
        return userProfileImageEditor;
    }

    public TextView getTvUsername()
    {
        return tvUsername;
    }

    public TextView getTvUserInfo()
    {
        return tvUserInfo;
    }

    /**
     * This is creator for view holder, it inflates the proper variant of
     * layout.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<MeUserProfileRecyclerViewHolder>
    {
        @Override
        public MeUserProfileRecyclerViewHolder create(ViewGroup parent)
        {
            // Each holder inflates its own layout, so every rebind hands the helper a different
            // image editor.
            return new MeUserProfileRecyclerViewHolder(UIUtils.inflateView(parent, R.layout.me_user_profile_item));
        }
    }
}
