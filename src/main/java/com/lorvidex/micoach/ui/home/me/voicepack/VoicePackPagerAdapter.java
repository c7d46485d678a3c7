/*
 * Feeds the voice pack ViewPager one page per NarrationDescription, in insertion order. The entry
 * whose id equals VoicePackSelectorActivity.NARRATION_ID_NO_NETWORK becomes a
 * VoicePackFetchFailedFragment, and every other entry becomes a VoicePackFragment.
 */
package com.lorvidex.micoach.ui.home.me.voicepack;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.util.ArrayList;
import java.util.List;

public class VoicePackPagerAdapter extends FragmentStatePagerAdapter
{

	/**
	 * Filled by callers through clear and addNarration; the activity sets the adapter on the pager
	 * after refilling it.
	 */
	private final List<NarrationDescription> listOfNarrations;

	public VoicePackPagerAdapter(FragmentManager fm)
	{
		super(fm);
		this.listOfNarrations = new ArrayList<>();
	}

	@Override
	public Fragment getItem(int position)
	{
		final NarrationDescription result = listOfNarrations.get(position);
		return result.getNarrationId() == VoicePackSelectorActivity.NARRATION_ID_NO_NETWORK ? new VoicePackFetchFailedFragment() : VoicePackFragment.createInstance(result);
	}

	public void addNarration(final NarrationDescription narration)
	{
		listOfNarrations.add(narration);
	}

	public void clear()
	{
		listOfNarrations.clear();
	}

	@Override
	public int getCount()
	{
		return listOfNarrations.size();
	}

	public List<NarrationDescription> getListOfNarrations()
	{
		// Returns the field itself, so changes made through this list change the pages.
		return listOfNarrations;
	}

}
