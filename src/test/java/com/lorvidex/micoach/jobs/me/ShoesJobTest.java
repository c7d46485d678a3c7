/*
 * Drives the shoes screens end to end against a local stub server. A pair is added through the add
 * screen, checked on the server and shown in the list, then credited with a server-side workout
 * after a refresh, renamed through the edit screen and removed. A second test attaches a gallery
 * photo. Each test signs in on a newly started server and stops it afterwards. Every screen is
 * built by Me.open and every launched intent is read back with Me.next, then answered by hand with
 * receiveResult wherever the app waits for a result.
 */
package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.track.ShoesActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.shoes.AddEditShoesActivity;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Signed in: from the shoes list a pair is added (created on the server with its distance), counts the
 * distance of a workout done in it, is renamed and retired. */
@RunWith(RobolectricTestRunner.class)
public class ShoesJobTest
{
    /**
     * Shared by signIn and the server lookups, so gearsOf and addWorkout address the same account
     * the app signed in with.
     */
    private static final String EMAIL = "shoes@example.com";

    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, EMAIL, "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void shoeAddedCountsItsWorkoutsThenIsEditedAndRetired() throws Exception
    {
        ShoesActivity shoes = Me.open(ShoesActivity.class, null);
        ViewFlipper flipper = shoes.findViewById(R.id.shoes_content_flipper);
        // The flipper must show child 2 before anything is added; the message calls this the
        // no-shoes state, and child 0 is awaited later as the list holding the new pair.
        assertTrue("no shoes yet", Me.await(() -> flipper.getDisplayedChild() == 2));

        shadowOf(shoes).clickMenuItem(R.id.shoes_menu_add);
        Intent toAdd = Me.next(shoes);
        // The add screen is built from the exact intent the menu started, so its result can later
        // be matched back to that intent.
        AddEditShoesActivity add = Me.open(AddEditShoesActivity.class, toAdd);
        ((EditText) add.findViewById(R.id.shoes_shoe_name)).setText("Daily trainer");
        // typed key by key into the focused field, then "done"
        EditText distance = add.findViewById(R.id.shoes_edit_distance);
        // Focus comes first, then one character at a time, then the done action, so the field goes
        // through the keyboard path rather than a single setText.
        distance.requestFocus();
        distance.append("1");
        distance.append("2");
        distance.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Me.idle();
        add.findViewById(R.id.shoe_save_button).performClick();
        // Saving is asynchronous: the wait ends when the add screen finishes, and it must finish
        // with RESULT_OK.
        assertTrue("saved", Me.await(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<String> gears = server.gearsOf(EMAIL);
        assertEquals(1, gears.size());
        // The typed 12 reaches the server as 12000 (12 km as metres), stored next to the typed
        // name.
        assertTrue(gears.get(0), gears.get(0).contains("\"name\":\"Daily trainer\"") && gears.get(0).contains("\"startingDistance\":12000"));
        // Hands the add screen's result to the shoes screen under the intent that started it, as
        // the system would on finish; the following wait for child 0 depends on it.
        shadowOf(shoes).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(Me.texts(shoes).toString(), Me.await(() -> flipper.getDisplayedChild() == 0 && Me.texts(shoes).contains("Daily trainer")));

        // a 5 km run in these shoes: after a pull to refresh the shoe shows its starting 12 km plus the run
        String id = gears.get(0).replaceAll(".*\"id\":(\\d+).*", "$1");
        // The gear id is cut out of the stored JSON by the regex above, and the 5000 m workout is
        // linked to the pair through it; the screen shows nothing of it until the refresh below.
        server.addWorkout(EMAIL, "{\"workoutName\":\"Run\",\"activityType\":\"run\",\"workoutType\":\"free\","
                + "\"startDateTime\":\"2026-12-12T08:00:00Z\",\"stopDateTime\":\"2026-12-12T08:30:00Z\","
                + "\"stats\":{\"distance\":5000,\"time\":1800,\"calories\":350},\"gears\":[{\"id\":" + id + "}]}");
        TextView shown = shoes.findViewById(R.id.shoes_distance_text);
        // Before the refresh only the starting 12 km is shown.
        assertTrue(shown.getText().toString(), shown.getText().toString().startsWith("12"));
        ((ShoesFragment) shoes.getSupportFragmentManager().findFragmentByTag(ShoesFragment.TAG)).onRefresh();
        // After the refresh some text must start with 17: the 12 km starting distance plus the 5
        // km run.
        assertTrue(Me.texts(shoes).toString(), Me.await(() -> Me.texts(shoes).stream().anyMatch(t -> t.startsWith("17"))));

        // the shoe page's "Edit", found by its text and tapped by a finger
        View editControl = Me.withText(shoes.getWindow().getDecorView(), shoes.getString(R.string.shoes_edit));
        // Edit is found by its localized string and must be on screen, because FreeRun.tap presses
        // where a finger would.
        assertTrue("no Edit on the shoe page: " + Me.texts(shoes), editControl != null && FreeRun.onScreen(editControl));
        FreeRun.tap(editControl);
        Intent toEdit = Me.next(shoes);
        AddEditShoesActivity edit = Me.open(AddEditShoesActivity.class, toEdit);
        EditText name = edit.findViewById(R.id.shoes_shoe_name);
        // The edit screen opens filled with the stored name.
        assertEquals("Daily trainer", name.getText().toString());
        name.setText("Race flats");
        Me.idle();
        edit.findViewById(R.id.shoe_save_button).performClick();
        assertTrue("edited", Me.await(edit::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The rename updates the same single gear on the server, so index 0 still holds it.
        assertTrue(server.gearsOf(EMAIL).toString(), server.gearsOf(EMAIL).get(0).contains("\"name\":\"Race flats\""));

        // retire: remove from the edit screen's menu, confirmed in the popup
        AddEditShoesActivity retire = Me.open(AddEditShoesActivity.class, toEdit);
        shadowOf(retire).clickMenuItem(R.id.action_remove_shoe);
        Intent confirm = Me.next(retire);
        // The confirmation popup is itself a started activity; answering it with RESULT_OK
        // confirms the removal.
        shadowOf(retire).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue("retired", Me.await(retire::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(retire).getResultCode());
        // After the removal the server holds no gear for the account.
        assertEquals(List.of(), server.gearsOf(EMAIL));
    }

    @Test
    public void shoePhotoPickedFromTheGalleryIsUploadedWithTheShoe() throws Exception
    {
        ShoesActivity shoes = Me.open(ShoesActivity.class, null);
        shadowOf(shoes).clickMenuItem(R.id.shoes_menu_add);
        AddEditShoesActivity add = Me.open(AddEditShoesActivity.class, Me.next(shoes));
        ((EditText) add.findViewById(R.id.shoes_shoe_name)).setText("Photo shoe");
        // "choose from gallery": storage permission granted, a picture picked, then cropped as it is
        // (the two-argument form: Robolectric's one-argument setSelection reports the choice twice)
        ((Spinner) add.findViewById(R.id.shoes_image_spinner)).setSelection(1, false);
        // Lets the spinner's selection run before the permission request is read.
        Me.idle();
        Intent permission = Me.next(add);
        // Grants storage by answering the permission screen with RESULT_OK, after which the add
        // screen opens the gallery.
        shadowOf(add).receiveResult(permission, Activity.RESULT_OK, null);
        Intent gallery = Me.next(add);
        // A real 40 by 30 JPEG in the app's cache directory serves as the picked picture and is
        // returned as a file Uri.
        File picked = new File(add.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Me.next(add);
        ImageView pic = add.findViewById(R.id.shoes_shoe_image);
        // Kept before the crop result, so the wait below can tell when the image view has been
        // given a new drawable.
        Object placeholder = pic.getDrawable();
        // RESULT_OK with no data accepts the crop unchanged.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue("picture shown", Me.await(() -> pic.getDrawable() != placeholder));
        add.findViewById(R.id.shoe_save_button).performClick();
        assertTrue("saved", Me.await(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // the gear points at the uploaded picture, a JPEG the stand-in now serves
        String gear = server.gearsOf(EMAIL).get(0);
        // Pulls the image URL out of the gear JSON; it must lie under the local server's assets
        // images path, on the port started in signIn.
        String image = gear.replaceAll(".*\"image\":\"([^\"]+)\".*", "$1");
        assertTrue(gear, image.startsWith("http://localhost:18080/assets/images/"));
        // Fetches the picture back from the server: it must be over 100 bytes and start with 0xFF
        // 0xD8, the JPEG start-of-image marker.
        try (InputStream in = new URL(image).openStream())
        {
            byte[] jpeg = in.readAllBytes();
            assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }
    }
}
