package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.share.crop_image.CropImageActivity;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.permissions.RequestPermissionActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.me.profile.EditMyProfileActivity;
import com.lorvidex.micoach.ui.home.me.profile.AdidasClickableSpinner;
import com.lorvidex.micoach.ui.profile.UserBirthDatePickerPopup;
import com.lorvidex.micoach.ui.profile.UserHeightPickerPopup;
import com.lorvidex.micoach.ui.profile.UserWeightPickerPopup;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

/** Signed in: the weight, birth date, height and photo changed on the edit profile screen are stored, shown
 * on return and reach the server; values out of the pickers' range are refused as the pickers do. */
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
        // each row shows its title
        assertTrue(Me.texts(edit).toString(), Me.texts(edit).containsAll(List.of(edit.getString(R.string.kSettingsDateOfBirthStr),
                edit.getString(R.string.kSettingsGenderStr), edit.getString(R.string.kSettingsHeightStr), edit.getString(R.string.kSettingsWeightStr))));
        // the toolbar shows no filter on a page that sets none
        assertFalse("a filter in the toolbar", edit.findViewById(R.id.toolbar_spinner).isShown());
        // the user taps the location row to be located: the app asks for the location permission
        FreeRun.tap(edit.findViewById(R.id.edit_my_profile_item_location));
        Intent toLocate = Me.next(edit);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                toLocate == null ? null : toLocate.getStringExtra(RequestPermissionActivity.EXTRA_PERMISSION_NAME));
        // on the small screen the user scrolls down to the photo and its actions, which then lie on the screen
        View photoEditor = edit.findViewById(R.id.edit_user_profile_image_view);
        FreeRun.scrollOnScreen(photoEditor);
        Me.idle();
        View photo = edit.findViewById(R.id.user_profile_image);
        assertTrue("photo editor " + photoEditor.getHeight() + " px, photo " + photo.getHeight() + " px high",
                photoEditor.getHeight() > 0 && FreeRun.onScreen(photoEditor) && photo.getHeight() > 0 && FreeRun.onScreen(photo));
        // with a camera app on the phone, the user taps the photo, then "Take a photo" in the list it opens, and grants
        // storage: the camera is given a content URI of the app's own provider to write the photo to
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(edit.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(edit.getPackageManager()).addIntentFilterForActivity(camera, capture);
        FreeRun.tap(photoEditor);
        FreeRun.tap(Me.withText(FreeRun.topWindow(), edit.getString(R.string.take_a_photo)));
        Intent toStorage = Me.next(edit);
        // (Robolectric's spinner reports the chosen entry a second time)
        shadowOf(edit).clearNextStartedActivities();
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(edit).receiveResult(toStorage, Activity.RESULT_OK, null);
        Intent toCamera = Me.next(edit);
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(List.of("content", edit.getPackageName()),
                List.of(output.getScheme(), edit.getPackageManager().resolveContentProvider(output.getAuthority(), 0).packageName));
        // the camera writes a landscape photo there; on the crop screen a finger on CONFIRM crops it, and it is uploaded
        try (OutputStream out = edit.getContentResolver().openOutputStream(output))
        {
            Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(toCamera, Activity.RESULT_OK, null);
        cropAndUpload(edit, Me.next(edit));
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
        assertTrue("photo on the Me page", photoOnMePage());
    }

    @Test
    public void birthDateHeightAndPhotoReachTheServer() throws Exception
    {
        EditMyProfileActivity edit = Me.open(EditMyProfileActivity.class, null);
        UserProfileService profiles = RoboGuice.getInjector(edit.getApplication()).getInstance(UserProfileService.class);
        UserProfile stored = profiles.getUserProfile();
        // a stored birth date younger than the age of consent is refused: the picker starts 30 years back
        stored.setBirthDateOfUser(Calendar.getInstance().get(Calendar.YEAR) - 5, 1, 1);
        stored.setHeight(300);
        profiles.update(stored);
        edit.findViewById(R.id.edit_my_profile_item_date).performClick();
        Intent toDate = Me.next(edit);
        UserBirthDatePickerPopup date = Me.open(UserBirthDatePickerPopup.class, toDate);
        AdidasNumberPicker year = date.findViewById(R.id.date_picker_3);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear - 30, year.getValue());
        int consent = RoboGuice.getInjector(edit.getApplication()).getInstance(LocalSettingsService.class).getAgeOfConsent();
        assertEquals(thisYear - consent, year.getMaxValue());
        boolean monthFirst = DateUtils.isMonthFirst();
        year.setValue(1990);
        ((AdidasNumberPicker) date.findViewById(monthFirst ? R.id.date_picker_1 : R.id.date_picker_2)).setValue(4);
        ((AdidasNumberPicker) date.findViewById(monthFirst ? R.id.date_picker_2 : R.id.date_picker_1)).setValue(15);
        date.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
        shadowOf(edit).receiveResult(toDate, Activity.RESULT_OK, null);
        Calendar born = Calendar.getInstance();
        born.setTime(profiles.getUserProfile().getDateOfBirth());
        assertEquals(List.of(1990, 4, 15), List.of(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH)));
        assertTrue(Me.texts(edit).toString(), Me.texts(edit).stream().anyMatch(t -> t.contains("1990")));

        // a stored height past the end of the picker (61..242 cm) opens at 242 cm
        edit.findViewById(R.id.edit_my_profile_item_height).performClick();
        Intent toHeight = Me.next(edit);
        UserHeightPickerPopup height = Me.open(UserHeightPickerPopup.class, toHeight);
        AdidasNumberPicker cm = height.findViewById(R.id.height_picker_1);
        assertEquals(242 - 61, cm.getValue());
        cm.setValue(180 - 61);
        height.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(height).getResultCode());
        shadowOf(edit).receiveResult(toHeight, Activity.RESULT_OK, null);
        assertNotNull(Me.texts(edit).toString(), Me.withText(edit.getWindow().getDecorView(), "180 CM"));

        // photo: choose from gallery -> storage permission -> picked image -> crop -> uploaded
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked))
        {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AdidasClickableSpinner actions = edit.findViewById(R.id.spinner);
        // the user picks the entry in the action list (Robolectric's one-argument form would report it twice)
        actions.setSelection(1, false);
        Intent toPermission = Me.next(edit);
        assertEquals(RequestPermissionActivity.class.getName(), toPermission.getComponent().getClassName());
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity permission = Me.open(RequestPermissionActivity.class, toPermission);
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        shadowOf(edit).receiveResult(toPermission, Activity.RESULT_OK, null);
        Intent toGallery = Me.next(edit);
        assertEquals(Intent.ACTION_CHOOSER, toGallery.getAction());
        shadowOf(edit).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(edit, Me.next(edit));
        assertTrue("photo on the Me page", photoOnMePage());

        // delete is the third action once a photo is shown
        Me.await(() -> actions.getCount() == 3);
        actions.setSelection(2, false);
        assertTrue("photo deleted", Me.await(() -> server.avatarOf(EMAIL) == null));
        // the default picture is back: no delete entry
        assertTrue(Me.await(() -> actions.getCount() == 2));

        edit.onBackPressed();
        assertTrue("height uploaded", Me.await(() -> server.fitnessOf(EMAIL).contains("\"heightInCentimeters\":180")));
        assertTrue(server.profileOf(EMAIL), server.profileOf(EMAIL).contains("\"dateOfBirth\":\"1990-05-15"));
    }

    /** On the crop screen the app opened, a finger on CONFIRM crops the picture, and the photo reaches the server. */
    private void cropAndUpload(EditMyProfileActivity edit, Intent toCrop) throws Exception
    {
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        CropImageActivity crop = Me.open(CropImageActivity.class, toCrop);
        assertTrue("decoded", Me.await(() -> ((ImageView) crop.findViewById(R.id.crop_image_image_view)).getDrawable() != null));
        FreeRun.tap(crop.findViewById(R.id.crop_image_confirm_button));
        assertTrue("cropped", Me.await(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(toCrop, Activity.RESULT_OK, null);
        assertTrue("photo uploaded", Me.await(() -> server.avatarOf(EMAIL) != null));
    }

    /** Whether the Me page shows the uploaded photo, fetched from the server. */
    private static boolean photoOnMePage() throws Exception
    {
        HomeActivity home = SignedIn.page("Me");
        return Me.await(() ->
        {
            ImageView shown = home.findViewById(R.id.user_profile_image);
            return shown != null && shown.isShown() && shown.getHeight() > 0 && shown.getDrawable() != null;
        });
    }
}
