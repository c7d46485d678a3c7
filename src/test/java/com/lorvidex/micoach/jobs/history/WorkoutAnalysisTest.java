package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 29: charts (with the route), stats and the route map of a stored run, opened as the summary opens them. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutAnalysisTest
{
    @Test
    public void chartsRouteAndStatsComeFromTheRecordedSeries() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        long ts = run.getWorkoutTs();

        Activity charts = open(factory.createChartsScreenIntent(ts, 0, run.getActivityTypeId()));
        Field field = WorkoutChartsActivity.class.getDeclaredField("data");
        field.setAccessible(true);
        Stand.until(() -> fieldValue(field, charts) != null);
        CompletedWorkoutDetailsData data = (CompletedWorkoutDetailsData) fieldValue(field, charts);
        assertEquals(StoredRun.SECS / 10 + 1, data.getWorkoutChartData().getChartPoints().size());
        assertEquals(StoredRun.SECS / 10 + 1, data.getMapData().size());
        assertTrue(texts(charts).contains("5.00"));

        List<String> stats = texts(open(factory.createStatsScreenIntent(ts, new WorkoutSummaryDataWrapper())));
        assertTrue(stats.toString(), stats.contains("5.00") && stats.contains("0:25:00") && stats.contains("5:00"));
        assertTrue(open(factory.createSplitsAndLapsScreenIntent(ts)) != null);
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), WorkoutSummaryMapActivity.class)
                .putExtra("workout_ts", ts)) != null);
    }

    private static Object fieldValue(Field field, Object owner)
    {
        try
        {
            return field.get(owner);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Activity open(Intent intent) throws Exception
    {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        Stand.settle();
        return screen;
    }

    static List<String> texts(Activity screen)
    {
        List<String> out = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out)
    {
        if (v.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
        {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
