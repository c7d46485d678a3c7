/*
 * Persists the list of marketing messages in "marketing_message_list.dat" through
 * GenericObjectListStore, supplies a createObject that returns a new empty MarketingMessage, and
 * adds a lookup by content id.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Marketing Message List Store
 * 
 */
@Deprecated
public class MarketingMessageListStore extends GenericObjectListStore<MarketingMessage>
{
	/********************
	 * Static Variables
	 ********************/
	private static final String		kMarketingMessageListStoreName	= "marketing_message_list.dat";

	/********************
	 * Constructors
	 ********************/
	@Inject
	public MarketingMessageListStore (FilePathProvider client)
	{
		super (client, kMarketingMessageListStoreName, new ArrayList<MarketingMessage> ());
	}
	
	/********************
	 * Extension Methods
	 ********************/
	@Override
	public MarketingMessage createObject()
	{
		return new MarketingMessage ();
	} // createObject
	
	public MarketingMessage findMessageByID(int id)
	{
		MarketingMessage mm = null;
		
		List<MarketingMessage> objList = getObjectList();
		
		// Linear scan that returns the first message whose content id matches and skips null
		// entries; returns null when nothing matches.
		for (int idx = 0; idx < objList.size (); idx++)
		{
			MarketingMessage nextMsg = objList.get (idx);
			if (nextMsg != null && nextMsg.getContentId() == id)
			{
				mm = nextMsg;
				break;
			}
		}

		return mm;
	} // findMessageByID
} // MarketingMessageListStore
