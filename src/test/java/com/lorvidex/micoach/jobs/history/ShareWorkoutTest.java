package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.io.File;
import java.util.List;

/** Job 32: sharing a stored run from its summary as an image: the screen shows the image with the run's stats, and
 * the share intent carries the rendered JPEG. */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkoutTest
{
    @Test
    public void shareIntentCarriesTheWorkoutImage() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(IntentFactory.class).createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(),
                run.getWorkoutTs())).setup().get();
        Stand.settle();
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        Intent intent = shadowOf(summary).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ImprovedSharingActivity.class, intent).setup().get();
        Stand.settle();
        // The screen shows the workout image with its stats, the tabs that toggle them and the share control.
        assertTrue(FreeRun.onScreen(share.findViewById(R.id.improved_sharing_image_view)));
        assertTrue(FreeRun.onScreen(((ViewGroup) share.findViewById(R.id.improved_sharing_tab_view)).getChildAt(0)));
        assertTrue(FreeRun.onScreen(share.findViewById(R.id.improved_sharing_tab_submit)));
        List<String> shown = WorkoutAnalysisTest.texts(share);
        assertTrue(shown.toString(), shown.contains("5.00") && shown.contains(share.getString(R.string.share_workout_share)));
        share.findViewById(R.id.improved_sharing_tab_submit).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getName().endsWith(".jpg") && image.length() > 1000);
    }
}
