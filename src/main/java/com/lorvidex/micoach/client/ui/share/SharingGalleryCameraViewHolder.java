/*
 * View holder for the combined camera and gallery item. It inflates sharing_gallery_camera_layout,
 * finds the two AccentImageViews and gives each one a ripple foreground. The owning item attaches
 * click handlers through the two setters each time it binds, so the holder itself keeps no click
 * state. Creator is the factory the adapter uses to build new holders of this type.
 */
package com.lorvidex.micoach.client.ui.share;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.views.AccentImageView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SharingGalleryCameraViewHolder extends BaseRecyclerViewHolder {

	private AccentImageView ivCamera;
	private AccentImageView ivGallery;

	public SharingGalleryCameraViewHolder(View itemView) {
		super(itemView);
		ivCamera = (AccentImageView) itemView.findViewById(R.id.sharing_camera);
		ivGallery = (AccentImageView) itemView.findViewById(R.id.sharing_gallery);
		// Each view gets its own drawable from a separate createPressEffect call.
		ivCamera.setForegroundDrawable(createPressEffect());
		ivGallery.setForegroundDrawable(createPressEffect());
	}

	private Drawable createPressEffect() {
		// The ripple colour is the white_ripple_color resource, read through this holder's
		// context.
		return RippleHelper.createRippleSimple(UIHelper
				.getColor(getContext(), R.color.white_ripple_color));
	}

	public void setCameraClickListener(final View.OnClickListener cameraClickListener) {
		ivCamera.setOnClickListener(cameraClickListener);
	}

	public void setGalleryClickListener(final View.OnClickListener galleryClickListener) {
		ivGallery.setOnClickListener(galleryClickListener);
	}

	/**
	 * Factory returned by SharingGalleryCameraItem.getViewHolderCreator. The parent is passed to
	 * the inflation helper.
	 */
	public static class Creator implements RecyclerViewItemHolderCreator<SharingGalleryCameraViewHolder> {

		@Override
		public SharingGalleryCameraViewHolder create(ViewGroup parent) {
			return new SharingGalleryCameraViewHolder(UIUtils.inflateView(parent, R.layout.sharing_gallery_camera_layout));
		}
	}
}
