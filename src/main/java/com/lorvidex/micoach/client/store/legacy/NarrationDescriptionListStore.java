/*
 * Persists narration descriptions in "narration_descrip_list.dat" through GenericObjectListStore,
 * with a createObject that returns a new empty NarrationDescription, and looks up a description's
 * name, language code or update time by narration id. Each lookup scans the list in order and uses
 * the first non-null entry whose id matches.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * NarrationDescription List Store
 * 
 */
@Singleton
@Deprecated
public class NarrationDescriptionListStore extends GenericObjectListStore<NarrationDescription>
{
	/********************
	 * Static Variables
	 ********************/
	private static final String		kNarrationDescriptionListStoreName	= "narration_descrip_list.dat";

	/********************
	 * Constructors
	 ********************/
	@Inject
	public NarrationDescriptionListStore(FilePathProvider client)
	{
		super(client, kNarrationDescriptionListStoreName, new ArrayList<NarrationDescription>());
	}

	/********************
	 * Extension Methods
	 ********************/
	@Override
	public NarrationDescription createObject()
	{
		return new NarrationDescription ();
	} // createObject
	
	public String getNarrationNameFromNarrationID (int narrationID)
	{
		// A missing list, an unmatched id and a null name all yield an empty string, so callers
		// never get null here.
		String narrName = "";
		
		List<NarrationDescription> narrList = getObjectList();
		
		if (narrList != null)
		{
			for (int idx = 0; idx < narrList.size (); idx++)
			{
				NarrationDescription nd = narrList.get(idx);
				if (nd != null && nd.getNarrationId() == narrationID)
				{
					narrName = nd.getName();
					if (narrName == null)
						narrName = "";
					break;
				}
			}
		}
		
		return narrName;
	} // getNarrationNameFromNarrationID
	
	public String getNarrationLanguageFromNarrationID (int narrationID)
	{
		// As with the name, no match or a null language code gives an empty string.
		String narrLangCode = "";

		List<NarrationDescription> narrList = getObjectList();
		
		if (narrList != null)
		{
			for (int idx = 0; idx < narrList.size (); idx++)
			{
				NarrationDescription nd = narrList.get(idx);
				if (nd != null && nd.getNarrationId() == narrationID)
				{
					narrLangCode = nd.getLanguageCode();
					if (narrLangCode == null)
						narrLangCode = "";
					break;
				}
			}
		}

		return narrLangCode;
	} // getNarrationLanguageFromNarrationID
	
	public Date getNarrationUpdateTimeFromNarrationID (int narrationID)
	{
		// Unlike the other two lookups, no match returns null, and a matching entry's null time is
		// returned as it is.
		Date updateTime = null;
		
		List<NarrationDescription> narrList = getObjectList();
		
		if (narrList != null)
		{
			for (int idx = 0; idx < narrList.size (); idx++)
			{
				NarrationDescription nd = narrList.get(idx);
				if (nd != null && nd.getNarrationId() == narrationID)
				{
					updateTime = nd.getUpdateTime();
					break;
				}
			}
		}
		
		return updateTime;
	} // getNarrationUpdateTimeFromNarrationID
} // NarrationDescriptionListStore
