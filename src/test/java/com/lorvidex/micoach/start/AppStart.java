package com.lorvidex.micoach.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start, as a phone does it: the launcher intent goes to the LAUNCHER activity of the manifest,
 * the main looper and the background work run until the screen starts another activity, and each started activity
 * is created from the intent the app sent. Each screen's class and texts are printed and a screenshot is saved.
 */
public final class AppStart
{
    private static final String LAUNCHER = "com.lorvidex.micoach.ui.startup.SplashActivity";

    private final List<Activity> screens = new ArrayList<>();
    private final File shots = new File("target/start");

    /** The launcher intent, with the deep link and the extras a start may be given. */
    public static Intent launcherIntent(String uri, String... extras)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (uri != null && !uri.isEmpty())
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        for (String extra : extras)
        {
            int eq = extra.indexOf('=');
            if (eq > 0)
            {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        return intent;
    }

    /** Starts the launcher activity and follows the activities it starts, at most {@code maxScreens}. */
    public List<Activity> run(Intent intent, int maxScreens) throws Exception
    {
        Activity current = launch(LAUNCHER, intent);
        while (current != null && screens.size() < maxScreens)
        {
            Intent next = waitForNextActivity(current);
            if (next == null || next.getComponent() == null)
            {
                break;
            }
            current = launch(next.getComponent().getClassName(), next);
        }
        return screens;
    }

    public List<Activity> getScreens()
    {
        return screens;
    }

    private Activity launch(String className, Intent intent) throws Exception
    {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        intent.setClassName("com.lorvidex.micoach", className);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        screens.add(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        report(activity);
        return activity;
    }

    /** Runs the main looper and waits for background tasks until the activity starts another one (10 s at most). */
    private Intent waitForNextActivity(Activity activity) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
            {
                report(activity);
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void report(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] screen " + screens.size() + ": " + activity.getClass().getName() + " texts=" + texts(root));
        screenshot(activity, root);
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root)
    {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
            {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
            {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private void screenshot(Activity activity, View root)
    {
        try
        {
            shots.mkdirs();
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(shots, screens.size() + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screenshot " + file.getPath());
        }
        catch (Exception e)
        {
            System.out.println("[start] no screenshot: " + e);
        }
    }
}
