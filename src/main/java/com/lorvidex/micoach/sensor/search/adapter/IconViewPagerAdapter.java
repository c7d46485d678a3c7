package com.lorvidex.micoach.sensor.search.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DevicePickModel;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * An {@link IconPagerAdapter} that allows pages above and below the current one.
 *
 * This is achieved by creating the list of pages to show from the actual number of
 * available ids by adding a constant {@link #SIZE_OFFSET} number of pages to show.
 */
public class IconViewPagerAdapter extends PagerAdapter implements com.viewpagerindicator.IconPagerAdapter {

	/**
	 * Number of new pages to show compared to pages number of the devices ids.
	 * This is how we let the viewpager show pages 1 page above and below the current one.
	 */
	public static final int SIZE_OFFSET = 4;

	private int count;

	private DevicePickModel[] devices;

	/**
	 * ids needs at least two entries, because the edge copies read ids[n-2] and ids[1]; a shorter
	 * list throws IndexOutOfBoundsException.
	 */
	public IconViewPagerAdapter(List<DevicePickModel> ids) {

		int actualNoOfIDs = ids.size();

		//Create the actual number of devices, adding SIZE_OFFSET
		this.count = actualNoOfIDs + SIZE_OFFSET;
		this.devices = new DevicePickModel[this.count];

		//copy ids to the array
		for (int i = 0; i < actualNoOfIDs; i++) {
			// Real devices start at SIZE_OFFSET/2 = 2. For example, three ids give count 7: ids at
			// 2..4, ids[1] and ids[2] at 0 and 1, and ids[0] and ids[1] at 5 and 6.
			this.devices[i + SIZE_OFFSET/2] = ids.get(i);
		}

		//Adjust first and last positions for revealing the non existent pages.
		this.devices[0] = ids.get(actualNoOfIDs - 2);
		this.devices[1] = ids.get(actualNoOfIDs - 1);
		this.devices[this.count-1] = ids.get(1);
		this.devices[this.count-2] = ids.get(0);
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		int countBeforeChanges = count;

		//Before instantiating the view, page position indexes are modified
		//in order to correctly extract the drawable id of the logo from the
		//existent pages information
		if (position == 0) {
			// Each edge page is redirected to the real page holding the same device; with count 7
			// this maps 0→3, 1→4, 6→3 and 5→2. The literals 4, 3 and 2 only hold while SIZE_OFFSET
			// is 4.
			position = countBeforeChanges - 4;
		} else if (position == 1) {
			position = countBeforeChanges - 3;
		} else if (position == countBeforeChanges - 1) {
			position = 3;
		} else if (position == countBeforeChanges - 2) {
			position = 2;
		}

		// Creating the view in the list
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.icon_pager_screen, (ViewGroup) container, false);
		ImageView img = (ImageView) view.findViewById(R.id.circuledViewpagerScreenImage);
		img.setImageResource(devices[position].getBannerResId());

		// Adding the view to the container
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page key.
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as gone on a data change, so the pager rebuilds all views.
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getIconResId(int index) {
		//No icon for bounded additional pages and normal icon for the rest
		if (index == 0 || index == 1 || index == count-1 || index == count-2) {
			// The four padding pages get 0 so the indicator draws no icon for them.
			return 0;
		} else {
			return R.drawable.pager_icon_selector;
		}
	}

}
