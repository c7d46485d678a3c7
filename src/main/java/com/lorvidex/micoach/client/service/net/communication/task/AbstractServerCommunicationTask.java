package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.inject.TaskManager;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.converter.ConversionServiceFactoryBean;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.GenericMiCoachHttpResponseConverterProxy;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AuthenticationRefreshTask;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.util.RemoveUserDataHelper;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboAsyncTask;

/**
 * Base class for server calls run as a RoboAsyncTask. It builds the RestTemplate, retries
 * transient network failures and reports progress, success and errors to an optional status
 * handler.
 */
public abstract class AbstractServerCommunicationTask<T extends ServerCommunicationTaskResult> extends RoboAsyncTask<T> {

	public static final String PARAM_DO_NOT_FAIL = "doNotFail";

	public static final boolean DEFAULT_DO_NOT_FAIL = false;

	protected static final int PROGRESS_REQUEST_SENT = 20;

	protected static final int PROGRESS_RESPONSE_RECEIVED = 90;

	protected static final int PROGRESS_INIT_FINISHED = 5;

	protected static final int PROGRESS_FINISHED = 100;

	private static final double PERCENT = 100D;

	private static final long RETRY_WAIT_TIME = 1000;

	/**
	 * Matching is by exact class, so subclasses of these exceptions are not retried automatically.
	 */
	private static final Class<? extends Exception>[] AUTO_RETRY_EXCEPTIONS = new Class[] { SSLException.class,
		SocketException.class };

	/**
	 * The loop allows maxRetry + 1 attempts, so the default gives at most 3 calls to runTask.
	 */
	private static final int DEFAULT_MAX_RETRY = 2;

	/** Lock guarding the initialization of the tasks. */
	protected static final Object LOCK_OBJECT = new Object();

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractServerCommunicationTask.class);

	/** The {@link RestTemplate} instance. */
	private RestTemplate template;

	/** The {@link Provider} of the {@link RestTemplate}s. */
	@Inject
	private Provider<RestTemplate> templateProvider;

	private ServerCommStatusHandler statusHandler;

	private Bundle data;

	private boolean doNotFail = DEFAULT_DO_NOT_FAIL;

	private boolean canceled;

	private int maxRetry = DEFAULT_MAX_RETRY;

	@Inject
	private TaskManager taskManager;

	@Inject
	@Named(value = "fetching_title")
	private int resIdTitle;

	/**
	 * Default resource id of message to display, unless overridden by
	 * implementors.
	 */
	@Inject
	@Named(value = "default_communication_error_resource_id")
	private int resIdDefaultError;

	@Inject
	private ConversionServiceFactoryBean conversionService;

	private Class<T> clazz;

	/**
	 * @param context
	 *            The context for the task.
	 * @param statusHandler
	 *            handler that processes status changes
	 * @param data
	 *            the data to use when creating the task
	 * @param clazz
	 *            the class of the response
	 */

	protected AbstractServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler, Bundle data,
			Class<T> clazz) {
		super(context, ExecutorFactory.getDefaultExecutor());
		this.statusHandler = statusHandler;
		this.clazz = clazz;
		this.data = data;

		// Members are injected only after the superclass constructor has run. Subclass fields with
		// initializers are assigned after this constructor returns and would overwrite injected
		// values.
		RoboInjector injector = RoboGuice.getInjector(context);
		injector.injectMembers(this);
	}

	/**
	 * Subclasses that override this without calling super no longer read doNotFail. With null data
	 * the defaults stay.
	 */
	protected void init(Bundle data) {
		if (data != null) {
			doNotFail = data.getBoolean(PARAM_DO_NOT_FAIL, DEFAULT_DO_NOT_FAIL);
		}
	}

	/**
	 * @return the default converters for the task
	 */
	protected List<HttpMessageConverter<?>> createConverters() {
		List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
		conversionService.addMessageConverters(converters);
		return converters;
	}

	/**
	 * Initializes the rest template for server communication. Sets up required
	 * http message converters.
	 */
	private void createRestTemplate() {
		template = templateProvider.get();
		Collection<HttpMessageConverter<?>> messageConvertersToWrap = createConverters();
		List<HttpMessageConverter<?>> messageConverters = wrapConverters(messageConvertersToWrap);
		template.setMessageConverters(messageConverters);
	}

	/**
	 * Wraps MiCoach converters in a proxy bound to this task and keeps the others as they are, in
	 * their original order.
	 */
	private List<HttpMessageConverter<?>> wrapConverters(Collection<HttpMessageConverter<?>> messageConvertersToWrap) {
		List<HttpMessageConverter<?>> result = new ArrayList<HttpMessageConverter<?>>();
		for (HttpMessageConverter<?> converter : messageConvertersToWrap) {
			if (converter instanceof MiCoachMessageConverter<?>) {
				MiCoachMessageConverter<T> converterToWrap = (MiCoachMessageConverter<T>) converter;
				GenericMiCoachHttpResponseConverterProxy<T> converterWrapper = new GenericMiCoachHttpResponseConverterProxy<T>(
					converterToWrap, this);
				result.add(converterWrapper);
			} else {
				result.add(converter);
			}
		}
		return result;
	}

	@Override
	protected void onSuccess(T result) throws Exception {
		LOGGER.debug("Server communication successful, for request data: {}", data);
		// Progress 100 is sent even for a cancelled task, but the success callback is not.
		notifyHandler(PROGRESS_FINISHED);

		if (!isCancelled()) {
			if (statusHandler != null) {
				statusHandler.onSucess(result);
			}
		}
	}

	@Override
	protected void onInterrupted(Exception e) {
		LOGGER.warn("Server communication interrupted, data: {}, exception: {}", data, e);
		ReportUtil
			.logHandledException(
				String.format("Server communication interrupted, data: %s",
					RemoveUserDataHelper.removePersonalData(data)),
				e);

		if (statusHandler != null) {
			statusHandler.onCancelled();
		}
	}

	@Override
	protected void onThrowable(Throwable t) {
		LOGGER.error("Server communication failed, data: {}", data);
		LOGGER.error("Server exception", t);
		ReportUtil.logHandledException(
			String.format("Server communication failed, data: %s", RemoveUserDataHelper.removePersonalData(data)), t);

		// In doNotFail mode a failure is reported as a success with a null result, so the handler
		// must accept null.
		if (doNotFail) {
			try {
				LOGGER.warn("Ignoring error. doNotFail: {}, calling success with null result", doNotFail);
				onSuccess(null);
			} catch (Exception e) {
				LOGGER.error("Error during fail-safe sync notifycation. This is a development error.", e);
				notifyFail(e);
			}
		} else {
			LOGGER.error("This is not a fail safe operation, sending error result.", t);
			notifyFail(t);
		}

	}

	/**
	 * Notify the {@link ServerCommStatusHandler} object of the fail.
	 * 
	 * @param t
	 *            The exception raised.
	 */
	protected void notifyFail(Throwable t) {
		// No error is reported once the task is cancelled.
		if (!isCancelled()) {
			if (statusHandler != null) {
				statusHandler.onError(getMessageIdForError(t), t);
			}
		}
	}

	/**
	 * @return the message id to display when an exception cause the process to
	 *         stop
	 * @param t
	 *            the exception that triggered the fail
	 */
	protected abstract int getMessageIdForError(Throwable t);

	protected Bundle getData() {
		return data;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		// The task stays registered with the TaskManager until onFinally removes it.
		taskManager.addTask(this);
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		taskManager.removeTask(this);
	}

	@Override
	public T call() throws Exception {
		Exception throwedException = null;

		boolean shouldProceed = true;
		int tryCount = 0;

		// Template creation and init are serialized across all tasks by the static lock. The
		// request loop runs outside the lock.
		synchronized (LOCK_OBJECT) {
			createRestTemplate();

			notifyHandler(0);

			init(data);

			notifyHandler(PROGRESS_INIT_FINISHED);
		}

		while (shouldProceed && tryCount <= maxRetry) {

			tryCount++;

			try {
				T result = runTask();
				if (tryCount > 1) {
					LOGGER.warn("Communication was successful for the #{} try.", tryCount);
				}
				return result;
			} catch (ResourceAccessException cex) {
				Throwable cause = cex.getCause();
				// Authentication refresh is never retried.
				boolean isAuthenticationRefreshTask = this instanceof AuthenticationRefreshTask;

				// Only a ResourceAccessException whose cause is retriable is retried. Every other
				// exception propagates on the first attempt.
				if (cause != null && isRetryAllowed(cause) && !isAuthenticationRefreshTask) {
					shouldProceed = true;
					throwedException = cex;
					LOGGER.warn("Got retriable exception: {}, now retrying.", cause.getClass().getName());
					// This is a fixed 1 second pause before the next attempt.
					Thread.sleep(RETRY_WAIT_TIME);
				} else {
					throw cex;
				}
			}
		}

		// This line is reached only when every attempt failed retriably, and it rethrows the last
		// failure. With a negative maxRetry no attempt runs and throwing null raises
		// NullPointerException.
		throw throwedException;
	}

	private boolean isRetryAllowed(Throwable cause) {
		boolean retriable;

		// A ServerCommunicationException decides for itself whether it may be retried.
		if (cause instanceof ServerCommunicationException) {
			ServerCommunicationException scc = (ServerCommunicationException) cause;
			retriable = scc.isRetriable();
		} else {
			retriable = Arrays.asList(AUTO_RETRY_EXCEPTIONS).contains(cause.getClass());
		}
		return retriable;
	}

	/**
	 * Execute server communication task.
	 * 
	 * @return communication result
	 * @throws Exception
	 *             if error occurred
	 */
	protected abstract T runTask() throws Exception;

	/**
	 * Notify the {@link ServerCommStatusHandler} object of the progress change.
	 * 
	 * @param progress
	 *            The progress change.
	 */
	protected void notifyHandler(final int progress) {
		if (statusHandler != null) {
			statusHandler.onProgressChanged(progress);
		}
	}

	/**
	 * @return the rest template used for server communication
	 */
	protected RestTemplate getTemplate() {
		return template;
	}

	/**
	 * Get the status handler.
	 * 
	 * @return The status handler.
	 */
	protected ServerCommStatusHandler getStatusHandler() {
		return statusHandler;
	}

	/**
	 * Read event listener.
	 * 
	 * Throws a {@link CancellationException} if the task has been cancelled.
	 * 
	 * @param totalBytes
	 *            The total bytes read.
	 * @param currentBytes
	 *            The currently read bytes.
	 * @param remaining
	 *            The read progress, in percent.
	 */
	public void onRead(long totalBytes, long currentBytes, long remaining) {
		// Throwing here aborts the read in progress.
		if (isCancelled()) {
			LOGGER.warn("Task cancelled, but changed state. Throwing cancellation exception.");
			throw new CancellationException("Task has been cancelled");
		}

		// Maps read percent 0..100 onto progress 20..90. For example, remaining 50 gives 50 * 70 /
		// 100 = 35, then 20 + 35 = 55, and 100 gives 90.
		int extraPercent = 70;
		double percentOfFile = ((double) remaining * (double) extraPercent / PERCENT);
		int currentPercent = (int) Math.floor((double) PROGRESS_REQUEST_SENT + percentOfFile);
		notifyHandler(currentPercent);
	}

	@Override
	public boolean isCancelled() {
		// This returns true after cancel() on this task or when the future was cancelled directly.
		return canceled || (future != null && future.isCancelled());
	}

	/**
	 * @return true if this task is still running.
	 */
	public boolean isRunning() {
		// A task whose future does not exist yet counts as running.
		return !canceled && (future == null || (!future.isCancelled() && !future.isDone()));
	}

	/**
	 * Sets the status handler
	 * 
	 * @param handler
	 *            Can be null.
	 */
	protected void setStatusHandler(ServerCommStatusHandler handler) {
		this.statusHandler = handler;
	}

	/**
	 * Notifies the status handler of a status given as a string resource.
	 * 
	 * @param resourceId
	 *            id of message
	 */
	protected void statusChanged(int resourceId) {
		String status = this.context.getString(resourceId);
		statusChanged(status);
	}

	protected void statusChanged(String status) {
		if (status == null) {
			// A null status is passed on as an empty string.
			status = "";
		}
		if (statusHandler != null) {
			statusHandler.processStatusChanged(status);
		}
	}

	/**
	 * @return the resource id for the title of the task
	 */
	public int getTitleResourceId() {
		return resIdTitle;
	}

	@Override
	public boolean cancel(boolean interrupt) {
		boolean result = future().cancel(interrupt);
		// The flag is set even when the future refused to cancel, so isCancelled() is true from
		// here on.
		canceled = true;
		return result;
	}

	protected Class<T> getResponseClass() {
		return clazz;
	}

	/**
	 * Sets the executor that runs this task.
	 * 
	 * @param exe
	 *            executor to set
	 */
	protected void setExecutor(Executor exe) {
		this.executor = exe;
	}

	/**
	 * This is the number of extra attempts, and 0 means a single call.
	 */
	protected void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}
}
