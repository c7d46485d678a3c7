/*
 * Mirrors the planned workouts of a cardio plan and an SF plan into the device calendar. The ids
 * of events written are kept in CalendarSyncStorage under one of two fixed keys, one per plan
 * type, next to the id of the plan synced for each type. update chains the asynchronous steps:
 * delete the events stored under the plan's key, then insert one event per workout schedule date
 * into the default calendar, save the new ids and mark the plan synced. All results come back
 * through CalendarListener and SyncListener callbacks.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PlannedWorkoutCalendarSync {
  /**
   * Storage keys for the SF and cardio event lists, also what getPlanId returns; delete compares
   * against them to reset the synced plan marker.
   */
  public static int CALENDAR_SF_PLAN_ID = 10;

  public static int CALENDAR_CARDIO_PLAN_ID = 20;

  private CalendarSyncStorage data;

  private CalendarSync calendarSync;

  public PlannedWorkoutCalendarSync(Context context) {
    this.calendarSync = new CalendarSync(context);
    this.data = new CalendarSyncStorage(context);
  }

  public void cancel() {
    calendarSync.cancel();
  }

  /**
   * True only for a cardio or SF plan whose id equals the id stored as synced for its type; a plan
   * of any other type is never reported as synced.
   */
  public boolean isSynced(BasePlan<? extends BaseWorkout> plan) {
    boolean ret = true;

    if (plan.getPlanType() == PlanType.CARDIO) {
      int id = data.getSyncedCardioId();

      if (id != plan.getId()) {
        ret = false;
      }
    } else if (plan.getPlanType() == PlanType.SF) {
      int id = data.getSyncedSfId();

      if (id != plan.getId()) {
        ret = false;
      }
    } else {
      ret = false;
    }

    return ret;
  }
  
  private void setSynced(BasePlan<? extends BaseWorkout> plan) {
    int id = plan.getId();
    
    // -1 is the nothing-synced marker that delete writes, so a plan id of 0 is stored as -1, and
    // isSynced keeps reporting such a plan as not synced.
    if (id == 0) {
      id = -1;
    }
    
    if (plan.getPlanType() == PlanType.CARDIO) {
      data.setSyncedCardioId(id);
    } else if (plan.getPlanType() == PlanType.SF) {
      data.setSyncedSfId(id);
    } 
  }

  public void update(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
    // Wraps the caller's listener so a successful insert also records the plan as synced, after
    // the caller is told; a failure records nothing.
    final SyncListener proxy = new SyncListener() {

      @Override
      public void onFinished() {
        listener.onFinished();
        setSynced(plan);
      }

      @Override
      public void onFailed(Throwable t) {
        listener.onFailed(t);
      }
    };

    final int id = getPlanId(plan);
    // The delete result, error included, is ignored: insert always runs once the old events are
    // handled.
    delete(id, new CalendarListener<Void>() {

      @Override
      public void onQueryComplete(Void t, Throwable error) {
        PlannedWorkoutCalendarSync.this.insert(plan, proxy); 
      }
    });
  }

  /**
   * Deletes planned workout from calendar storage. Syncs application and calendar storages
   * 
   * @param planId - can be either <code>CALENDAR_CARDIO_PLAN_ID</code> or <code>CALENDAR_SF_PLAN_ID</code>
   * @param listener - listener for delete completion hook
   */
  public void delete(final int planId, final CalendarListener<Void> listener) {
    final List<Long> ids = data.get(planId);

    // With no stored events the listener is called at once, on the calling thread, and the synced
    // marker is left alone.
    if (ids.size() == 0) {
      listener.onQueryComplete(null, null);
    } else {
      calendarSync.delete(ids, new CalendarListener<Void>() {

        @Override
        public void onQueryComplete(Void t, Throwable error) {
          // Stored ids and the type's synced marker are cleared whatever the outcome, even when an
          // error is passed on to the listener.
          data.remove(planId);
          if (planId == CALENDAR_CARDIO_PLAN_ID) {
            data.setSyncedCardioId(-1);
          } else if (planId == CALENDAR_SF_PLAN_ID) {
            data.setSyncedSfId(-1);
          }
          listener.onQueryComplete(t, error);
        }
      });
    }
  }

  public void insert(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
    final Collection<? extends BaseWorkout> workouts = plan.getPlannedWorkouts();

    // A plan with no workouts finishes at once without touching the calendar; through update this
    // still marks the plan as synced.
    if (workouts.size() == 0) {
      listener.onFinished();
    } else {
      calendarSync.getDefaultCalendarId(new CalendarListener<Long>() {

        @Override
        public void onQueryComplete(Long t, Throwable error) {
          if (error != null) {
            listener.onFailed(error);
            return;
          }
          // One event item per schedule date: two workouts with three dates and one date give four
          // items.
          List<PlannedWorkoutsAdapter.Item> items = new ArrayList<PlannedWorkoutsAdapter.Item>();
          String planName = plan.getPlanName();
          for (BaseWorkout el : workouts) {
            List<Date> dates = el.getScheduleDates();

            for (Date d : dates) {
              items.add(new PlannedWorkoutsAdapter.Item(planName, el, d));
            }
          }
          PlannedWorkoutsAdapter adapter = new PlannedWorkoutsAdapter(items);

          // Events go into the calendar id just found, and the handler saves their ids under the
          // plan's key.
          calendarSync.insert(t, adapter, new InsertHandler(getPlanId(plan), listener));
        }
      });
    }
  }

  // ================ Utility methods ================

  public int getPlanId(BasePlan<? extends BaseWorkout> plan) {
    // Every plan type other than CARDIO, not only SF, maps to the SF key.
    return plan.getPlanType() == PlanType.CARDIO ? CALENDAR_CARDIO_PLAN_ID : CALENDAR_SF_PLAN_ID;
  }

  private class InsertHandler implements CalendarListener<List<Long>> {

    private int planId;

    private SyncListener listener;

    public InsertHandler(int planId, SyncListener listener) {
      this.planId = planId;
      this.listener = listener;
    }

    /**
     * On error the caller hears of the failure, any events that were inserted are deleted again
     * with no completion listener, and nothing is saved. On success the ids are saved under the
     * key before the caller is told.
     */
    @Override
    public void onQueryComplete(List<Long> t, Throwable error) {
      if (error != null) {
        listener.onFailed(error);

        if (t != null && t.size() > 0) {
          calendarSync.delete(t, null); // remove invalid inserted events
        }
      } else {
        data.save(planId, t);
        listener.onFinished();
      }
    }
  }

  static class PlannedWorkoutsAdapter implements CalendarEventAdapter {
    private List<Item> items;
    
    public PlannedWorkoutsAdapter(List<Item> items) {
      this.items = items;
    }
    
    @Override
    public CalendarEvent getItem(int pos) {
      Item item = items.get(pos);      
      BaseWorkout workout = item.getWorkout();
      
      // Each event is built from the workout's name and long note at the item's date.
      return new CalendarEvent(workout.getWorkoutName(), workout.getLongNote(), item.getDate());
    }

    @Override
    public int getItemCount() { 
      return items.size();
    }

    public static class Item {

      private String planName;

      private BaseWorkout workout;

      private Date date;

      public Item(String planName, BaseWorkout workout, Date date) {
        this.planName = planName;
        this.workout = workout;
        this.date = date;
      }

      public String getPlanName() {
        return planName;
      }

      public BaseWorkout getWorkout() {
        return workout;
      }

      public Date getDate() {
        return date;
      }
    }
  }
  
  public interface SyncListener {
    public void onFinished();

    public void onFailed(Throwable t);
  }
}
