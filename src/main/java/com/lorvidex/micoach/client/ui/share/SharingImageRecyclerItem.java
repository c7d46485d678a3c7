/*
 * Base for items in the sharing image strip. Each item can be asked to select itself and exposes
 * either a drawable resource or a photo file path.
 */
package com.lorvidex.micoach.client.ui.share;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class SharingImageRecyclerItem extends BaseRecyclerViewItem {

	public abstract boolean setSelected(final boolean selected);

	public abstract int getImageRes();

	public abstract String getPhotoPath();
}
