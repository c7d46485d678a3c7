package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.shoes.AddEditShoesActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 40 (signed in): a pair of shoes added on the add screen is created on the server with its distance. */
@RunWith(RobolectricTestRunner.class)
public class ShoesJobTest
{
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
    public void addedShoeIsCreated() throws Exception
    {
        AddEditShoesActivity add = Me.open(AddEditShoesActivity.class, null);
        ((EditText) add.findViewById(R.id.shoes_shoe_name)).setText("Daily trainer");
        // typed key by key into the focused field, then "done"
        EditText distance = add.findViewById(R.id.shoes_edit_distance);
        distance.requestFocus();
        distance.append("1");
        distance.append("2");
        distance.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Me.idle();
        add.findViewById(R.id.shoe_save_button).performClick();
        assertTrue("saved", Me.await(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<String> gears = server.gearsOf(EMAIL);
        assertEquals(1, gears.size());
        assertTrue(gears.get(0), gears.get(0).contains("\"name\":\"Daily trainer\"") && gears.get(0).contains("\"startingDistance\":12000"));
    }
}
