/*
 * Exercises screens and widgets built on the app's shared bases under Robolectric: the units
 * settings screen with its toolbar and row list, the yes/no popup dialog and its result,
 * ImageCircle drawing after an image change or a cache eviction, and the AdidasButton right arrow.
 * Drawn output is compared through Robolectric's bitmap descriptions, which name the drawables
 * drawn into a bitmap, not through pixels. The main looper is idled after views are attached and
 * after images change, so posted work runs before anything is drawn.
 */
package com.lorvidex.micoach.ui;

import com.lorvidex.micoach.start.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.util.ImageCacheProvider;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.ui.components.ImageCircle;
import com.lorvidex.micoach.ui.lib.widget.AdidasButton;
import com.lorvidex.micoach.ui.settings.activities.SettingsUnitsScreen;
import com.google.inject.Key;
import com.google.inject.name.Names;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import roboguice.RoboGuice;

/** Screens on the app's two activity bases: the toolbar screen and the material dialog. */
@RunWith(RobolectricTestRunner.class)
public class UiFoundationTest
{
    @Test
    public void toolbarScreenShowsItsTitleAndBindsItsRows()
    {
        SettingsUnitsScreen screen = Robolectric.buildActivity(SettingsUnitsScreen.class).setup().get();

        TextView title = screen.findViewById(R.id.toolbarTitle);
        assertEquals(screen.getString(R.string.k1xUnitsStr), title.getText().toString());
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The adapter's count is used, not the number of bound children, so rows outside the
        // visible area are counted too.
        assertEquals(4, rows.getAdapter().getItemCount());
        // The assertion message prints the full list of collected texts, so a failure shows what
        // was actually found.
        List<String> texts = AppStart.texts(rows);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.kSettingsDistanceStr)));
        assertTrue(texts.contains(screen.getString(R.string.units_settings_info)));
    }

    @Test
    public void dialogShowsItsTextsAndOkReturnsOk()
    {
        // createIntent takes four string ids, and the test checks that only the last two appear in
        // the dialog.
        PopUpYesNoDialogActivity dialog = Robolectric.buildActivity(PopUpYesNoDialogActivity.class,
            PopUpYesNoDialogActivity.createIntent(RuntimeEnvironment.getApplication(), R.string.kSettingsHeightStr,
                R.string.kSettingsDistanceStr, R.string.units_settings_info, R.string.k1xUnitsStr)).setup().get();

        // Texts are gathered from the whole decor view, not from one container inside the dialog.
        List<String> texts = AppStart.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(dialog.getString(R.string.k1xUnitsStr)));
        assertTrue(texts.contains(dialog.getString(R.string.units_settings_info)));
        // the OK button of the base's button row
        dialog.findViewById(R.id.dialog_button_holder).findViewById(R.id.okButton).performClick();
        // The tap on OK must finish the dialog with RESULT_OK, which the shadow records as the
        // result handed back to the caller.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    /** A circle whose image is changed after it is shown draws the new image, as a circle made with it does. */
    @Test
    public void circleDrawsItsChangedImage()
    {
        // A set-up activity gives the circles a window to attach to, so they lay out once they are
        // added.
        Activity host = Robolectric.buildActivity(SettingsUnitsScreen.class).setup().get();
        ImageCircle changed = new ImageCircle(host);
        ImageCircle made = new ImageCircle(host);
        // changed starts with a different image and is switched to the same image as made after it
        // is shown. After that, both must draw alike.
        changed.setImageResId(R.drawable.voice_pack_russian);
        made.setImageResId(R.drawable.voice_pack_derrick_rose);
        LinearLayout row = new LinearLayout(host);
        row.addView(changed, 100, 100);
        row.addView(made, 100, 100);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(row);
        // Idling lets layout and any image work posted to the main looper run, so the first image
        // is in place before the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        changed.setImageResId(R.drawable.voice_pack_derrick_rose);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each circle is drawn into its own 100x100 bitmap, the size it was given in the row.
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        changed.draw(new Canvas(shown));
        Bitmap expected = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        made.draw(new Canvas(expected));
        String drawn = shadowOf(expected).getDescription();
        // This first checks that the reference circle really drew the new image, so the equality
        // below compares something meaningful.
        assertTrue(drawn, drawn.contains("voice_pack_derrick_rose"));
        assertEquals(drawn, shadowOf(shown).getDescription());
    }

    /** A circle whose image the memory cache lets go before the circle is laid out still draws that image. */
    @Test
    public void circleDrawsItsImageTheCacheLetGo()
    {
        Activity host = Robolectric.buildActivity(SettingsUnitsScreen.class).setup().get();
        ImageCircle circle = new ImageCircle(host);
        circle.setImageResId(R.drawable.voice_pack_derrick_rose);
        // Removes the image from the named memory cache, keyed by its resource id as a decimal
        // string, before the circle is attached. The circle is therefore laid out and drawn with
        // its cached bitmap gone.
        RoboGuice.getInjector(host).getInstance(Key.get(ImageCacheProvider.class, Names.named("ImageMemoryCacheProvider")))
            .removeImage(Integer.toString(R.drawable.voice_pack_derrick_rose));
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(circle, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(shown));
        String drawn = shadowOf(shown).getDescription();
        assertTrue(drawn, drawn.contains("voice_pack_derrick_rose"));
    }

    /** A button whose right arrow is turned off shows no arrow any more. */
    @Test
    public void buttonArrowTurnedOffIsGone()
    {
        AdidasButton button = new AdidasButton(Robolectric.buildActivity(Activity.class).setup().get());
        button.setShowArrowRight(true);
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right arrow.
        assertNotNull(button.getCompoundDrawables()[2]);
        button.setShowArrowRight(false);
        // Turning the arrow off must leave the right drawable slot empty.
        assertNull(button.getCompoundDrawables()[2]);
    }
}
