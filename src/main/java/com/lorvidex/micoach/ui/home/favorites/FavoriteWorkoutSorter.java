/*
 * Sorts a list of workouts in place. BaseSfWorkout instances come before all other workouts, and
 * within the same group entries are ordered by name. A pair in which either name is null counts as
 * equal, whatever the types.
 */
package com.lorvidex.micoach.ui.home.favorites;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteWorkoutSorter {
   /**
    * Lower values sort first, so these two constants set the group order.
    */
   private static final byte WORKOUT_TYPE_VALUE_SF = 0;
   private static final byte WORKOUT_TYPE_VALUE_CARDIO = 1;

    private FavoriteWorkoutSorter() {}

    private static byte getWorkoutTypeValue(BaseWorkout workout) {
        return (workout instanceof BaseSfWorkout) ? WORKOUT_TYPE_VALUE_SF : WORKOUT_TYPE_VALUE_CARDIO;
    }

    public static void sortListOfFavoriteWorkouts(List<BaseWorkout> favoriteWorkouts) {
        if (favoriteWorkouts != null && !favoriteWorkouts.isEmpty()) {
            Collections.sort(favoriteWorkouts, new Comparator<BaseWorkout>() {
                @Override
                public int compare(BaseWorkout item1, BaseWorkout item2) {
                    int ret;
                    // Null names make the pair equal regardless of type, so such entries keep no
                    // fixed place relative to either group.
                    if (item1.getWorkoutName() != null && item2.getWorkoutName() != null) {
                        byte item1Type = getWorkoutTypeValue(item1);
                        byte item2Type = getWorkoutTypeValue(item2);
                        if (item1Type == item2Type) {
                            // String.compareTo compares UTF-16 values, so "Zumba" sorts before
                            // "abs".
                            ret = item1.getWorkoutName().compareTo(item2.getWorkoutName());
                        } else if (item1Type > item2Type) {
                            ret = 1;
                        } else {
                            ret = -1;
                        }
                    } else {
                        ret = 0;
                    }
                    return ret;
                }
            });
        }
    }
}
