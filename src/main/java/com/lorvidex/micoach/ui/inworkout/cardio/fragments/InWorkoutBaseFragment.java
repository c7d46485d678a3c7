/*
 * Shared base for the in-workout pager pages, which hands each page its model and lines up its
 * content under the screen's top area. On attach it registers the fragment as a listener with the
 * hosting InWorkoutBaseActivity and caches that activity's InWorkoutModel; on detach it
 * unregisters and clears the cache. Subclasses read the model through getInWorkoutModel, which
 * refetches it lazily when the cache is empty. They call addTopMargin on their freshly inflated
 * root so the content starts below the activity's top offset.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.fragments;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCommunication;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;

/**
 * The common fragment for the in-workout view pager
 * 
 */
public abstract class InWorkoutBaseFragment extends ViewPagerBaseFragment implements InWorkoutCommunication {

    private InWorkoutModel inWorkoutModel;

    @Nullable
    protected InWorkoutBaseActivity getInWorkoutActivity() {
        // The cast throws ClassCastException if the host is any other activity type; null comes
        // back only while no activity is attached.
        return (InWorkoutBaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        InWorkoutBaseActivity inWorkoutActivity = getInWorkoutActivity();

        // No null check here, so the host must already be set by the time onAttach runs after
        // super.
        inWorkoutActivity.addListener(this);
        inWorkoutModel = inWorkoutActivity.getInWorkoutModel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InWorkoutBaseActivity inWorkoutActivity = getInWorkoutActivity();

        inWorkoutActivity.removeListener(this);
        inWorkoutModel = null;
    }

    protected void addTopMargin(View root) {
        View subRoot = root.findViewById(R.id.rootLayout);
        // The rootLayout view's parent must be a FrameLayout or this cast fails; the params object
        // is changed in place, which takes effect because callers run this right after inflation,
        // before the first layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subRoot.getLayoutParams();
        params.topMargin = getInWorkoutActivity().getTopOffset();
    }

    protected InWorkoutModel getInWorkoutModel() {
        // The cache is empty after onDetach; while no activity is attached the refetch is skipped
        // and null is returned, so every caller must null-check the result.
        if (inWorkoutModel == null) {
            InWorkoutBaseActivity inWorkoutActivity = getInWorkoutActivity();
            if (inWorkoutActivity != null) {
                inWorkoutModel = inWorkoutActivity.getInWorkoutModel();
            }
        }
        return inWorkoutModel;
    }
}
