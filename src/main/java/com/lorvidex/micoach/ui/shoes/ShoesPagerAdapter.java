/*
 * A pager adapter over an ordered list of shoes, with one page per entry. Each page is a
 * SingleShoeFragment built from its entry when the pager asks for it. Callers fill the list with
 * addItem or empty it with clear, then call notifyDataSetChanged.
 */
package com.lorvidex.micoach.ui.shoes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;

import java.util.ArrayList;
import java.util.List;

public class ShoesPagerAdapter extends FragmentStatePagerAdapter {

    private final List<GearDescription> listOfItems = new ArrayList<>();

    public ShoesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return SingleShoeFragment.newInstance(listOfItems.get(position));
    }

    public void addItem(GearDescription creator) {
        listOfItems.add(creator);
    }

	public void clear(){
		listOfItems.clear();
	}

    @Override
    public int getCount() {
        return listOfItems.size();
    }

}
