/*
 * Callback that receives the workout chosen as the favorite.
 */
package com.lorvidex.micoach.ui.home.favorites;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

public interface OnFavoriteWorkoutLoadedListener {
    void onFavoriteWorkoutLoaded(BaseWorkout baseWorkout);
}
