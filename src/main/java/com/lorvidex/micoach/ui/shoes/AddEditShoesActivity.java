/*
 * Provides a screen for creating a new shoe gear entry, or for editing one passed in the launching
 * intent. It collects a trimmed name, a brand from a fixed list, an optional starting distance in
 * the user's km or mile unit, and an optional photo. Save builds a gear entry plus the local image
 * path into an upload task; on success a newly created gear is also written to the local gear
 * table, and the activity finishes with the gear id. Photos pass through a storage permission
 * request, then the camera or a gallery pick copied into app storage, then a crop step and a
 * background decode. Distance is held as an integer in the distance field, and the text field
 * shows either the bare number while focused or a unit-suffixed string otherwise. Delete is
 * offered only for an existing gear; it asks for confirmation, then subscribes to a delete
 * observer.
 */
package com.lorvidex.micoach.ui.shoes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.service.data.DefaultGearsProviderService;
import com.lorvidex.micoach.client.service.data.GearsDeleteProviderService;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.lorvidex.micoach.client.service.net.communication.task.shoes.CreateGearTask;
import com.lorvidex.micoach.client.service.net.communication.task.shoes.UploadShoeTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.CreateGearResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.share.ImageDecodeTask;
import com.lorvidex.micoach.client.ui.share.crop_image.CropImageActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.components.views.StrokeCircleImageView;
import com.lorvidex.micoach.ui.home.me.profile.AdidasClickableSpinner;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;
import com.lorvidex.micoach.ui.validator.MaxLengthFilter;
import com.lorvidex.micoach.utils.TakePhotoUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestListener;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Activity allowing to add a new shoe or edit an existing one.
 */
public class AddEditShoesActivity extends AdidasToolbarActivity implements ImageRequestListener
{
    private static Logger LOGGER = LoggerFactory.getLogger( AddEditShoesActivity.class );

    /**
     * Intent extra key of the {@link GearDescription} to be edited; the result intent carries the saved gear id under
     * the same key.
     */
    public static final String SHOE_TO_EDIT = "com.lorvidex.micoach.ui.shoes.AddEditShoesActivity.SHOE_ID";

    /**
     * Request code for editing a shoe. {@link android.app.Activity#RESULT_OK} is returned when the shoe was saved or
     * deleted.
     */
    public static final int REQUEST_CODE_EDIT = 333;

    /**
     * Request code for adding a shoe. {@link android.app.Activity#RESULT_OK} is returned when the shoe was saved.
     */
    public static final int REQUEST_CODE_ADD = 332;

    /**
     * Private request codes for the photo, crop, delete-confirmation and permission flows;
     * onActivityResult tells them apart by value alone, so they must stay distinct from each
     * other.
     */
    private static final int REQUEST_TAKE_PHOTO = 10;

    private static final int REQUEST_GALLERY = 11;

    private static final int REQUEST_CROP_TAKE_PHOTO = 12;

    private static final int REQUEST_CROP_GALLERY = 13;

    private static final int REQUEST_DELETE_SHOE = 14;

    /**
     * These permission request codes remember which picker to open once storage access comes back
     * with RESULT_OK: the first opens the camera, the second the gallery.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO = 15;

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY = 16;

    /**
     * Gear type string set on both the uploaded entry and the locally stored description.
     */
    private static final String GEAR_TYPE_SHOE = "shoe"; //$NON-NLS-1$

    /**
     * Meters per kilometer; stored distances are in meters while the field shows whole km or
     * miles.
     */
    private static final float KM_TO_M = 1000f;

    /**
     * Positions in the image spinner; initImageSpinner inserts its entries at exactly these
     * indices, so a selected position maps straight to an action. The entry at 2 exists only while
     * a photo is shown.
     */
    private static final int TAKE_PHOTO_OPTION = 0;

    private static final int CHOOSE_FROM_GALLERY_OPTION = 1;

    private static final int REMOVE_PHOTO_OPTION = 2;

    /**
     * File name of the image picked from the gallery.
     */
    private static final String GALLERY_IMAGE_PATH = "train_and_run_shoe_image_gallery";

    /**
     * Fixed file name base for the cropped camera photo; each new photo overwrites the previous
     * file.
     */
    private static final String TAKE_PHOTO_IMAGE_PATH = "train_and_run_shoe_image_photo";

    private static final String JPG_EXT = ".jpg"; //$NON-NLS-1$

    /**
     * Saved instance state keys.
     */
    private static final String NICKNAME_KEY = "AddEditShoesActivity.nickname"; //$NON-NLS-1$

    private static final String BRAND_NAME_KEY = "AddEditShoesActivity.brandName"; //$NON-NLS-1$

    private static final String DISTANCE_KEY = "AddEditShoesActivity.distance"; //$NON-NLS-1$

    /**
     * A null value under this key means no local photo was chosen, and restore falls back to the
     * gear's remote URL or the default icon.
     */
    private static final String IMAGE_PATH_KEY = "AddEditShoesActivity.imagePath";

    /**
     * Views are injected by RoboGuice from the layout named in getLayoutResId, and onCreateEx uses
     * them without null checks.
     */
    @InjectView( R.id.shoes_shoe_name )
    private AdidasNewEditText shoeName;

    @InjectView( R.id.shoes_edit_distance )
    private AdidasNewEditText shoeDistance;

    @InjectView( R.id.shoes_brand_name )
    private AdidasNewTextView brandName;

    @InjectView( R.id.shoes_brand_spinner )
    private Spinner brandSpinner;

    @InjectView( R.id.shoes_progress )
    private AdidasProgressBar progress;

    @InjectView( R.id.shoe_save_button )
    private AdidasRippleButton saveButton;

    @InjectView( R.id.shoes_brand_container )
    private LinearLayout shoeBrandContainer;

    @InjectView( R.id.shoes_shoe_image )
    private StrokeCircleImageView shoeImage;

    @InjectView( R.id.shoes_image_spinner )
    private AdidasClickableSpinner shoeImageSpinner;

    @Inject
    protected IntentFactory intentFactory;

    @Inject
    private GearsProviderService gearsProviderService;

    @Inject
    private GearDescriptionService gearDescriptionService;

    @Inject
    private GearsDeleteProviderService gearsDeleteProviderService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    /**
     * Gear passed in by the caller; null means add mode, which hides the delete menu item and
     * sends -1 as the gear id on save.
     */
    private GearDescription gearToEdit;

    /**
     * Marks an empty or unparsable distance field; getDistanceInMeters turns it into 0 meters.
     */
    private static final int DISTANCE_NOT_SET = -1;

    /**
     * Maximum distance length.
     */
    private static final int MAX_DISTANCE_LENGTH = 3;

    /**
     * Applied only while the distance field has focus, so the unit suffix added on focus loss is
     * not cut by the MAX_DISTANCE_LENGTH limit.
     */
    private InputFilter[] distanceFilter = { new MaxLengthFilter( MAX_DISTANCE_LENGTH ) };

    private ToolbarSpinnerAdapter<String> brandAdapter;

    /**
     * Read once in onCreateEx; it decides both the unit shown in the field and the conversion into
     * and out of meters.
     */
    private boolean isMetric;

    /**
     * Whole display units, km if metric and miles otherwise, as last parsed from the field or
     * computed from the edited gear; this value, not the field text, is what gets saved and
     * restored.
     */
    private int distance = DISTANCE_NOT_SET;

    /**
     * Absolute path of the cropped local photo; it is set only after a successful decode, reset to
     * null by setDefaultShoeImage, and handed as is to the upload task.
     */
    private String shoeImagePath = null;

    /**
     * Subscription of a running delete; it is cleared before a new one starts and in onDestroy.
     */
    private Disposable gearsDeleteDisposable;

    /**
     * The only gate for the save button: true when the trimmed name is non-empty, or set directly
     * when an existing gear is loaded.
     */
    private boolean nameOk = false;

    /**
     * Set whenever the distance text is changed programmatically, so that the next distance validation is skipped.
     */
    private boolean ignoreDistanceValidationOnce = false;

    /**
     * Cleared while a delete is in flight so the menu item cannot open a second confirmation; set
     * again on delete error.
     */
    private boolean shoeDeleteEnabled = true;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_add_edit_shoes;
    }

    @Override
    protected void onCreateEx( Bundle savedInstanceState )
    {
        // A null extra means add mode, and every later branch on gearToEdit relies on that.
        gearToEdit = getIntent().getParcelableExtra( SHOE_TO_EDIT );
        isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        // The brand list comes from a string array resource; add mode shows its first entry as the
        // default brand.
        brandAdapter =
            new ToolbarSpinnerAdapter<String>( this, Arrays.asList( getResources()
                .getStringArray( R.array.shoes_brands ) ) );
        brandSpinner.setAdapter( brandAdapter );

        // Click, focus and spinner listeners are set up before any text is filled in; the text
        // watchers come separately from initValidators at the very end.
        initListeners();
        shoeName.requestFocus();

        // redrawing begins here
        if ( savedInstanceState == null )
        {
            // no saved instance, new activity or editing
            // check if edit or add mode
            if ( gearToEdit != null )
            {
                // edit mode
                setTitle( R.string.shoes_edit_shoes );

                shoeName.setText( gearToEdit.getName() );
                // Places the cursor after the loaded name so typing appends to it.
                shoeName.setSelection( shoeName.getText().length() );

                // load shoe image if present
                String shoeImageUrl = gearToEdit.getImageUrl();
                if ( !TextUtils.isEmpty( shoeImageUrl ) )
                {
                    // Scale-to-fit stays off while the placeholder icon shows, and onImageLoaded
                    // switches it on once the remote image arrives.
                    shoeImage.setScaleToFit( false );
                    shoeImage.requestImageUrl( shoeImageUrl, R.drawable.ic_photo, this );
                    // A remote image counts as a photo, so the remove option is offered in the
                    // menu.
                    initImageSpinner( true );
                }
                else
                {
                    // otherwise display default image in edit mode
                    setDefaultShoeImage();
                }

                brandName.setText( gearToEdit.getBrandName() );
                // The edited gear's name is accepted without the trim check; checkInputFields
                // later turns this into the button state.
                nameOk = true;

                // Converts stored meters to whole display units. For example, a starting distance
                // of 5000 m in metric gives 5000 / 1000 = 5. Otherwise the km value first goes
                // through UtilsMath.kmToMiles, and then UtilsMath.round with 0 and the int cast.
                distance =
                    (int) UtilsMath.round( isMetric ? gearToEdit.getStartingDistance() / KM_TO_M : UtilsMath.kmToMiles( gearToEdit
                        .getStartingDistance()
                        / KM_TO_M ), 0 );
            }
            else
            {
                // add mode
                setTitle( R.string.shoes_add_shoes );

                // Add mode starts with the first brand of the resource array, the same entry the
                // spinner holds at position 0.
                brandName.setText( brandAdapter.getItem( 0 ) );

                // set default image in add mode
                setDefaultShoeImage();
            }
        }
        else
        {
            // After recreation the title still follows the intent extra, but every field value
            // comes from the saved bundle instead of the gear.
            setTitle( gearToEdit != null ? R.string.shoes_edit_shoes : R.string.shoes_add_shoes );

            // The saved integer is restored, not the field text; updateDistanceText below rebuilds
            // the text from it.
            distance = savedInstanceState.getInt( DISTANCE_KEY, DISTANCE_NOT_SET );

            String nickname = savedInstanceState.getString( NICKNAME_KEY );

            // An absent or empty saved name leaves nameOk false, so save stays disabled until the
            // user types.
            if ( nickname != null && !nickname.isEmpty() )
            {
                shoeName.setText( nickname );

                nameOk = !getShoeName().isEmpty();
            }

            brandName.setText( savedInstanceState.getString( BRAND_NAME_KEY ) );

            shoeImagePath = savedInstanceState.getString( IMAGE_PATH_KEY );

            // A saved local path wins over the gear's remote URL; the file is decoded again
            // because only its path is kept in the bundle.
            if ( shoeImagePath == null )
            {
                // load shoe image if present
                String shoeImageUrl = gearToEdit != null ? gearToEdit.getImageUrl() : null;
                if ( !TextUtils.isEmpty( shoeImageUrl ) )
                {
                    shoeImage.setScaleToFit( false );
                    shoeImage.requestImageUrl( shoeImageUrl, R.drawable.ic_photo, this );
                    initImageSpinner( true );
                }
                else
                {
                    setDefaultShoeImage();
                }
            }
            else
            {
                decodeImage( shoeImagePath );
            }
        }

        // Applies the disabled look first, then enables the button from nameOk. The distance text
        // gets its unit suffix here because the name field, not the distance field, holds focus.
        UIHelper.setButtonDisabledGray( this, saveButton );
        checkInputFields();
        updateDistanceText( true );
        // Watchers are attached last, so the setText calls above do not trigger validation, and
        // nameOk was set by hand for those cases. Since no watcher sees the updateDistanceText
        // call just above, ignoreDistanceValidationOnce stays set until the next distance text
        // change.
        initValidators();
    }

    private void initValidators()
    {
        // The name watcher recomputes nameOk from the trimmed text on every edit and refreshes the
        // save button.
        shoeName.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                // do nothing
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                // do nothing
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // Text of spaces only is an empty name after trimming, so it does not enable save.
                nameOk = !getShoeName().isEmpty();
                checkInputFields();
            }
        } );

        shoeDistance.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                // do nothing
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                // do nothing
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // Programmatic text set by updateDistanceText also arrives here; the one-shot flag
                // makes that call skip the parse.
                validateDistanceField();
                checkInputFields();
            }
        } );
    }

    private void initListeners()
    {
        // Tapping anywhere on the brand row opens the brand spinner's dropdown.
        shoeBrandContainer.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                brandSpinner.performClick();
            }
        } );

        saveButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                saveShoe();
            }
        } );

        // Registration is deferred through post, so brandName is only written by selections that
        // reach the listener after it is attached. An early callback for position 0 would
        // otherwise replace a brand restored above with the first list entry.
        brandSpinner.post( new Runnable()
        {
            @Override
            public void run()
            {
                brandSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
                    {
                        // The position indexes the same adapter the spinner uses, so the shown
                        // brand always comes from the resource list.
                        brandName.setText( brandAdapter.getItem( position ) );
                    }

                    @Override
                    public void onNothingSelected( AdapterView<?> parent )
                    {
                        // do nothing
                    }
                } );
            }
        } );

        // Deferred like the brand listener; here an early callback for position 0 would start the
        // take-photo permission request without a user choice.
        shoeImageSpinner.post( new Runnable()
        {
            @Override
            public void run()
            {
                shoeImageSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
                    {
                        switch ( position )
                        {
                            case TAKE_PHOTO_OPTION:
                                // Both picker options go through the storage permission first;
                                // onActivityResult opens the camera or the gallery when that
                                // request returns RESULT_OK.
                                requestWriteExternalStoragePermission( REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO );
                                break;
                            case CHOOSE_FROM_GALLERY_OPTION:
                                requestWriteExternalStoragePermission( REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY );
                                break;
                            case REMOVE_PHOTO_OPTION:
                                // In edit mode the remote URL is cleared on the gear object, so
                                // createResponseEntry sends an empty image string on save. In add
                                // mode only the preview is reset.
                                if ( gearToEdit != null )
                                {
                                    gearToEdit.setImageUrl( null );
                                }
                                setDefaultShoeImage();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected( AdapterView<?> parent )
                    {
                        // do nothing
                    }
                } );
            }
        } );

        // The keyboard's done action runs the same parse and button refresh as the watcher and
        // consumes the event; other actions return false and keep default handling.
        shoeDistance.setOnEditorActionListener( new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent keyEvent )
            {
                boolean dealtWith = false;
                if ( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    UIHelper.hideKeyboard( shoeDistance );
                    validateDistanceField();
                    checkInputFields();
                    dealtWith = true;
                }
                return dealtWith;
            }
        } );

        shoeDistance.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View view, boolean focusChange )
            {
                if ( !focusChange )
                {
                    // On focus loss the length filter is removed first, because setText passes
                    // text through the filters and the unit-suffixed text could exceed the limit.
                    shoeDistance.setFilters( new InputFilter[] {} );
                    updateDistanceText( true );
                }
                else
                {
                    // On focus gain the bare number is written before the filter returns; for
                    // example, a distance of 12 shows as plain 12 for editing, and an unset one as
                    // an empty field.
                    updateDistanceText( false );

                    shoeDistance.setFilters( distanceFilter );
                }
            }
        } );
    }

    /**
     * Shows the placeholder icon and forgets any local photo, so null is passed as the image path
     * on save; the photo menu then offers only the take and gallery options.
     */
    private void setDefaultShoeImage()
    {
        shoeImage.setScaleToFit( false );
        shoeImage.setImageResource( R.drawable.ic_photo );
        shoeImagePath = null;
        initImageSpinner( false );
    }

    public void requestWriteExternalStoragePermission( int requestCode )
    {
        // Delegates to PermissionHelper with the storage permission and a rationale string;
        // onActivityResult handles both of the codes passed here.
        PermissionHelper.requestPermissionForResult( this, Permission.STORAGE, requestCode,
            R.string.permission_storage_photos );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.add_edit_shoes, menu );

        // Delete is hidden in add mode, which is what keeps deleteShoe from running with a null
        // gearToEdit.
        if ( gearToEdit == null )
        {
            menu.findItem( R.id.action_remove_shoe ).setVisible( false );
        }
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean handled = false;

        // The confirmation is a pop-up activity, and deleteShoe runs only when it returns
        // RESULT_OK for REQUEST_DELETE_SHOE. While a delete runs, shoeDeleteEnabled is false and
        // the item falls through to the superclass.
        if ( item.getItemId() == R.id.action_remove_shoe && shoeDeleteEnabled )
        {
            startActivityForResult(
                intentFactory.createPopUpDialogIntent( R.string.delete_caps, R.string.cancel_uppercase,
                    R.string.shoes_menu_ok_to_delete_str ), REQUEST_DELETE_SHOE );

            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected( item );
        }

        return handled;
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );

        // Keeps the parsed distance, the local photo path (possibly null), and the raw untrimmed
        // name and brand text; onCreateEx restores from these instead of from the gear.
        outState.putInt( DISTANCE_KEY, distance );

        outState.putString( IMAGE_PATH_KEY, shoeImagePath );
        outState.putString( NICKNAME_KEY, shoeName.getText().toString() );
        outState.putString( BRAND_NAME_KEY, brandName.getText().toString() );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Any other result, such as a cancelled camera, crop or dialog, is ignored and leaves the
        // screen as it was.
        if ( resultCode == RESULT_OK )
        {
            if ( requestCode == REQUEST_TAKE_PHOTO )
            {
                // Start photo cropper

                Intent intent =
                    CropImageActivity.createIntent( this, TakePhotoUtils.getTakePhotoFilePath(),
                        getPhotoAppPath( TAKE_PHOTO_IMAGE_PATH ), true );

                startActivityForResult( intent, REQUEST_CROP_TAKE_PHOTO );
            }
            else if ( requestCode == REQUEST_CROP_TAKE_PHOTO )
            {
                // Load photo

                decodeImage( getPhotoAppPath( TAKE_PHOTO_IMAGE_PATH ) );
            }
            else if ( requestCode == REQUEST_GALLERY )
            {
                // Write photo from gallery to local file

                new ProcessGalleryResponseAsyncTask().execute( data );
            }
            else if ( requestCode == REQUEST_CROP_GALLERY )
            {
                // Load photo

                decodeImage( getPhotoAppPath( GALLERY_IMAGE_PATH ) );
            }
            else if ( requestCode == REQUEST_DELETE_SHOE )
            {
                // Delete shoe
                deleteShoe();
            }
            else
            {
                // Only for processing permission request
                if ( requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_TAKE_PHOTO )
                {
                    getFromCamera();
                } else if ( requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS_GALLERY )
                {
                    getFromGallery();
                }
            }
        }
    }

    private boolean checkInputFields()
    {
        // Distance is optional, so only the name decides; saveShoe reuses the return value as its
        // own guard.
        saveButton.setEnabled( nameOk );
        return nameOk;
    }

    /**
     * Parses whole units from the field. Empty text, non-numeric text such as the suffixed display
     * form, or a number beyond int range fails parseInt and yields DISTANCE_NOT_SET; this is why
     * programmatic writes are skipped through the flag.
     */
    private void validateDistanceField()
    {
        // Skip one validation after the distance text was set programmatically
        if ( !ignoreDistanceValidationOnce )
        {
            try
            {
                distance = Integer.parseInt( shoeDistance.getText().toString() );
            }
            catch (NumberFormatException formatException)
            {
                // For some reason we can't parse distance
                distance = DISTANCE_NOT_SET;
            }
        }
        else
        {
            ignoreDistanceValidationOnce = false; // reset only once
        }
    }

    /**
     * Rebuilds the field text from distance. The flag is set before setText so the distance
     * watcher fired by it skips reparsing, which would otherwise turn suffixed text into
     * DISTANCE_NOT_SET.
     */
    private void updateDistanceText( boolean addTrailingKmOrMiUnits )
    {
        // Any negative value counts as not set and is shown as an empty field.
        if ( distance < 0 )
        {
            ignoreDistanceValidationOnce = true;
            shoeDistance.setText( "" ); //$NON-NLS-1$
        }
        else
        {
            ignoreDistanceValidationOnce = true;
            // With the suffix, the number is formatted into the km or mi string resource. Without
            // it, plain digits are used; for example, 7 stays "7".
            shoeDistance.setText( addTrailingKmOrMiUnits == true ? String.format( getString( isMetric ? R.string.activity_tracker_share_km
                : R.string.activity_tracker_share_mi ), distance )
                : Integer.toString( distance ) );
        }

        // Keeps the cursor after the last character of whatever text was just set.
        shoeDistance.setSelection( shoeDistance.getText().length() );
    }

    /**
     * Rebuilds the photo menu whenever the image changes, so the remove entry appears only while a
     * photo is displayed; tapping the image opens this menu.
     */
    private void initImageSpinner( boolean removePhotoOptionEnabled )
    {
        // Entries are added in index order 0, 1, 2, so each list index equals its option constant.
        List<String> values = new ArrayList<String>( 3 );
        values.add( TAKE_PHOTO_OPTION, getString( R.string.take_a_photo ) );
        values.add( CHOOSE_FROM_GALLERY_OPTION, getString( R.string.choose_from_gallery ) );

        if ( removePhotoOptionEnabled == true )
        {
            values.add( REMOVE_PHOTO_OPTION, getString( R.string.shoes_menu_delete_str ) );
        }

        shoeImageSpinner.setAdapter( new ToolbarSpinnerAdapter( this, values ) );

        shoeImage.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                shoeImageSpinner.performClick();
            }
        } );
    }

    private void deleteShoe()
    {
        // Requires gearToEdit, which the hidden menu item in add mode guarantees. Any earlier
        // subscription is cleared before the new one, and delete stays disabled until an error.
        showProgressAndHideKeyboard();

        UIHelper.clearDisposable( gearsDeleteDisposable );
        shoeDeleteEnabled = false;

        gearsDeleteDisposable = gearsDeleteProviderService.createObserver( gearToEdit.getShoeId() ).
            subscribe( new Observer<Void>()
        {
            @Override
            public void onNext( Void data )
            {
                // do nothing
            }

            @Override
            public void onNext( Void data, boolean isDataFromServer )
            {
                // do nothing
            }

            @Override
            public void onCompleted()
            {
                // Completion finishes with RESULT_OK and no extras, the same result code a save
                // returns.
                setResult( RESULT_OK );
                finish();
            }

            @Override
            public void onError( int errorResId, Throwable throwable )
            {
                // On error the screen stays open, progress is hidden and delete is allowed again;
                // the mapped message is shown with a duration argument of 4000.
                progress.hide();
                shoeDeleteEnabled = true;
                adidasNotificationManager.show( AdidasNotificationType.ERROR,
                    OnErrorMessageMapper.getOnErrorString( getApplicationContext(),
                        getString( R.string.network_error_alert_message ), getString( errorResId ), throwable ),
                    4000L );
            }

            @Override
            public void onEnded()
            {
                // do nothing
            }
        } );
    }

    /**
     * Calculate distance from our distance field and return it in meters
     * @return distance in meters
     */
    private int getDistanceInMeters()
    {
        // For example, metric 5 gives 5 * 1000 = 5000 m, and not set gives 0. Imperial values go
        // through UtilsMath.milesToKm before scaling, and the int cast drops any fraction of a
        // meter.
        float distanceValue = ( distance != DISTANCE_NOT_SET ) ? distance : 0;

        return (int) ( ( !isMetric ? UtilsMath.milesToKm( distanceValue ) : distanceValue ) * KM_TO_M );
    }

    /**
     * Returns name of the shoe brand to be used. Could be pre-definited from brand spinner or custom one made by a user
     * @return name of the shoe brand
     */
    private String getShoeBrandName()
    {
        // The text view holds either a resource entry chosen in the spinner or a value restored
        // from the gear or the saved state.
        return brandName.getText().toString();
    }

    /**
     * Returns name of the shoe to be used.
     * @return name of the shoe.
     */
    private String getShoeName()
    {
        // The name is trimmed here, as in the nameOk check.
        return shoeName.getText().toString().trim();
    }

    private GearResponseEntry createResponseEntry()
    {
        // Builds the entry sent by the upload task, with current and starting distance both set to
        // the entered value. Id and image are set only when editing, and a removed or absent image
        // becomes an empty string rather than null.
        GearResponseEntry newShoe = new GearResponseEntry();

        newShoe.setBrandName( getShoeBrandName() );

        newShoe.setName( getShoeName() );

        newShoe.setActive( true );
        int distanceInMeters = getDistanceInMeters();
        newShoe.setDistance( distanceInMeters );

        newShoe.setStartingDistance( distanceInMeters );

        newShoe.setType( GEAR_TYPE_SHOE );

        if ( gearToEdit != null )
        {
            String gearToEditImageUrl = gearToEdit.getImageUrl();
            newShoe.setId( gearToEdit.getShoeId() );
            newShoe.setImage( gearToEditImageUrl == null ? "" : gearToEditImageUrl );
        }

        return newShoe;
    }

    /**
     * Create {@link GearDescription} to be saved to DB
     * @param gearId id of gear returned by server
     * @return {@link GearDescription} used to create record in db
     */
    private GearDescription createNewShoeDescription( int gearId )
    {
        GearDescription gearDescription = new GearDescription();

        gearDescription.setBrandName( getShoeBrandName() );
        gearDescription.setName( getShoeName() );

        int distanceInMeters = getDistanceInMeters();
        gearDescription.setDistance( distanceInMeters );
        gearDescription.setStartingDistance( distanceInMeters );
        // The state comes from the same meter value used for distance and starting distance,
        // computed by DefaultGearsProviderService.
        gearDescription.setState( DefaultGearsProviderService.getShoeStateForDistance( distanceInMeters ) );

        gearDescription.setType( GEAR_TYPE_SHOE );

        gearDescription.setShoeId( gearId );

        return gearDescription;
    }

    /**
     * Creates gear into db
     * @param gearId id of gear returned from server after record is successfully registered on the server
     */
    private void createNewShoeEntry( int gearId )
    {
        // Called only for new gears after the server returned an id. The cache is invalidated
        // after the write; a database failure is only logged, and the activity still finishes with
        // the id.
        try
        {
            gearDescriptionService.addOrUpdateGear( createNewShoeDescription( gearId ) );
            gearsProviderService.invalidateDbCache();
        }
        catch ( SQLException | DataAccessException e )
        {
            LOGGER.error( "Failed saving gear to DB", e );
        }
    }

    private void saveShoe()
    {
        // Rechecks the name first. The upload task then gets the entry, the gear id or -1 in add
        // mode, and the local photo path, which is null when no new photo was picked.
        if ( checkInputFields() )
        {
            showProgressAndHideKeyboard();

            Bundle gearData =
                UploadShoeTask.createData( createResponseEntry(), gearToEdit != null ? gearToEdit.getShoeId() : -1,
                    shoeImagePath );

            UploadShoeTask task = new UploadShoeTask( this, new SimpleServerCommStatusHandler()
            {
                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess( T result )
                {
                    // -1 means no id is known; it selects the result without extras below.
                    int id = -1;
                    if ( gearToEdit != null )
                    {
                        // for edits, we always have id available
                        id = gearToEdit.getShoeId();
                    }
                    else if ( result instanceof SyncResult )
                    {
                        // we are in case of new shoe item adding.
                        // take id from resulting sync
                        SyncResult syncResult = (SyncResult) result;

                        // SyncResult maps each sub-task class to its result; a missing create
                        // response leaves id at -1 and skips the local write.
                        CreateGearResponse response =
                            (CreateGearResponse) syncResult.getResults().get( CreateGearTask.class );

                        if ( response != null )
                        {
                            id = response.getGearId();

                            createNewShoeEntry( id );
                        }
                    }

                    // RESULT_OK is set in both branches; only the id extra under the SHOE_TO_EDIT
                    // key differs.
                    if ( id != -1 )
                    {
                        Intent gearIdIntent = new Intent();
                        // return the gear id to the caller
                        gearIdIntent.putExtra( SHOE_TO_EDIT, id );

                        setResult( RESULT_OK, gearIdIntent );
                    }
                    else
                    {
                        // if id is not available for some reason, just ignore
                        setResult( RESULT_OK );
                    }

                    finish();
                }

                @Override
                public void onError( int alertId, Throwable t )
                {
                    // Failure keeps the form and its input, so the user can retry the save.
                    progress.hide();

                    adidasNotificationManager.show( AdidasNotificationType.ERROR,
                        OnErrorMessageMapper.getOnErrorString( getApplicationContext(),
                            getString( R.string.network_error_alert_message ), getString( alertId ), t ),
                        4000L );
                }

            }, gearData );
            task.execute();
        }
    }

    /**
     * Decodes off the UI thread. Only a non-null bitmap updates shoeImagePath, so a failed decode
     * keeps the previous image and path.
     */
    private void decodeImage( final String path )
    {
        ImageDecodeTask imageDecodeTask = new ImageDecodeTask( this, path, new ImageDecodeTask.ImageDecodeListener()
        {
            @Override
            public void bitmapDecoded( Bitmap bitmap )
            {
                if ( bitmap != null )
                {
                    shoeImagePath = path;
                    shoeImage.setImageBitmap( bitmap );
                    initImageSpinner( true );
                }
            }
        } );

        // Both target files have fixed names and each new pick overwrites them, so a disk-cached
        // result for the same path could show an earlier picture.
        imageDecodeTask.setUseDiskCache( false );
        imageDecodeTask.execute();
    }

    private void getFromCamera()
    {
        Intent takePictureIntent = TakePhotoUtils.createTakePhotoIntent( this );
        // A null intent from TakePhotoUtils starts nothing, and the current image stays.
        if ( takePictureIntent != null )
        {
            startActivityForResult( takePictureIntent, REQUEST_TAKE_PHOTO );
        }
    }

    @NonNull
    private String getPhotoAppPath( String name )
    {
        // Uses the app-private files directory; for example, the gallery name gives
        // filesDir/train_and_run_shoe_image_gallery.jpg.
        File mediaStorageDir = getFilesDir();

        return mediaStorageDir.getAbsolutePath() + File.separator + name + JPG_EXT;
    }

    public void getFromGallery()
    {
        // Any app that handles ACTION_GET_CONTENT for images may answer;
        // ProcessGalleryResponseAsyncTask reads the returned Uri.
        Intent intent = new Intent();
        intent.setType( "image/*" ); //$NON-NLS-1$
        intent.setAction( Intent.ACTION_GET_CONTENT );
        startActivityForResult( Intent.createChooser( intent, null ), REQUEST_GALLERY );
    }

    /**
     * show progress and hide keyboard
     */
    private void showProgressAndHideKeyboard()
    {
        progress.show();
        // If the name field lacks focus, the distance field is used whether or not it has focus;
        // focus then moves to the progress view.
        EditText focusView = shoeName.hasFocus() ? shoeName : shoeDistance;
        UIHelper.hideKeyboard( focusView );
        focusView.clearFocus();
        progress.requestFocus();
    }

    /**
     * Copies the gallery Uri's content into the fixed gallery file in app storage, then starts the
     * crop with that file as both input and output.
     */
    private class ProcessGalleryResponseAsyncTask extends AsyncTask<Intent, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            progress.show();
        }

        @Override
        protected Boolean doInBackground( Intent... params )
        {
            // Only the first intent is read; onActivityResult executes the task with exactly one.
            Intent data = params[0];
            boolean ret = false;
            InputStream is = null;
            try
            {
                is = getContentResolver().openInputStream( data.getData() );

                // A failed open or copy is logged and leaves ret false, which skips the crop.
                writeToFile( is, getPhotoAppPath( GALLERY_IMAGE_PATH ) );

                ret = true;
            }
            catch (IOException e)
            {
                LOGGER.error( e, e.getMessage() );
            }
            finally
            {
                // The stream is closed even after a failed copy; a close failure is only logged
                // and does not change the result.
                try
                {
                    if ( is != null )
                    {
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    LOGGER.error( e, e.getMessage() );
                }
            }

            return ret;
        }

        @Override
        protected void onPostExecute( Boolean aBoolean )
        {
            progress.hide();

            // No crop on failure, so the preview and shoeImagePath stay unchanged.
            if ( !aBoolean )
            {
                return;
            }

            Intent intent =
                CropImageActivity.createIntent( AddEditShoesActivity.this, getPhotoAppPath( GALLERY_IMAGE_PATH ),
                    getPhotoAppPath( GALLERY_IMAGE_PATH ) );

            // The cropped file is decoded when this request returns under REQUEST_CROP_GALLERY.
            startActivityForResult( intent, REQUEST_CROP_GALLERY );
        }

        /**
         * Copies in 1024-byte chunks until read returns -1, replacing any earlier file contents.
         * The output is closed in finally, and the caller closes the input.
         */
        private void writeToFile( InputStream in, String outputPathAndName )
            throws IOException
        {
            OutputStream out = null;
            try
            {
                out = new FileOutputStream( new File( outputPathAndName ) );
                byte buf[] = new byte[1024];
                int len;
                while ( ( len = in.read( buf ) ) > 0 )
                {
                    out.write( buf, 0, len );
                }

            }
            finally
            {
                if ( out != null )
                {
                    out.close();
                }
            }
        }
    }

    @Override
    public void onImageLoadingStarted( ImageRequest imageRequest )
    {
        // do nothing
    }

    /**
     * Called for the remote image requested in onCreateEx; scale-to-fit turns on only once the
     * real bitmap has loaded, while the placeholder stays unscaled.
     */
    @Override
    public void onImageLoaded( ImageRequest imageRequest, Descriptor<Bitmap> descriptor )
    {
        if ( shoeImage != null )
        {
            shoeImage.setScaleToFit( true );
        }
    }

    @Override
    public void onImageLoadFailed( ImageRequest imageRequest, Throwable throwable )
    {
        // image is not loaded, the placeholder stays displayed
    }

    @Override
    public boolean onLowMemory( ImageRequest imageRequest )
    {
        return false;
    }

    @Override
    protected void onDestroy()
    {
        // Releases the delete subscription, if any, before the superclass teardown.
        UIHelper.clearDisposable( gearsDeleteDisposable );
        super.onDestroy();
    }

    @Override
    protected String getScreenFlurryId()
    {
        return "Add Shoe Screen"; //$NON-NLS-1$
    }
}
