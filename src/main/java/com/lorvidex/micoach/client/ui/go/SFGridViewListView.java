package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.util.HashMap;
import java.util.Map;

/**
 * The grid of all workout cards: a list whose rows (SFTrainingComponentGridView) draw their cards
 * themselves. The list holds what all rows share: the paints, the weight units and the movement
 * images already scaled to the thumbnail size, by image URL.
 */
public class SFGridViewListView extends ListView {

    /** Bold black text in the HDB font (titles, circuit previews). */
    public final TextPaint textPaintBlack1 = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** Bold black text in the default font (movement names). */
    public final TextPaint textPaintDefaultBoldBlack = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** Text of the end of workout card. */
    public final TextPaint cabooseTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** Footer of the movement cards. */
    public final Paint greyPaint = new Paint();

    /** Separator lines over a component colour. */
    public final Paint paintColorBlackBlend = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Values in the footer fields, centred. */
    public final Paint paintEditText = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Background of the done box. */
    public final Paint paintGreyCheckBox = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Footer fields and an unticked check mark. */
    public final Paint paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private UnitsOfMeasurement units;

    public SFGridViewListView(Context context) {
        super(context);
        initPaints();
    }

    public SFGridViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SFGridViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        Typeface hdb = Client.getInstance().getFontLoaderService().getHdbFont();

        textPaintBlack1.setColor(0xff000000);
        textPaintBlack1.setTypeface(hdb);

        textPaintDefaultBoldBlack.setColor(0xff000000);
        textPaintDefaultBoldBlack.setTypeface(Typeface.DEFAULT_BOLD);

        cabooseTextPaint.setColor(0xff000000);
        cabooseTextPaint.setTypeface(hdb);

        greyPaint.setColor(0xffd9d9d9);
        greyPaint.setStyle(Paint.Style.FILL);

        paintColorBlackBlend.setColor(0x40000000);
        paintColorBlackBlend.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density));

        paintEditText.setColor(0xff000000);
        paintEditText.setTextAlign(Paint.Align.CENTER);
        paintEditText.setTypeface(Typeface.DEFAULT_BOLD);

        paintGreyCheckBox.setColor(0xffa6a6a6);
        paintGreyCheckBox.setStyle(Paint.Style.FILL);

        paintWhite.setColor(0xffffffff);
        paintWhite.setStyle(Paint.Style.FILL);
    }

    public void setUnits(UnitsOfMeasurement units) {
        this.units = units;
    }

    public UnitsOfMeasurement getUnits() {
        return units;
    }

    /**
     * "kg" for metric units, otherwise "lbs".
     */
    public String getWeightUnitStr() {
        return getResources().getString(
                UnitsOfMeasurement.METRIC == units ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr);
    }

    /**
     * The scaled image for the URL, or null when it was not loaded yet.
     */
    public Bitmap getBitmap(String url) {
        return bitmaps.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmaps.clear();
    }
}
