/*
 * Draws the user's profile image as a shader view coloured by the theme accent or, in workout
 * mode, by a zone id. Construction reads the workout-mode attribute and builds the zone colour
 * table in that mode. It then records the shader's starting border width and draws the placeholder
 * through onProfileImageLoaded. requestImage loads an offline or a remote photo, and both routes
 * end in onProfileImageLoaded, which picks the colour, applies params via createBuilder and
 * forwards the result. setCurrentZoneColorId recolours the current image by reapplying
 * createBuilder with the new zone colour.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.user.UserProfileImageService;
import com.lorvidex.micoach.ui.components.shaderimage.shaders.AbstractShaderParams;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.RoboGuice;

import si.garratia.inuit.android.io.ImageRequest;

public class MapProfileImageView extends ProfileImageView implements ProfileImageView.ProfileImageLoadListener {

    /**
     * Maps zone id to colour int; built only in workout mode, with four entries for ids 1 to 4.
     */
    private HashMap<Integer, Integer> colorCache;

    /**
     * Last id passed to setCurrentZoneColorId; starting at -1 makes any first id differ, so it is
     * applied.
     */
    private int currentZoneId = -1;

    /**
     * Colour used in workout mode: black until a mapped zone id arrives, and black for any
     * unmapped id.
     */
    private int currentZoneColor = Color.BLACK;

    /**
     * Listener from the latest requestImage call; when it is null, results are not forwarded.
     */
    private ProfileImageView.ProfileImageLoadListener externalListener;

    private boolean isInWorkoutMode;

    @Inject
    private UserProfileImageService userProfileImageService;

    /**
     * True when the placeholder is shown rather than a photo; createBuilder reads it to choose
     * border or background styling.
     */
    private boolean isDefaultImage;

    /**
     * Shader border width before any params are applied; it is restored whenever a real photo is
     * shown.
     */
    private int originalStrokeWidth;

    /**
     * Set true by every onProfileImageLoaded call, including the one made from init.
     */
    private boolean imageLoaded;

    public MapProfileImageView(Context context) {
        this(context, null);
    }

    public MapProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int style) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MapProfileImageView, style, 0);

        // Index 0 of the MapProfileImageView styleable selects workout mode, false when absent.
        isInWorkoutMode = typedArray.getBoolean(0, false);
        typedArray.recycle();

        if (isInWorkoutMode) {
            initColorCache(context);
        }

        // Captured before the next line, which applies placeholder params with a zero border
        // width.
        originalStrokeWidth = getShader().getBorderWidth();
        // Shows the placeholder at once; externalListener is still null here, so nothing is
        // forwarded.
        onProfileImageLoaded(true, null, false);
    }

    @SuppressLint("UseSparseArrays")
    private void initColorCache(Context context) {
        colorCache = new HashMap<Integer, Integer>(4);
        int red = UIHelper.getColor(context, R.color.zone_red);
        int green = UIHelper.getColor(context, R.color.zone_green);
        int blue = UIHelper.getColor(context, R.color.zone_blue);
        int yellow = UIHelper.getColor(context, R.color.zone_yellow);

        // Zone ids 1 to 4 map to blue, green, yellow and red; setCurrentZoneColorId treats any
        // other id as black.
        colorCache.put(4, red);
        colorCache.put(3, yellow);
        colorCache.put(1, blue);
        colorCache.put(2, green);
    }

    public void requestImage() {
        requestImage(null);
    }

    public void requestImage(ProfileImageView.ProfileImageLoadListener externalLoadListener) {
        // Overwrites any earlier listener; the no-argument overload passes null and so clears it.
        this.externalListener = externalLoadListener;
        // An offline photo skips the request and is reported as a non-default, offline image,
        // which turns the loading resource off.
        if (userProfileImageService.useOfflineImage()) {
            onProfileImageLoaded(false, userProfileImageService.getOfflineUserProfilePhoto(), true);
        } else {
            // This view is the load listener, so the result arrives in onProfileImageLoaded.
            requestProfileImage(userProfileImageService.getUserProfileImageServicePath(), true, this);
        }
    }

    public void setCurrentZoneColorId(int currentZoneId) {
        // Repeating the current id does nothing. Example: ids 3, then 3 again recolour once, to
        // yellow; a later 9 gives black.
        if (this.currentZoneId != currentZoneId) {
            this.currentZoneId = currentZoneId;
            // colorCache is created only when init saw workout mode.
            Integer color = colorCache.get(this.currentZoneId);
            if (color == null) {
                currentZoneColor = Color.BLACK;
            } else {
                currentZoneColor = color;
            }

            if (imageLoaded) {
                // Only border and background params are applied here; this builder sets no image
                // resource or bitmap.
                batchSet(createBuilder(currentZoneColor).build());
            }
        }
    }

    @Override
    protected int getLoadingImageResId() {
        return R.drawable.map_user_placeholder;
    }

    @Override
    public void onImageLoadingStarted(ImageRequest imageRequest) {

    }

    /**
     * For the placeholder, the colour fills the background with no border. For a photo, it becomes
     * a border of originalStrokeWidth over a transparent background. The coloured part is flagged
     * for theme changes only outside workout mode, and the other part never is.
     */
    private AbstractShaderParams.Builder createBuilder(@ColorInt int currentColor) {
        AbstractShaderParams.Builder builder = new AbstractShaderParams.Builder();
        if (isDefaultImage) {
            builder.setBorderWidth(0);
            builder.setBorderThemeChangesEnabled(false);
            builder.setBackgroundThemeChangesEnabled(!isInWorkoutMode);
            builder.setBorderColor(0);
            builder.setBackgroundColor(currentColor);
        } else {
            builder.setBorderWidth(originalStrokeWidth);
            builder.setBorderThemeChangesEnabled(!isInWorkoutMode);
            builder.setBackgroundThemeChangesEnabled(false);
            builder.setBorderColor(currentColor);
            builder.setBackgroundColor(0);
        }
        return builder;
    }

    @Override
    public void onProfileImageLoaded(boolean isDefaultImage, Bitmap image, boolean offLineImage) {
        // Offline images disable the loading resource; any other result enables it.
        setLoadingResourceEnabled(!offLineImage);

        @ColorInt final int currentColor;
        // Example: in workout mode after setCurrentZoneColorId(2), this is the green zone colour;
        // outside workout mode it is the theme accent.
        if (isInWorkoutMode) {
            currentColor = currentZoneColor;
        } else {
            currentColor = AdidasTheme.accentColor;
        }
        // Stored before createBuilder, which reads this field rather than the parameter.
        this.isDefaultImage = isDefaultImage;
        imageLoaded = true;

        AbstractShaderParams.Builder builder = createBuilder(currentColor);

        if (isDefaultImage) {
            builder.setImageResId(getLoadingImageResId());
        } else {
            builder.setBitmap(image);
        }

        batchSet(builder.build());

        // Forwarded after the shader is updated, with the same three arguments.
        if (externalListener != null) {
            externalListener.onProfileImageLoaded(isDefaultImage, image, offLineImage);
        }
    }

    @Override
    public void onImageLoadFailedPlaceHolderSet() {
    }
}
