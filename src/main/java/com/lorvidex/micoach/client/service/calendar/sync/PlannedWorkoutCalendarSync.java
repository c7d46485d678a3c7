package com.lorvidex.micoach.client.service.calendar.sync;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PlannedWorkoutCalendarSync - add plan to Calendar
 * 
 */
public class PlannedWorkoutCalendarSync {
	private static final Logger LOGGER = LoggerFactory.getLogger(PlannedWorkoutCalendarSync.class);
	/** storage for sync data */
	private CalendarSyncStorage data;
	/** service to work with aSync Calendar API */
	private CalendarSync calendarSync;

	/**
	 * Create a Calendar sync service
	 *
	 * @param context application context
	 */
	public PlannedWorkoutCalendarSync(Context context) {
		this.calendarSync = new CalendarSync(context);
		this.data = new CalendarSyncStorage(context);
	}

	/**
	 * abort any calendar sync operations currently in progress
	 */
	public void cancel() {
		calendarSync.cancel();
	}

	/**
	 * check to see if plan has been synced to the calendar
	 * 
	 * @param plan
	 *            Plan that would be synced
	 * @return <b>true</b> if the plan is the one saved as synced
	 */
	public boolean isSynced(BasePlan<? extends BaseWorkout> plan) {
		boolean res = false;

		// Only CARDIO and SF plans are tracked; any other type reports false.
		if (plan.getPlanType() == PlanType.CARDIO) {
			int id = data.getSyncedCardioId();
			res = (id == plan.getId());
		} else if (plan.getPlanType() == PlanType.SF) {
			int id = data.getSyncedSfId();
			res = (id == plan.getId());
		}

		return res;
	}

	/**
	 * set as synced
	 *
	 * @param plan Plan to mark as Synced
	 */
	private void setSynced(BasePlan<? extends BaseWorkout> plan) {
		int id = plan.getId();
		// A plan id of 0 is written as -1, the same value delete() stores to clear the marker.
		if (id == 0)
		{
			id = -1; // assign fake value to serve as a marker
		}

		if (plan.getPlanType() == PlanType.CARDIO) {
			data.setSyncedCardioId(id);
		} else if (plan.getPlanType() == PlanType.SF) {
			data.setSyncedSfId(id);
		}
	}

	/**
	 * replace old plan with new one
	 *
	 * @param plan new plan that would be saved to the Calendar
	 * @param listener callback for when the calendar plan swap gets done
	 */
	public void update(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
		// Wraps the caller's listener so the plan is marked synced only on success.
		final SyncListener proxy = new SyncListener() {
			@Override
			public void onFinished() {
				// The caller is notified before the marker is written, so isSynced called inside
				// onFinished still returns the previous result.
				listener.onFinished();
				setSynced(plan);
			}

			@Override
			public void onFailed(Throwable error) {
				listener.onFailed(error);
			}
		};

		// The old events are removed first, and the new plan is inserted whatever error the delete
		// reported.
		delete(CalendarPlanType.fromPlanType(plan.getPlanType()), new CalendarListener<Void>() {
			@Override
			public void onQueryComplete(Void result, Throwable error) {
				insert(plan, proxy);
			}
		});
	}

	/**
	 * Removes plan
	 *
	 * @param planType plan identifier
	 * @param listener callback called once the operation would finish
	 */
	public void delete(final CalendarPlanType planType, final CalendarListener<Void> listener) {

		List<Long> ids = data.get(planType.getValue());

		// With no stored ids the listener runs synchronously and the synced marker is left
		// unchanged.
		if (ids.size() == 0) {
			listener.onQueryComplete(null, null);
		} else {
			calendarSync.delete(ids, new CalendarListener<Void>() {
				@Override
				public void onQueryComplete(Void result, Throwable error) {
					// Stored ids and the synced marker are cleared even if the delete failed, so
					// any events that survived are no longer tracked.
					data.remove(planType);
					if (planType == CalendarPlanType.CARDIO_PLAN) {
						data.setSyncedCardioId(-1);
					} else if (planType == CalendarPlanType.SF_PLAN) {
						data.setSyncedSfId(-1);
					}
					listener.onQueryComplete(result, error);
				}
			});
		}
	}

	/**
	 * Inserts a new calendar plan
	 * 
	 * @param plan
	 *            plan/workout data to save to calendar
	 * @param listener
	 *            callback for when the insertion finishes
	 */
	public void insert(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
		final Collection<? extends BaseWorkout> workouts = plan.getPlannedWorkouts();

		LOGGER.debug("inserting {} workouts", workouts.size());

		// An empty plan finishes at once without touching the calendar or stored ids. Through
		// update() it still gets marked synced.
		if (workouts.size() == 0) {
			listener.onFinished();
		} else {
			calendarSync.getDefaultCalendarId(new CalendarListener<Long>() {
				@Override
				public void onQueryComplete(Long result, Throwable error) {
					// The error from the default-calendar lookup is ignored; result is always a
					// calendar id, falling back to 1.
					ArrayList<PlannedWorkoutsAdapter.Item> adapterItems = new ArrayList<>();

					String planName = plan.getPlanName();

					for (BaseWorkout el : workouts) {
						// Each scheduled date becomes one event; a workout with no scheduled dates
						// adds nothing.
						for (ScheduledWorkout scheduleWorkout : el.getScheduledWorkouts()) {
							adapterItems.add(new PlannedWorkoutsAdapter.Item(planName, el, scheduleWorkout
									.getScheduledDate()));
						}
					}

					PlannedWorkoutsAdapter adapter = new PlannedWorkoutsAdapter(adapterItems);
					// Ids are saved under the plan type's value, not the plan's own id, so each
					// type keeps a single event set.
					calendarSync.insert(result, adapter, new InsertHandler(getPlanId(plan), listener));
				}
			});
		}
	}

	/**
	 * get calendar plan id for the specified plan
	 * 
	 * @param plan
	 *            plan to get id for
	 *
	 * @return plan id as saved in single plan storage
	 */
	public int getPlanId(BasePlan<? extends BaseWorkout> plan) {
		// Returns 10 for S&F plans and 20 for everything else.
		return CalendarPlanType.fromPlanType(plan.getPlanType()).getValue();
	}

	/**
	 * provides interface to used to execute a piece of code once async calendar doJob finishes
	 * 
	 */
	public interface SyncListener {
		/**
		 * executed when job completes successfully
		 */
		void onFinished();

		/**
		 * executed when async job produces error
		 */
		void onFailed(Throwable error);
	}

	/**
	 * helper class to deal with case when the event insertion produces error/success
	 * 
	 */
	private class InsertHandler implements CalendarListener<List<Long>> {
		/** identifier of the currently synced plan */
		private int planId;
		/** callback listener i.s. facade for internal CalendarListener */
		private SyncListener listener;

		/**
		 * Create a instance of this class
		 * 
		 * @param planId
		 *            identifier of the currently synced plan
		 * @param listener
		 *            callback listener i.s. facade for internal CalendarListener
		 */
		public InsertHandler(int planId, SyncListener listener) {
			this.planId = planId;
			this.listener = listener;
		}

		@Override
		public void onQueryComplete(List<Long> result, Throwable error) {
			// On failure, the ids inserted before the error are deleted again and nothing is
			// saved. A cancelled insert arrives here with a null result.
			if (error != null) {
				listener.onFailed(error);
				if ((result != null) && (result.size() > 0)) {
					calendarSync.delete(result, null);
				}
			} else {
				// Replaces any ids saved earlier under this key.
				data.save(planId, result);
				listener.onFinished();
			}
		}
	}

	/**
	 * thin adapted over workout date
	 * 
	 */
	static class PlannedWorkoutsAdapter implements CalendarEventAdapter {
		/** internal PODO data item */
		private List<Item> items;

		public PlannedWorkoutsAdapter(List<Item> items) {
			this.items = items;
		}

		@Override
		public CalendarEvent getItem(int pos) {
			Item item = items.get(pos);

			BaseWorkout workout = item.getWorkout();

			// The event title is the workout name, and its description is the workout's long note.
			return new CalendarEvent(workout.getWorkoutName(), workout.getLongNote(), item.getDate());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		/**
		 * simple PODO presenting data for single calendar event
		 * 
		 */
		public static class Item {
			/** plane/event identifier */
			private String planName;

			/** event/plan specific workout */
			private BaseWorkout workout;

			/** execution date */
			private Date date;

			/**
			 * creates an instance of this class
			 * 
			 * @param planName
			 *            identifier of the plan this workout belongs to
			 * @param workout
			 *            plan entry that will get inserted to the calendar
			 * @param date
			 *            workout date
			 */
			public Item(String planName, BaseWorkout workout, Date date) {
				this.planName = planName;
				this.workout = workout;
				this.date = date;
			}

			/**
			 * @return event identifier
			 */
			public String getPlanName() {
				return planName;
			}

			/**
			 * @return event data
			 */
			public BaseWorkout getWorkout() {
				return workout;
			}

			/**
			 * @return workout date
			 */
			public Date getDate() {
				return date;
			}
		}
	}
}
