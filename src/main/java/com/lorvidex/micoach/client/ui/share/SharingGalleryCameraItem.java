/*
 * A recycler item that shows camera and gallery buttons and forwards their taps to one
 * OnSharingGalleryCameraClick callback. It never acts as a selectable image: it refuses selection
 * and reports neither a drawable resource nor a photo path.
 */
package com.lorvidex.micoach.client.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SharingGalleryCameraItem extends SharingImageRecyclerItem {

	private OnSharingGalleryCameraClick clickListener;

	public SharingGalleryCameraItem(final OnSharingGalleryCameraClick clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
		return new SharingGalleryCameraViewHolder.Creator();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast assumes the holder was built by this item's own Creator.
		final SharingGalleryCameraViewHolder sharingGalleryCameraViewHolder = (SharingGalleryCameraViewHolder) viewHolder;
		// Fresh listeners are set on every bind. They call the clickListener given to the
		// constructor, which must not be null when a button is tapped.
		sharingGalleryCameraViewHolder.setCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onCameraClick();
			}
		});
		sharingGalleryCameraViewHolder.setGalleryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickListener.onGalleryClick();
			}
		});
	}

	@Override
	public boolean setSelected(final boolean selected) {
		return false;
	}

	@Override
	public int getImageRes() {
		return -1;
	}

	@Override
	public String getPhotoPath() {
		return null;
	}

	public interface OnSharingGalleryCameraClick {

		void onCameraClick();

		void onGalleryClick();
	}
}
