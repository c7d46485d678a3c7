/*
 * Fetches the activity summary history from the server one page at a time and stores each page in
 * the local summary table. createTaskData and createBundleForDefaultPage put a page number in
 * IntArg1 and the page size in IntArg2, and getServicePath builds the query from the base class's
 * getPage and getItemsPerPage. processResponse clears the table when page 1 arrives, appends the
 * converted records, saves the server's total count in local settings and tells the base class
 * whether another page can be requested.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker.ActivityTrackSummaryList;
import com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker.ActivityTrackSummaryResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

public class GetActivityTrackSummaryTask extends
		AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<ActivityTrackSummaryList>
{
	private static final String SERVICE_PATH_NO_DATES = "Users/{userId}/activity/events/summary?itemsPerPage=%s&page=%s";

	/**
	 * Page size used both in the outgoing extras and in calculatePage, so the page count and the
	 * page boundaries stay in step.
	 */
	private static final int ITEMS_PER_PAGE = 70;

	private static final Logger LOGGER = LoggerFactory.getLogger(GetActivityTrackSummaryTask.class);

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	@Inject
	private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;

	@Inject
	private BatelliActivityRecordService activityRecordService;

	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * @param context the context
	 * @param handler the handler
	 * @param data the data
	 */
	public GetActivityTrackSummaryTask(Context context, ServerCommStatusHandler handler, Bundle data)
	{
		super(context, handler, data, ActivityTrackSummaryList.class);

		setRequestMethod(HttpMethod.GET);
		setUseUserCredentials(true);
	}

	@Override
	protected OpenApiV3Request getBody()
	{
		return null;
	}

	@Override
	protected int getDefaultItemsPerPage()
	{
		return ITEMS_PER_PAGE;
	}

	@Override
	protected String getServicePath()
	{
		return String.format(SERVICE_PATH_NO_DATES, getItemsPerPage(), getPage());
	}

	@Override
	protected void processResponse(ActivityTrackSummaryList response) throws ServerCommunicationException
	{
		// Page 1 starts a full reload. Old summaries are dropped first, and later pages only
		// append; the day's events fetched from the web stay for the tracking data.
		if (getPage() == 1)
		{
			deleteOldData();
		}
		// A failed save is only logged; the total count and the load-more flag below are still
		// updated for this page.
		List<BatelliActivitySummaryRecordDataPoint> records = convertToDatabaseList(response);
		if (records != null)
		{
			try
			{
				batelliActivitySummaryRecordsService.saveRecords(records);
			}
			catch (DataAccessException e)
			{
				LOGGER.error(e.getMessage(), e);
			}
		}
		localSettingsService.setTotalActivityTrackerRecords(response.getTotalResults());

		// More pages exist if the server gives a next page or if the total is larger than the
		// items covered so far; e.g. with 150 results and 70 per page, page 2 covers 140 so
		// loading goes on, while page 3 covers 210 so it stops unless a next page is given.
		setCanLoadMore(!TextUtils.isEmpty(response.getNextPage())
				|| (!(response.getTotalResults() <= (getPage() * getItemsPerPage()))));
	}

	private void deleteOldData()
	{
		try
		{
			// If clearing fails the error is logged and the new page is still saved on top of the
			// old rows.
			batelliActivitySummaryRecordsService.clearRecords();
		}
		catch (DataAccessException e)
		{
			LOGGER.error(e.getMessage(), e);
		}
	}

	private List<BatelliActivitySummaryRecordDataPoint> convertToDatabaseList(ActivityTrackSummaryList input)
	{
		List<BatelliActivitySummaryRecordDataPoint> result = new ArrayList<BatelliActivitySummaryRecordDataPoint>();
		for (ActivityTrackSummaryResponse source : input.getResults())
		{
			// Each summary field is copied one to one, and the timestamp is passed on without any
			// unit conversion.
			result.add(new BatelliActivitySummaryRecordDataPoint().setCalories(source.getTotalCalories())
					.setDistance(source.getTotalDistance()).setHeartRate(source.getAverageHeartRate())
					.setSteps(source.getTotalSteps()).setTimestamp(source.getTimestamp()));
		}
		return result;
	}

	public static Intent createTaskData(int itemCount, int page)
	{
		Intent intent = new Intent();

		intent.putExtra("CommProcessName", "ActivityTrackerHistoryListGet");
		// A non-zero itemCount overrides page: the page after the items already held is computed
		// from it, otherwise the given page is used as is.
		intent.putExtra("IntArg1", itemCount != 0 ? calculatePage(itemCount) : page);
		intent.putExtra("IntArg2", ITEMS_PER_PAGE);
		return intent;
	}

	public static Bundle createBundleForDefaultPage()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("IntArg1", 1);
		bundle.putInt("IntArg2", ITEMS_PER_PAGE);
		return bundle;
	}

	private static int calculatePage(int item)
	{
		// Integer division gives the page that holds the next item: 69 items give page 1, 70 give
		// page 2 and 140 give page 3.
		return (item / ITEMS_PER_PAGE) + 1;
	}
}
