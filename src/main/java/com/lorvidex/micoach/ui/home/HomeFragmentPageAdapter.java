package com.lorvidex.micoach.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dynamic fragment pager adapter.
 */
public class HomeFragmentPageAdapter extends FragmentStatePagerAdapter
{

    /**
     * logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeFragmentPageAdapter.class);

    /**
     * creators list
     */
    private List<HomeFragmentPageFragmentCreator> fragmentCreators = new ArrayList<HomeFragmentPageFragmentCreator>();

    /**
     * fragment name to id mapping
     */
    private HashMap<String, Integer> fragmentHash = new HashMap<String, Integer>();

    /**
     * pervious mapping
     */
    private HashMap<String, Integer> prevHash = new HashMap<String, Integer>();

    /**
     * list of fragment types
     */
    private List<HomeFragmentType> listOfFragmentTypes = new ArrayList<HomeFragmentType>();

    /**
     * current id
     */
    private int currentId = 0;

    /**
     * constructor.
     * 
     * @param fm
     *            fragment manager
     */
    public HomeFragmentPageAdapter(FragmentManager fm)
    {
        // The pager keeps each page's state across page changes and re-creation.
        super(fm);
    }

    /**
     * adds fragment interface to pager.
     * 
     * @param creator
     *            fragment creator instance
     * @param fragmentClass
     *            fragment class instance
     * @param type
     *            home fragment type
     */
    public void add(HomeFragmentPageFragmentCreator creator, Class<?> fragmentClass, HomeFragmentType type)
    {
        this.fragmentCreators.add(creator);
        // Pages are keyed by the fragment's simple class name, so the id equals the index in
        // fragmentCreators. Adding a second creator with the same class overwrites the first id.
        this.fragmentHash.put(fragmentClass.getSimpleName(), this.currentId);
        this.listOfFragmentTypes.add(type);
        this.currentId++;
    }

    /**
     * (non-Javadoc).
     * 
     * @param position
     *            fragment postion
     * 
     * @return created fragment
     * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position)
    {
        LOGGER.debug("get item at position: {}", Integer.valueOf(position));
        // This builds a new fragment on every call. A position outside 0..getCount()-1 throws from
        // the list.
        return this.fragmentCreators.get(position).createFragment();
    }

    /**
     * (non-Javadoc).
     * 
     * @return count items in pager
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return this.fragmentCreators.size();
    }

    /**
     * (non-Javadoc).
     * 
     * @param object
     *            fragment object
     * 
     * @return POSITION_UNCHANGED = -1; POSITION_NONE= -2;
     * 
     * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
     */
    @Override
    public int getItemPosition(Object object)
    {
        String name = object.getClass().getSimpleName();
        // -2 is POSITION_NONE, which makes the pager drop and re-create the page. This is the
        // answer for any class not both present now and before the last clear().
        int ret = -2;
        if (this.fragmentHash.containsKey(name) && this.prevHash.containsKey(name))
        {
            if (this.prevHash.get(name).equals(this.fragmentHash.get(name)))
            {
                // -1 is POSITION_UNCHANGED. It is returned only when the class keeps the same
                // index it had before the last clear(), so unmoved pages are reused.
                ret = -1;
            }
        }
        LOGGER.debug("getItemPosition: {}, object: {}, name: {} ", Integer.valueOf(ret), object, name);
        return ret;
    }

    /**
     * clears pager.
     */
    public void clear()
    {
        // The snapshot must be taken before fragmentHash is cleared. getItemPosition compares old
        // and new indexes against it after the pages are re-added.
        this.prevHash = new HashMap<String, Integer>(this.fragmentHash);
        this.fragmentCreators.clear();
        this.fragmentHash.clear();
        this.listOfFragmentTypes.clear();
        this.currentId = 0;
    }

    /**
     * fragment name by current position.
     * 
     * @param currentPos
     *            position
     * 
     * @return fragment name
     */
    public String getFragmentName(int currentPos)
    {
        String fragmentName = null;
        // This is a linear scan over the values. The result is null when no page has this index,
        // for example after clear().
        for (String fname : this.fragmentHash.keySet())
        {
            if (this.fragmentHash.get(fname).intValue() == currentPos)
            {
                fragmentName = fname;
                break;
            }
        }

        return fragmentName;
    }

    /**
     * returns current displayed fragment.
     * 
     * @param fragments
     *            fragments list
     * @param currentItem
     *            current item
     * 
     * @return current fragment
     */
    public Fragment getFragment(List<Fragment> fragments, int currentItem)
    {
        String currentName = getFragmentName(currentItem);
        Fragment fragment = null;
        // A null name, meaning an unknown position, skips the search and yields null. Null entries
        // in the list are ignored.
        if (!TextUtils.isEmpty(currentName))
        {
            for (Fragment frag : fragments)
            {
                if (frag != null)
                {
                    if (currentName.equals(frag.getClass().getSimpleName()))
                    {
                        fragment = frag;
                        break;
                    }
                }
            }
        }
        return fragment;
    }

    /**
     * return fragment position.
     * 
     * @param currentPage
     *            current page
     * 
     * @return fragment position
     */
    public int getFragmentPosition(Fragment currentPage)
    {
        // A null fragment or an unknown class gives 0, which cannot be told apart from the first
        // page.
        int pageId = 0;
        if (currentPage != null)
        {
            String fragmentName = currentPage.getClass().getSimpleName();
            if (this.fragmentHash.containsKey(fragmentName))
            {
                pageId = this.fragmentHash.get(fragmentName).intValue();
            }
        }
        return pageId;
    }

    /**
     * return fragment id for type
     * 
     * @param type
     *            home fragment type
     * 
     * @return fragment page id for fragment type
     */
    public int getFragmentPositionForType(HomeFragmentType type)
    {
        // The first matching index wins. An absent type gives 0, the same as the first page.
        int returnValue = 0;

        for (int i = 0; i < this.listOfFragmentTypes.size(); i++)
        {
            if (this.listOfFragmentTypes.get(i).equals(type))
            {
                returnValue = i;
                break;
            }
        }
        return returnValue;
    }

    /**
     * returns number of displayed fragments.
     * 
     * @return number {@link #currentId}
     */
    public int getNumberOfDisplayedFragments()
    {
        // This counts add() calls since the last clear(), so it always equals getCount().
        return this.currentId;
    }

}
