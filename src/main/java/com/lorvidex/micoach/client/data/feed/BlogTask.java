/*
 * Runs in the background to pull blog RSS pages and store their items through BlogEntryService.
 * doInBackground picks a cutoff time, which is one year ago on a reload or an empty store, and
 * otherwise the timestamp of the stored first entry. It then fetches page 1 and further pages
 * until the last collected item is no newer than the cutoff or page 10 is reached. The
 * RssFeedReader is created lazily on first fetch and reused for later pages. After a save with no
 * DataAccessException, it signals the ServerCommStatusHandler.
 */
package com.lorvidex.micoach.client.data.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvidex.micoach.blogreader.service.BlogXmlResponse;
import com.lorvidex.micoach.blogreader.service.RssFeedReader;
import com.lorvidex.micoach.blogreader.service.cache.FeedCache;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.store.domain.feed.BlogItem;
import com.lorvidex.micoach.persistency.blog.BlogEntryService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlogTask extends AsyncTask<Void, Void, Void> {

	/** Blog URL to call, from the blog setting (Configuration.getBlogUrl) */
	private final String blogUrlFirstPage;

	private static final int START_PAGE = 1;

	private static final int MAX_PAGE_COUNT = 10;

	private static Logger LOGGER = LoggerFactory.getLogger(BlogTask.class);

	private RssFeedReader reader;

	private Context context;

	private BlogEntryService blogEntryService;

	private ServerCommStatusHandler statusHandler;
	
	private boolean reloadBlog;

	/** Constructor */
	public BlogTask(boolean reloadBlog, Context context,
			BlogEntryService blogEntryService,
			ServerCommStatusHandler statusHandler) {

		// Keeps the application context rather than the passed one, so the task never holds a
		// shorter-lived context.
		this.context = context.getApplicationContext();
		this.blogEntryService = blogEntryService;
		this.statusHandler = statusHandler;
		this.reloadBlog = reloadBlog;
		// The feed URL is fixed at construction from the injected Configuration, with "en/feed/"
		// appended to the blog base URL.
		this.blogUrlFirstPage = RoboGuice.getInjector(this.context).getInstance(Configuration.class).getBlogUrl() + "en/feed/";
	}

	/**
	 * Returns true if the store can return a first entry; a DataAccessException is logged and
	 * treated as not cached.
	 */
	public boolean isCached() {

		boolean result = false;
		try {
			BlogItem blogItem = blogEntryService.retrieveFirstEntry();
			result = blogItem != null;
		} catch (DataAccessException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected Void doInBackground(Void... args) {

		long timestamp;
		BlogItem firstBlogItem = null;
		List<BlogItem> itemsToSave = null;

		try {
			int pageNumber = START_PAGE;

			try {
				firstBlogItem = blogEntryService.retrieveFirstEntry();
				
				// On a reload, the cutoff is one year back, so up to a year of posts can be
				// fetched even when entries are already stored.
				if(reloadBlog || firstBlogItem == null) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.YEAR, -1);
					timestamp = cal.getTimeInMillis();
				} else {
					timestamp = firstBlogItem.getTimestamp();
				}

				itemsToSave = retrieveBlogItems(pageNumber);

				long lastItemTimestamp = getLastItemTimestamp(itemsToSave);

				// Example: with a cutoff of T and a page 1 whose last item is at T+5, page 2 is
				// appended. The loop stops once the last appended item is at or before T, or when
				// pageNumber reaches 10. If page 1 is empty, the last timestamp is 0 and no
				// further page is fetched.
				while (pageNumber < MAX_PAGE_COUNT && timestamp < lastItemTimestamp) { //get all items from feed page one, until the item we are reading on a regular basis
					pageNumber++;
					itemsToSave.addAll(retrieveBlogItems(pageNumber));
					lastItemTimestamp = getLastItemTimestamp(itemsToSave);
				}

				if(itemsToSave != null)
					blogEntryService.save(itemsToSave);
				
				// Reached only when no DataAccessException occurred; on that exception the handler
				// is not notified at all.
				statusHandler.onSucess(null);
				
			} catch (DataAccessException e) {
				LOGGER.error(e.getMessage(), e);
			}
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Returns 0 for a null or empty list, which is below any real cutoff, so it ends the paging
	 * loop.
	 */
	private long getLastItemTimestamp(List<BlogItem> items) {

		long timestamp = 0;

		if (items != null && !items.isEmpty()) {
			BlogItem blogItem = items.get(items.size() - 1);
			timestamp = blogItem.getTimestamp();
		}

		return timestamp;
	}

	/**
	 * Retrieve blog items from current WEB blog URL
	 * 
	 * @param currentPageNumber
	 *            get posts from given page number
	 * @return list of BlogItems
	 * @throws NoSuchAlgorithmException
	 */
	private List<BlogItem> retrieveBlogItems(int currentPageNumber)
			throws NoSuchAlgorithmException {

		List<BlogItem> result = new ArrayList<BlogItem>();

		// reader initialisation
		if (this.reader == null) {
			this.reader = new RssFeedReader(new FeedCache(this.context));
		}

		BlogXmlResponse response = null;
		try {

			String cortUrl = blogUrlFirstPage + "?paged=%d";
			// Page 1 and lower use the plain feed URL, while higher pages add the "?paged=%d"
			// query. String.format simply ignores the unused page argument when the pattern has no
			// placeholder.
			if (currentPageNumber <= 1) {
				cortUrl = blogUrlFirstPage;
			}

			// Locale.ENGLISH keeps the page number in ASCII digits whatever the device locale is.
			String feedByPageNumberUrl = String.format(Locale.ENGLISH, cortUrl, currentPageNumber);

			// Passing reloadBlog on to the reader lets a reload request reach the feed cache as
			// well.
			response = reader.readFeed(feedByPageNumberUrl, this.reloadBlog);
			result.addAll(response.getItems());

		} catch (Exception e) {
			LOGGER.error("Error retrieving FEED: {}", e);
		}

		return result;

	}

}
