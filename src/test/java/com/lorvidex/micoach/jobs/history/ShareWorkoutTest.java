/*
 * Drives sharing from a stored run's summary. The share/delete menu item starts
 * ImprovedSharingActivity, which first sends the user to RequestPermissionActivity. The test
 * grants WRITE_EXTERNAL_STORAGE and returns RESULT_OK, after which the background strip, workout
 * image, tabs and share button are laid out and checked. Tapping share yields a chooser wrapping
 * an ACTION_SEND whose EXTRA_STREAM points to the rendered image file. Each Stand.settle lets the
 * looper and background rendering catch up before views are measured or read.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.permissions.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.io.File;
import java.util.List;

/** Sharing a stored run from its summary as an image: the screen shows the image with the run's stats, and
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
        // The menu item starts the sharing screen; its intent is taken and used to build that
        // activity.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        Intent intent = shadowOf(summary).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(ImprovedSharingActivity.class, intent).setup().get();
        Stand.settle();
        // The user grants storage: the strip of backgrounds shows the camera/gallery tile and builds every picture tile.
        Intent toPermission = shadowOf(share).getNextStartedActivity();
        // The sharing screen asks for the permission before it builds the strip.
        assertEquals(RequestPermissionActivity.class.getName(), toPermission.getComponent().getClassName());
        // The permission is granted to the app before the result is delivered, so the screen sees
        // it as granted when it handles the result.
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(share).receiveResult(toPermission, Activity.RESULT_OK, null);
        Stand.settle();
        // The strip is the first child of the image selector view.
        RecyclerView strip = (RecyclerView) ((ViewGroup) share.findViewById(R.id.improved_sharing_tab_image_selector_view)).getChildAt(0);
        View cameraGallery = strip.getLayoutManager().findViewByPosition(0);
        // Position 0 is the camera/gallery tile; it must be visible, have height and be narrower
        // than the strip rather than fill it.
        assertTrue(cameraGallery.getWidth() + "x" + cameraGallery.getHeight(), cameraGallery.isShown() && cameraGallery.getHeight() > 0 && cameraGallery.getWidth() < strip.getWidth());
        // scrolled down to, the strip lies whole on the screen
        FreeRun.scrollOnScreen(strip);
        Stand.settle();
        assertTrue("strip on screen", FreeRun.onScreen(strip));
        View workoutImage = share.findViewById(R.id.improved_sharing_image_view);
        FreeRun.scrollOnScreen(workoutImage);
        Stand.settle();
        int last = strip.getAdapter().getItemCount() - 1;
        // The last tile is scrolled into view so it is laid out before its height is compared with
        // the strip's.
        strip.scrollToPosition(last);
        Stand.settle();
        // the last picture tile is as tall as the strip
        assertEquals("last tile's height", strip.getHeight(), strip.getLayoutManager().findViewByPosition(last).getHeight());
        // The screen shows the workout image with its stats, the tabs that toggle them and the share control.
        assertTrue(FreeRun.onScreen(workoutImage));
        assertTrue(FreeRun.onScreen(((ViewGroup) share.findViewById(R.id.improved_sharing_tab_view)).getChildAt(0)));
        assertTrue(FreeRun.onScreen(share.findViewById(R.id.improved_sharing_tab_submit)));
        List<String> shown = WorkoutAnalysisTest.texts(share);
        // 5.00 is the stored 5 km distance in metric units, as the image's stats print it.
        assertTrue(shown.toString(), shown.contains("5.00") && shown.contains(share.getString(R.string.share_workout_share)));
        share.findViewById(R.id.improved_sharing_tab_submit).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The URI's path is read as a local file; it must name a JPEG of more than 1000 bytes, so
        // an empty or unrendered image fails.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getName().endsWith(".jpg") && image.length() > 1000);
    }
}
