/*
 * Reads the default display once, when the object is built, and caches values derived from it: the
 * usable size in pixels, the density, a diagonal in inches, a screen-mode code matched against
 * dimension resources, and two scale factors. The constructor's steps depend on one another in
 * order. The metrics must be filled before density and size are read, and the width and height
 * must be set before the mode and the factors can use them. Every getter returns these cached
 * values, except getRealDisplaySize, which is worked out again on each call. Roboguice keeps one
 * instance per Context.
 */
package com.lorvidex.micoach.client.service.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class DisplayMetricsService implements DisplayMetricsProvider {

    private static final int SMALL_SIZE_THRESHOLD = 1000;
    private static final int TINY_SIZE_THRESHOLD = 500;

    private float imgResourceScaleFactor;
    private float pixelScaleMultiplier;
    private float screenDensity;
    private int screenHeight;
    private int screenMode;
    private float screenSizeInches;
    private int screenWidth;

    private Display display;
    private DisplayMetrics displayMetrics;

    @Inject
    public DisplayMetricsService(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = wm.getDefaultDisplay();
        this.displayMetrics = new DisplayMetrics();
        // getMetrics fills displayMetrics in place, and calculateDensity and calculateSize both
        // read it, so this call must come first.
        this.display.getMetrics(this.displayMetrics);
        calculateDensity();
        calculateSize();
        this.calculateScreenMode(context.getResources());
        this.calculateFactors(context);
    }

    /**
     * Calculate screen density.
     */
    private void calculateDensity() {
        screenDensity = displayMetrics.density;
    }

    /**
     * Calculates the size.
     */
    private void calculateSize() {
        final Point screenSize = new Point();
        // getSize gives the area the app can use, which may leave out system decorations, so
        // screenWidth and screenHeight can be smaller than the real panel size that is used below
        // for the diagonal.
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        final Point realSize = this.getRealDisplaySize();

        // screen diagonal in inches from the physical pixel size and dpi
        final double x = Math.pow(realSize.x / this.displayMetrics.xdpi, 2);
        final double y = Math.pow(realSize.y / this.displayMetrics.ydpi, 2);
        // Example: a panel of 1080 x 1920 at 480 dpi on both axes gives 2.25² + 4² = 21.0625. The
        // square root is about 4.59, which is then passed to UtilsMath.round with 1.
        screenSizeInches = (float) UtilsMath.round(Math.sqrt(x + y), 1);
    }

    /**
     * Define screen modes.
     */
    private void calculateScreenMode(final Resources resources) {
        // The codes are: -2 when the width differs from screen_width; -1 when the width matches
        // but the height matches neither resource; 1 or 0 when the height equals screen_height (1
        // only if screen_height_xl is 0); 2 when the height equals screen_height_xl. Every
        // comparison is an exact pixel match, and screen_height is checked before the xl height.
        screenMode = -2;
        if (screenWidth == resources.getDimensionPixelSize(R.dimen.screen_width)) {
            screenMode = -1;
            if (screenHeight == resources.getDimensionPixelSize(R.dimen.screen_height)) {
                if (resources.getDimensionPixelSize(R.dimen.screen_height_xl) == 0) {
                    screenMode = 1;
                } else {
                    screenMode = 0;
                }
            } else if (screenHeight == resources.getDimensionPixelSize(R.dimen.screen_height_xl)) {
                screenMode = 2;
            }
        }
    }

    /**
     * Calculate scale factors.
     */
    private void calculateFactors(final Context context) {
        final int minDimension = screenWidth > screenHeight ? screenHeight : screenWidth;
        // Using the shorter side keeps the factor the same in either orientation. Example: 720 x
        // 1280 gives 720 / 320 = 2.25.
        pixelScaleMultiplier = minDimension / 320f;

        final int width = UIHelper.getDrawable(context, R.drawable.tour1).getIntrinsicWidth();
        // The ratio compares the shorter screen side with the drawable's intrinsic width. Example:
        // a drawable 480 px wide on a 720-pixel side gives 1.5.
        imgResourceScaleFactor = minDimension / (float) width;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public float getScreenDensity() {
        return screenDensity;
    }

    @Override
    public int getScreenMode() {
        return screenMode;
    }

    @Override
    public float getPixelScaleMultiplier() {
        return pixelScaleMultiplier;
    }

    @Override
    public float getImgResourceScaleFactor() {
        return imgResourceScaleFactor;
    }

    @Override
    public boolean isTinyScreen() {
        // Only the height in pixels is compared, as it was captured at construction, so the answer
        // depends on the orientation at that time. Any tiny screen is also small.
        return screenHeight < TINY_SIZE_THRESHOLD;
    }

    @Override
    public boolean isSmallScreen() {
        return screenHeight < SMALL_SIZE_THRESHOLD;
    }

    @Override
    public float getScreenSizeInches() {
        return screenSizeInches;
    }

    @Override
    public Point getRealDisplaySize() {
        // The metrics size is the fallback. API 14 to 16 read the raw size by reflection, API 17
        // and later use getRealSize, and lower APIs keep the fallback. A failed reflective call is
        // swallowed. If getRawWidth succeeds and getRawHeight fails, only x is replaced.
        final Point realSize = new Point(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(this.display);
                realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(this.display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Display.class.getMethod("getRealSize", Point.class).invoke(this.display, realSize);
            } catch (Exception ignored) {
            }
        }
        return realSize;
    }
}
