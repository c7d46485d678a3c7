/*
 * Profile image editor: a frame showing the user's photo or a placeholder overlay, plus an arrow
 * and a spinner of image actions. A click anywhere on the frame opens the spinner, and the chosen
 * item's position goes to the OnChangeProfileImageClickListener. loadImage requests the photo with
 * this view as load listener. onProfileImageLoaded then shows the photo or the overlay and swaps
 * in the matching spinner adapter, so Delete is offered only when a real photo is shown.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.ColorFilteredImageView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeEditProfileImageView extends FrameLayout implements ProfileImageView.ProfileImageLoadListener {

    private ProfileImageView userProfileImage;

    private ImageView overlayImage;

    private OnChangeProfileImageClickListener listener;

    /**
     * Offers take a photo, choose from gallery and delete, at positions 0 to 2.
     */
    private ToolbarSpinnerAdapter spinnerAdapterNormal;

    /**
     * Offers only the first two options, for when the placeholder is shown.
     */
    private ToolbarSpinnerAdapter spinnerAdapterDefaultImage;

    private AdidasClickableSpinner spinner;

    public MeEditProfileImageView(Context context) {
        this(context, null);
    }

    public MeEditProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeEditProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // use alpha value as ripple colour
        setForeground(RippleHelper.createRippleSimple(UIHelper.getColor(context, R.color.grey_ripple_with_transparency)));
        // Inflated into this frame; the lookups below rely on the ids in that layout.
        View view = inflate(context, R.layout.me_edit_profile_image_view, this);

        overlayImage = (ImageView) findViewById(R.id.place_holder_image);
        userProfileImage = (ProfileImageView) view.findViewById(R.id.user_profile_image);

        spinner = (AdidasClickableSpinner) view.findViewById(R.id.spinner);
        initSpinner(context);

        // a click on the view opens the spinner; the public setOnClickListener is disabled
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MeEditProfileImageView.this.spinner.performClick();
            }
        });

        // arrow tint comes from the view's styled attributes
        ColorFilteredImageView nextImage = (ColorFilteredImageView) view.findViewById(R.id.user_profile_arrow_image);
        // Index 0 of the styleable holds the arrow colour; 0 is used when it is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeEditProfileImageView, defStyleAttr, 0);
        int arrowColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        nextImage.setFilterColor(arrowColor);
    }

    /**
     * Outside callers cannot replace the click behaviour; init installs its own through super.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    private void initSpinner(Context context) {
        // Both adapters are built once; refreshSpinner only swaps between them.
        spinnerAdapterDefaultImage = createAdapter(context, true);
        spinnerAdapterNormal = createAdapter(context, false);
        // The three-item adapter is used until a load result says otherwise.
        spinner.setAdapter(spinnerAdapterNormal);
        assignSpinnerListener();
    }

    private ToolbarSpinnerAdapter createAdapter(Context context, boolean isDefaultImage) {
        Resources resources = context.getResources();
        List<String> spinnerData = new ArrayList<String>();
        spinnerData.add(resources.getString(R.string.take_a_photo));
        spinnerData.add(resources.getString(R.string.choose_from_gallery));
        // Delete is appended third, so its position 2 matches the DELETE constant.
        if (!isDefaultImage) {
            spinnerData.add(resources.getString(R.string.kDeleteWorkoutMenuStr));
        }
        return new ToolbarSpinnerAdapter<String>(context, spinnerData);
    }

    private void refreshSpinner(boolean isDefaultImage) {
        // The listener is removed before the adapter and selection change, and set again only in a
        // later posted runnable, so these programmatic changes are not passed on as a user choice.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(isDefaultImage ? spinnerAdapterDefaultImage : spinnerAdapterNormal);
        // Resets to the first item without animation.
        spinner.setSelection(0, false);
        assignSpinnerListener();
    }

    private void assignSpinnerListener() {
        // Posting defers attaching the listener until the spinner's queue runs this runnable,
        // after the calls that came before it.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // listener is null before setListener and again after detach; the position
                        // is passed unchanged and matches MeChangeProfileImageClickEventType.
                        if (listener != null) {
                            listener.onChangeProfileImageAction(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // nothing selected, do nothing
                    }
                });
            }
        });
    }

    public void loadImage(String URL, boolean usePlaceHolder) {
        // A null or empty URL requests nothing, leaving the current image and spinner unchanged.
        if (!TextUtils.isEmpty(URL)) {
            userProfileImage.requestProfileImage(URL, usePlaceHolder, this);
        }
    }

    public void setListener(OnChangeProfileImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener keeps spinner selections made after detach from reaching it.
        listener = null;
    }

    @Override
    public void onProfileImageLoaded(boolean isDefaultImage, Bitmap image, boolean offLineImage) {
        // Accent colour is re-enabled on each successful load, undoing the failure path below.
        userProfileImage.setAscentColorEnabled(true);
        // The overlay and the profile image get opposite visibility flags, both chosen by
        // isDefaultImage.
        UIHelper.setViewVisibility(isDefaultImage, overlayImage);
        UIHelper.setViewVisibility(!isDefaultImage, userProfileImage);

        // Only a real photo replaces the bitmap; in the placeholder case the current bitmap is
        // kept.
        if (!isDefaultImage) {
            userProfileImage.setImageBitmap(image);
        }

        userProfileImage.setLoadingResourceEnabled(!offLineImage);

        // Example: a placeholder result switches the spinner to the two-item adapter, removing
        // Delete.
        refreshSpinner(isDefaultImage);
    }

    @Override
    public void onImageLoadFailedPlaceHolderSet() {
        userProfileImage.setAscentColorEnabled(false);
    }
}
