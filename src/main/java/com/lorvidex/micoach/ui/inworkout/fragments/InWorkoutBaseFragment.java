package com.lorvidex.micoach.ui.inworkout.fragments;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCommunication;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;

/**
 * Base abstract class for in workout fragments.
 */
public abstract class InWorkoutBaseFragment extends ViewPagerBaseFragment implements InWorkoutCommunication {

	private InWorkoutModel inWorkoutModel;

	/**
	 * @return in workout base activity to which this fragment is attached
	 */
	@Nullable
	protected InWorkoutBaseActivity getInWorkoutActivity() {
		return (InWorkoutBaseActivity) getActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must be an InWorkoutBaseActivity, or the cast in getInWorkoutActivity
		// throws. This registers the fragment as a listener and caches the model for as long as it
		// stays attached.
		InWorkoutBaseActivity baseActivity = getInWorkoutActivity();
		baseActivity.addListener(this);
		inWorkoutModel = baseActivity.getInWorkoutModel();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		InWorkoutBaseActivity baseActivity = getInWorkoutActivity();
		// Unregisters the fragment and drops the cached model, so a detached fragment holds no
		// reference to either.
		baseActivity.removeListener(this);
		inWorkoutModel = null;
	}

	/**
	 * Returns in Workout model filled with up to date data.
	 */
	protected InWorkoutModel getInWorkoutModel() {
		// Fetches the model again lazily after onDetach cleared it. Returns null while no activity
		// is attached.
		if (inWorkoutModel == null) {
			InWorkoutBaseActivity baseActivity = getInWorkoutActivity();
			if (baseActivity != null) {
				inWorkoutModel = baseActivity.getInWorkoutModel();
			}
		}
		return inWorkoutModel;
	}
}
