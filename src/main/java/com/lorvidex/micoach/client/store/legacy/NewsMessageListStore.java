package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * The Class NewsMessageListStore.
 */
@Deprecated
public class NewsMessageListStore extends GenericObjectListStore<NewsMessage> {

	/** The news message list store file name. */
	private static final String NEWS_MESSAGE_LIST_STORE_NAME = "news_message_list.dat";

	/** The index of the next news message to enumerate. */
	private int enumerationNextId;

	/** Time provider. */
	private TimeProvider timeProvider;

	/**
	 * Instantiates a new news message list store.
	 * 
	 * @param filePathProvider
	 *            FilePathProvider
	 * @param timeProvider
	 *            the time provider
	 */
	@Inject
	public NewsMessageListStore(final FilePathProvider filePathProvider, final TimeProvider timeProvider) {
		super(filePathProvider, NEWS_MESSAGE_LIST_STORE_NAME, new ArrayList<NewsMessage>());
		this.enumerationNextId = 0;
		this.timeProvider = timeProvider;

		this.resetNewsEnumeration();
	}

	/**
	 * Create and instance of a new NewsMessage object.
	 * 
	 * @return the new NewsMessage object
	 */
	@Override
	public NewsMessage createObject() {
		return new NewsMessage();
	}

	/**
	 * Sorts and saves the news messages.
	 * 
	 * @throws RecordStoreException
	 */
	@Override
	public void saveData() throws RecordStoreException {

		// The list is sorted before every save, so the stored order is always the sorted order.
		UtilsVector.vectorSort(this.getObjectList(), true);

		super.saveData();
	}

	/**
	 * Resets the next news item to the first item.
	 */
	public void resetNewsEnumeration() {
		this.enumerationNextId = 0;
	}

	/**
	 * Gets the next news message and advances the record pointer.
	 */
	public String getNextEnumeratedNewsItem() {
		// Returns "" when the list is null, empty, or has every item expired.
		String newsItem = "";
		final List<NewsMessage> newsItems = this.getObjectList();

		// Be sure we have at least one record
		if (newsItems != null) {
			final int numNewsItems = newsItems.size();
			if (numNewsItems > 0) {
				// numConsidered bounds the search to one full pass, so a list with every item
				// expired still ends. Expired items are skipped but stay in the list.
				int numConsidered = 0;
				while (numConsidered < numNewsItems) {
					// Be sure we're in range
					if (this.enumerationNextId >= numNewsItems) {
						this.enumerationNextId = 0;
					}

					// Get the item and increment the count
					final NewsMessage item = newsItems.get(this.enumerationNextId);
					// The cursor moves before the expiry check, so the next call resumes after the
					// returned item. For example, with 3 items and the cursor at 2, the next call
					// wraps to 0.
					this.enumerationNextId++;

					// If the record is current
					final long now = timeProvider.now();
					// An item expiring exactly now counts as expired.
					if (item.getExpirationDate() > now) {
						newsItem = item.getMessage();
						break;
					}

					numConsidered++;
				}
			}
		}

		return newsItem;
	}
}
