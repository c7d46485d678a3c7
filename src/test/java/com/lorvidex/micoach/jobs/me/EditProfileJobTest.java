package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.micoach.ui.home.me.profile.EditMyProfileActivity;
import com.lorvidex.micoach.ui.profile.UserWeightPickerPopup;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

/** Job 37 (signed in): the weight picked on the edit profile screen is stored, shown on return and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest
{
    private static final String EMAIL = "edit@example.com";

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
    public void pickedWeightIsStoredShownAndUploaded() throws Exception
    {
        EditMyProfileActivity edit = Me.open(EditMyProfileActivity.class, null);
        View root = edit.getWindow().getDecorView();
        assertNotNull(Me.withText(root, "70 KG"));
        edit.findViewById(R.id.edit_my_profile_item_weight).performClick();
        Intent toPicker = Me.next(edit);
        assertEquals(UserWeightPickerPopup.class.getName(), toPicker.getComponent().getClassName());

        // the kilogram picker runs from 30 to 255 kg: a stored weight past the end opens at 255 kg
        UserProfileService profiles = RoboGuice.getInjector(edit.getApplication()).getInstance(UserProfileService.class);
        UserProfile stored = profiles.getUserProfile();
        stored.setWeight(300000);
        profiles.update(stored);
        UserWeightPickerPopup picker = Me.open(UserWeightPickerPopup.class, toPicker);
        AdidasNumberPicker weight = picker.findViewById(R.id.weight_picker);
        assertEquals(255 - 30, weight.getValue());
        weight.setValue(80 - 30);
        picker.findViewById(R.id.okButton).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(80000, profiles.getUserProfile().getWeight());

        shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, null);
        assertNotNull(Me.withText(root, "80 KG"));
        edit.onBackPressed();
        assertTrue("weight uploaded", Me.await(() -> server.fitnessOf(EMAIL).contains("\"weightInGrammes\":80000")));
    }
}
