/*
 * Draws one row of a strength-training grid as square thumbnails, one per column, each a title,
 * circuit preview, movement or end-of-workout card. init binds the row to a components adapter and
 * fixes the geometry, and onMeasure and onDraw both depend on it. onDraw finds the card for each
 * column and clips to that column's square. It then sends each card to a per-type painter that
 * borrows shared paints and a URL-keyed bitmap cache from the parent list view. Touch-down
 * positions are mapped back to a column index for the caller to read. The selected column, taken
 * from the parent adapter, gets a ring-and-dot marker.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.garratia.inuit.android.io.ImageRequest;
import si.garratia.inuit.android.io.ImageRequestAdapter;
import si.garratia.inuit.android.util.Descriptor;

/**
 * Must be a child of an SFGridViewListView whose adapter is an SFGridViewListAdapter, because
 * onDraw casts both without checking.
 */
public class SFTrainingComponentGridView extends View
{
    /**
     * Title-card text sizes, and the width of the title text box, as fractions of the card height;
     * cards are square, so height and width scale alike.
     */
    private static final float COMPONENT_TITLE_CARD_MULTIPLIER_TEXT1 = 0.09859155f; // 70/710
    private static final float COMPONENT_TITLE_CARD_MULTIPLIER_TEXT2 = 0.045774646f; // 65/1420
    private static final float COMPONENT_TITLE_CARD_TEXT_BOUNDS_WIDTH = 0.70422536f;

    /**
     * Selection marker sizes relative to thumbnail height: for a 68 px thumbnail the ring has
     * radius 24.1 px and stroke 9.9 px, so it spans about 19.2 to 29.1 px; the solid dot has
     * radius 15.5 px, leaving a visible gap between dot and ring.
     */
    private static final float TARGET_CIRCLE_RADIUS_MULTIPLIER = 0.35454544f; // 78/220
    private static final float TARGET_CIRCLE_STROKE_MULTIPLIER = 0.14545454f; // 32/220
    private static final float TARGET_CIRCLE_INNER_RADIUS_MULTIPLIER = 0.22727273f; // 50/220

    /**
     * Flat x,y pairs in a 284-unit design space; they are scaled by a box size over 284 and offset
     * by that box's top-left corner to build a closed polygon.
     */
    public static final float[] CHECK_PATH = new float[] { 197,74, 227,105, 122,210, 57,145, 87,114, 123,149 };

    private static final Logger LOGGER = LoggerFactory.getLogger(SFTrainingComponentGridView.class);
    /**
     * Supplies card ids, colours and domain objects for this row; null until init, and onDraw
     * draws nothing while it is null.
     */
    private SFTrainingComponentsAdapter sftAdapter;
    /**
     * Row of the grid this view shows; used with a column to look up cards and compared with the
     * parent adapter's selected row.
     */
    private int rowIndex;
    /**
     * Column hit by the last touch-down, or -1 when it fell outside every thumbnail or no touch
     * has happened.
     */
    private int clickedIdx = -1;
    private int numColumns;
    private int thumbnailMargin;
    /**
     * Edge length of each square card in pixels; also the measured height, plus optional bottom
     * padding.
     */
    private int thumbnailSize;

    /**
     * Card paint built lazily from the first card that needs it and reused for every later card in
     * the row until init resets it.
     */
    private Paint paintColor;

    private float lastTouchX;
    private float lastTouchY;

    /**
     * RGB value chosen by initPaintColor; the circuit preview card fills its whole background with
     * it.
     */
    private int color;

    /**
     * Row width in pixels, used both as measured width and to centre the columns.
     */
    private int width;
    /**
     * Column showing the selection marker, or -1; onDraw overwrites it from the parent adapter on
     * every pass.
     */
    private int selected;
    /**
     * Unit system for the movement card's weight text; the circuit preview card asks the parent
     * for units instead.
     */
    private UnitsOfMeasurement units;
    private SfMediaUrlEntryService mediaUrlEntryService;
    private final boolean hasBottomPadding;
    /**
     * Passed to the asset-image lookup for movement cards.
     */
    private final int genderId;
    private SfMovementInfoService movementInfoService;

    /**
     * Header, footer and footer-widget sizes as fractions of card height; the card is square, so
     * the 284-wide design numbers in the comments apply to height as well.
     */
    private static final float HEADER_PERCENT = 0.18309858f; // 52 of 284.
    private static final float FOOTER_WIDGETS_PERCENT = 0.19366197f; // 55 of 284
    private static final float BOTTOM_PERCENT = 0.28873238f; // 82 of 284

    private static final float EDIT_TEXT_WIDTHS_PERCENT = 0.31690142f; // 90 of 284
    private static final float FOOTER_SIDE_MARGINS_PERCENT = 0.0528169f; // 15 of 284
    private static final float FOOTER_TEXT_WIDTHS_MARGIN = 0.017605634f; // space between
                                                                     // edit text
                                                                     // components
    private static final float FOOTER_WIDGETS_TOP_MARGIN = 0.045774646f; // top margin
                                                                     // within
                                                                     // footer area
                                                                     // of the
                                                                     // widgets

    /**
     * Wraps a text string to a number of lines which fit into a given maximum
     * width.
     * 
     * @param textPaint The paint used to display the text.
     * @param text The string to be drawn.
     * @param width The maximum width of each line of text.
     * @return An array of strings, each properly formatted.
     */
    private static String[] wrapText(TextPaint textPaint, String text, int width)
    {
        // Lets StaticLayout break the text at the given width (line spacing multiplier 1, no extra
        // spacing, no font padding) and then cuts the original string at each line's start and end
        // offsets, so any whitespace at a break stays on the earlier line.
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int count = layout.getLineCount();
        String[] lines = new String[count];
        for (int i = 0; i < count; i++)
        {
            lines[i] = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
        }
        return lines;
    }

    /**
     * Only stores services and flags; init must still be called before the view can measure, draw
     * or map touches.
     */
    public SFTrainingComponentGridView(Context context, SfMovementInfoService movementInfoService, SfMediaUrlEntryService mediaUrlEntryService,
    		boolean hasBottomPadding, int genderId)
    {
        super(context);
        this.mediaUrlEntryService = mediaUrlEntryService;
        this.hasBottomPadding = hasBottomPadding;
        this.movementInfoService = movementInfoService;
        this.genderId = genderId;
    }

    /**
     * Rebinds the view to a row, which lets one view be reused for different rows; clearing
     * paintColor forces the card colour to be rebuilt from the new row's data on the next draw.
     */
    public void init(SFTrainingComponentsAdapter adapter, int rowIndex, int thumbnailSize, int numColumns,
            int thumbnailMargin, int width, UnitsOfMeasurement units)
    {
        sftAdapter = adapter;
        this.rowIndex = rowIndex;
        this.thumbnailSize = thumbnailSize;
        this.numColumns = numColumns;
        this.thumbnailMargin = thumbnailMargin;
        this.units = units;
        paintColor = null; // created from card data while drawing
        this.width = width;
        this.selected = -1;
    }

    /**
     * Has no lasting effect during drawing, because onDraw recomputes the selection from the
     * parent adapter.
     */
    public void setSelected(int column)
    {
        selected = column;
    }

    /**
     * Returning false keeps onDraw running even though the view has no background.
     */
    @Override
    public boolean willNotDraw()
    {
        return false;
    }

    /**
     * Starts from 4 columns of 68 dp thumbnails with 3 dp gaps (at least 1 px) and 33 dp outer
     * margin, then adds as many extra columns as the leftover width allows. At density 1 and width
     * 480: base width 272+33+9 = 314, leftover 480-33-314 = 133, and 133/71 gives 1 more, so 5
     * columns.
     */
    public static int[] getMetrics(int screenWidth, float logicalDensity)
    {
        int retVal[] = new int[3]; // [columns][thumbnail size][thumbnail
                                   // margin]
        // calc thumbnails and determine num columns
        final int minWidth = Math.round(68.0f * logicalDensity);

        retVal[1] = minWidth;

        final int minMargin = Math.round(33f * logicalDensity);
        int thumbnailMargin = Math.round(3.0f * logicalDensity);

        if (thumbnailMargin < 1)
        {
            thumbnailMargin = 1;
        }

        // When the four base columns do not fit, totalWidth ends up equal to screenWidth, so
        // leftoverW is negative and the count stays at 4; four columns is the minimum regardless
        // of screen width.
        int numCols = 4;
        int totalWidth = retVal[1] * 4 + minMargin + thumbnailMargin * 3;
        if (totalWidth > screenWidth)
        {
            totalWidth = retVal[1] * 4 + minMargin + thumbnailMargin * 3;
            if (totalWidth > screenWidth)
            {
                int diff = totalWidth - screenWidth;
                totalWidth -= diff;
            }
        }

        int leftoverW = screenWidth - minMargin - totalWidth;
        if (leftoverW > minWidth + thumbnailMargin)
        {
            int additionalCols = leftoverW / (minWidth + thumbnailMargin);
            numCols += additionalCols;
        }

        retVal[1] = minWidth;
        retVal[0] = numCols;
        retVal[2] = thumbnailMargin;

        return retVal;
    }

    /**
     * Only ACTION_DOWN updates the stored position and column index; later events in the gesture
     * leave them unchanged, and the event still goes to View so normal click handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            clickedIdx = pointToIndex(Math.round(lastTouchX), Math.round(lastTouchY));
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the column from the most recent touch-down; -1 means the touch missed all
     * thumbnails.
     */
    public int getClickedIndex()
    {
        return clickedIdx;
    }

    /**
     * Uses the same centred layout as onDraw. With width 480, 5 columns of 68 and margin 3: total
     * 352, leftover 128, first column at x 64 to 132, second at 135 to 203, so a touch at x 134
     * falls in a gap and returns -1. A hit also needs y inside 0 to thumbnailSize.
     */
    private int pointToIndex(int px, int py)
    {
        int totalWidth = (numColumns * thumbnailSize) + ((numColumns - 1) * thumbnailMargin);
        int leftOverwidth = width - totalWidth;
        int halfLeftOver = leftOverwidth >> 1; // >>1 same as /2
        int x = halfLeftOver;

        Rect rect = new Rect(x, 0, x + thumbnailSize, thumbnailSize);
        int x_increment_amount = thumbnailSize + thumbnailMargin;
        for (int i = 0; i < numColumns; ++i)
        {
            if (rect.contains(px, py))
            {
                return i;
            }

            rect.left += x_increment_amount;
            rect.right += x_increment_amount;
        }
        return -1;
    }

    /**
     * Ignores the parent's measure specs and always reports the width given to init and one
     * thumbnail of height, plus 14 dp when bottom padding was requested.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	int height = thumbnailSize;
    	
    	if(hasBottomPadding)
    	{
    		height += Math.round(14 * getResources().getDisplayMetrics().density);
    	}
        setMeasuredDimension(width, height);
    }

    /**
     * Together with setPressed below, this keeps the view from ever entering a pressed state, so
     * no pressed drawable state is shown on touch.
     */
    @Override
    public boolean isPressed()
    {
        return false;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(false);
    }

    /**
     * Skips all drawing until init has supplied an adapter and while the view has zero width or
     * height.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (sftAdapter == null)
            return;

        Rect realBounds = new Rect();
        getDrawingRect(realBounds);

        Rect clipBounds = canvas.getClipBounds();
        if (realBounds.width() == 0 || realBounds.height() == 0)
            return;

        // Leftover width is split evenly on both sides so the block of columns is centred; a
        // negative leftover moves the first column left of zero.
        int totalWidth = (numColumns * thumbnailSize) + ((numColumns - 1) * thumbnailMargin);
        int leftOverwidth = width - totalWidth;
        int halfLeftOver = leftOverwidth >> 1; // >>1 same as /2
        int x = halfLeftOver;
        Rect r = new Rect();

        // Selection comes from the parent list's adapter on every pass, so a change there shows up
        // at the next redraw of this row.
        SFGridViewListView gvlv = (SFGridViewListView) getParent();
        SFGridViewListAdapter adapter = (SFGridViewListAdapter) gvlv.getAdapter();
        if (rowIndex == adapter.selectedRow)
            selected = adapter.selectedColumn;
        else
            selected = -1;

        // One test for the whole row: if the dirty clip misses the thumbnail band, no column is
        // drawn and x is never advanced.
        boolean doDraw = clipBounds.intersects(clipBounds.left, 0, clipBounds.right, thumbnailSize);
        for (int i = 0; i < numColumns; ++i)
        {
            if (doDraw)
            {
                // A card value of -1 means this grid cell is empty; the column is skipped but x
                // still moves on so later columns keep their positions.
                int card = sftAdapter.getCardFromGrid(i, rowIndex);
                if (-1 != card)
                {
                    r.set(x, 0, x + thumbnailSize, thumbnailSize);

                    // The save/restore pair undoes both the column clip and any clip path a card
                    // painter adds, so one card's clipping cannot affect the next column.
                    canvas.save();
                    if (canvas.clipRect(r))
                    {
                        try
                        {
                            draw(i, card, r, canvas, gvlv);
                        }
                        catch (DataAccessException e)
                        {
                            // A failed data lookup only logs and leaves that card partly drawn;
                            // the rest of the row still draws.
                            LOGGER.error("Error drawing view.", e);
                        }
                    }
                    canvas.restore();
                }

                x += thumbnailSize + thumbnailMargin;
            }
        }
    }

    /**
     * Chooses the painter from the card type encoded in the card value; unknown types draw
     * nothing, though the selection marker is still drawn over that cell.
     */
    private void draw(int colIdx, int card, Rect bounds, Canvas canvas, SFGridViewListView parent)
            throws DataAccessException
    {
        int cardType = SFTrainingComponentsAdapter.getCardType(card);

        switch (cardType)
        {
            case 0: // title card
                drawComponentTitleCard(card, bounds, canvas, parent);
                break;
            case 1: // circuit preview card
                drawCircuitPreviewCard(colIdx, card, bounds, canvas, parent);
                break;
            case 2: // movement card
                drawMovementCard(colIdx, card, bounds, canvas, parent);
                break;
            case 3: // end of workout card
                drawCaboose(bounds, canvas, parent);
                break;
            default:
                break; // unknown = don't draw
        }

        // draw an indicator that the view is selected
        if (selected == colIdx)
        {
            // Drawn after the card so the semi-transparent black marker lies on top of the card
            // contents.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(0xa0000000);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(bounds.height() * TARGET_CIRCLE_STROKE_MULTIPLIER);

            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    bounds.height() * TARGET_CIRCLE_RADIUS_MULTIPLIER, p);

            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    bounds.height() * TARGET_CIRCLE_INNER_RADIUS_MULTIPLIER, p);
        }
    }

    /**
     * Maps the card's colour id to an RGB value; the BLACK entry is swapped for the app's default
     * component colour resource. Sets both color and paintColor.
     */
    private void initPaintColor(int card)
    {
        int colorID = sftAdapter.getColorIDFromCard(card);
        color = TrainingComponentColor.fromId(colorID).getRGBValue();
        if (color == TrainingComponentColor.BLACK.getRGBValue())
            color = getResources().getColor(R.color.workout_sf_training_component_default_color);
        paintColor = new Paint();
        paintColor.setColor(color);
        paintColor.setAntiAlias(true);
    }

    /**
     * Lays out a movement card in a 284-unit design: coloured header with the movement name, grey
     * footer with reps-or-time, optional load and a status box, and the asset image between them.
     * A finished set is darkened and overlaid with a large check mark. Throws if the movement info
     * lookup fails.
     */
    private final void drawMovementCard(int colIdx, int card, Rect bounds, Canvas canvas, SFGridViewListView parent)
            throws DataAccessException
    {
        RectF fbounds = new RectF(bounds);
        float fheight = fbounds.height();
        // Corner radius is 10% of the card height; clipping to this rounded path shapes every
        // later fill and bitmap, and onDraw's restore removes the clip afterwards.
        float radiius = bounds.height() * 0.1f;

        Path path = new Path();
        path.addRoundRect(fbounds, radiius, radiius, Path.Direction.CW);
        path.close();

        canvas.clipPath(path);

        // The grid cell is turned into a flat card index, which then selects the circuit, the
        // movement in it and the set in that movement.
        int cardsIndex = sftAdapter.gridEntryToCardIdx(colIdx, rowIndex);
        Circuit circuit = sftAdapter.getCircuitAtIndex(cardsIndex);
        Movement movement = sftAdapter.getMovementAtIndex(circuit, cardsIndex);
        MovementSet set = sftAdapter.getMovementSetAtIndex(movement, cardsIndex);
        int numSets = circuit.getNumSets();

        canvas.drawColor(0xffefefef);

        // draw header
        // Table Head: 52x284
        float topHeight = fheight * HEADER_PERCENT;
        if (paintColor == null)
        {
            initPaintColor(card);
        }

        canvas.drawRect(fbounds.left, fbounds.top, fbounds.right, fbounds.top + topHeight, paintColor);
        // text is top aligned
        float scaleFactor = fbounds.width() / 284.0f; // all nums are
                                                      // based off 284 width.
        float textWidth = fbounds.width();

        // The header reserves room at the right edge: for several sets, 52 units plus the width of
        // the "set 0 of N" string at 12 units; otherwise a flat 60 units. The movement name is
        // wrapped to what remains.
        if (numSets > 1)
        {
            textWidth -= 52.0f * scaleFactor;
            String msg = UtilsString.paramText(getResources().getString(
                    R.string.kSetXofNStr), "%1", "0");
            msg = UtilsString.paramText(msg, "%2", Integer.toString(numSets));
            parent.textPaintDefaultBoldBlack.setTextSize(12.0f * scaleFactor);
            textWidth -= parent.textPaintDefaultBoldBlack.measureText(msg);
        }
        else
        {
            textWidth -= 60.0f * scaleFactor;
        }

        // The name is drawn at 14 units and cut to at most two lines; the first baseline sits 10
        // units below the top plus the font ascent, so the glyph tops start 10 units down.
        parent.textPaintDefaultBoldBlack.setTextSize(14.0f * scaleFactor);
        SfMovementInfoEntry moveInfo = getMovementInfoFromService(movement.getMovementId());
        String s[] = wrapText(parent.textPaintDefaultBoldBlack, moveInfo.getName(), Math.round(textWidth));
        int end = Math.min(2, s.length);
        float x = fbounds.left + 15.0f * scaleFactor;
        float y = fbounds.top + 10.0f * scaleFactor - parent.textPaintDefaultBoldBlack.ascent();

        for (int i = 0; i < end; ++i)
        {
            canvas.drawText(s[i], x, y, parent.textPaintDefaultBoldBlack);
            y += parent.textPaintDefaultBoldBlack.getFontSpacing();
        }

        // draw footer
        float bottomHeight = fheight * BOTTOM_PERCENT; // Footer: 82x284
        // For a 68 px card the footer is about 19.6 px tall, with 13.2 px widgets placed 3.1 px
        // below its top and 3.6 px from its sides; the first box is 21.5 px wide.
        RectF footerRect = new RectF(fbounds.left, fbounds.bottom - bottomHeight, fbounds.right, fbounds.bottom);
        canvas.drawRect(footerRect, parent.greyPaint);

        // calculate margins within the footer
        float footerWidgetHeight = fheight * FOOTER_WIDGETS_PERCENT; // FooterWidget:
                                                                    // 55x284
        float footerSideMargin = fheight * FOOTER_SIDE_MARGINS_PERCENT; // ~15
        // These margins scale with card height rather than width; for a square card this is the
        // same.
        float footerTopMargin = fheight * FOOTER_WIDGETS_TOP_MARGIN; // ~13
        float footerEtWidth = fheight * EDIT_TEXT_WIDTHS_PERCENT; // 90

        // draw the edit text
        RectF footerWidgetRect = new RectF(footerRect.left + footerSideMargin, footerRect.top + footerTopMargin,
                footerRect.left + footerSideMargin + footerEtWidth, footerRect.top + footerTopMargin
                        + footerWidgetHeight);

        // Zero radii make this an ordinary rectangle drawn with the parent's white paint.
        canvas.drawRoundRect(footerWidgetRect, 0f, 0f, parent.paintWhite);

        // Reps win whenever they are positive; otherwise the time branch runs even when time is
        // also zero, and the formatted duration is still drawn.
        int reps = set.getPrescribedReps();
        int time = set.getPrescribedTime();
        int loadingType = reps > 0 ? 1 : 2;

        parent.paintEditText.setTextSize(footerWidgetHeight * 0.80f);
        Paint.FontMetrics fm = parent.paintEditText.getFontMetrics();
        // Moving the baseline down by half the ascent from the box centre roughly centres the
        // glyphs vertically in the box.
        float textOffsetY = -(fm.ascent * 0.5f);

        switch (loadingType)
        {
            case 1: // reps
                canvas.drawText(Integer.toString(reps), footerWidgetRect.centerX(), footerWidgetRect.centerY()
                        + textOffsetY, parent.paintEditText);
                break;
            case 2: // time
                canvas.drawText(UtilsString.sf_durationToString(time), footerWidgetRect.centerX(),
                        footerWidgetRect.centerY() + textOffsetY, parent.paintEditText);
                break;
            default:
                break;
        }

        // draw load
        int load = set.getPrescribedLoad();
        // The load box is only drawn for a positive load; it sits to the right of the first box,
        // shifted by that box's width plus a gap.
        if (load > 0)
        {
            float offset = footerEtWidth + FOOTER_TEXT_WIDTHS_MARGIN * fheight;
            footerWidgetRect.left += offset;
            footerWidgetRect.right += offset;
            canvas.drawRoundRect(footerWidgetRect, 0f, 0f, parent.paintWhite);

            // bit 4 of the change mask marks a load changed by the user
            boolean userSetWeight = (set.getPrescriptionChangedMask() & 4) != 0;
            // A load the user changed is shown converted and rounded to two decimals; a planned
            // load goes through sf_GetRoundedWeight in grams first and is converted afterwards.
            String weightStr;

            if (units == UnitsOfMeasurement.METRIC)
            {
                if (userSetWeight)
                {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToKg(load), 2));
                }
                else
                {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(
                            load, true)));
                }
            }
            else
            {
                if (userSetWeight)
                {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToLbs(load), 2));
                }
                else
                {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(UtilsMath.sf_GetRoundedWeight(
                            load, false)));
                }
            }

            canvas.drawText(weightStr, footerWidgetRect.centerX(), footerWidgetRect.centerY() + textOffsetY,
                    parent.paintEditText);
        }

        // draw the check mark widget
        footerWidgetRect.right = footerRect.right - footerSideMargin;
        // The status box is a square of widget height, right-aligned inside the footer's side
        // margin.
        footerWidgetRect.left = footerWidgetRect.right - footerWidgetHeight;

        canvas.drawRoundRect(footerWidgetRect, 0f, 0f, parent.paintGreyCheckBox);

        // draw the check mark
        boolean[] done = new boolean[1];
        // getMovementAssetImage reports through done[0] whether the set is finished, besides
        // returning the image URL.
        LOGGER.debug("Get info entry from moment infoservice {} ", System.currentTimeMillis());
       
        final String assetImageUrl = sftAdapter.getMovementAssetImage(set,  mediaUrlEntryService, done, genderId);
        LOGGER.debug("Get info assetimage url {} ", System.currentTimeMillis());
        boolean drawDone = done[0];
       

        // The small check is scaled from the 284-unit design to the status box height and placed
        // at the box's top-left; it is filled with the card colour when done and white otherwise.
        float scale_factor = footerWidgetRect.height() / 284.0f;
        Path checkBoxPath = new Path();
        float x1 = footerWidgetRect.left;
        float y1 = footerWidgetRect.top;
        checkBoxPath.moveTo(CHECK_PATH[0] * scale_factor + x1, CHECK_PATH[1] * scale_factor + y1);
        for (int i = 2; i < CHECK_PATH.length; i += 2)
        {
            checkBoxPath.lineTo(CHECK_PATH[i] * scale_factor + x1, CHECK_PATH[i + 1] * scale_factor + y1);
        }
        checkBoxPath.close();

        canvas.drawPath(checkBoxPath, drawDone ? paintColor : parent.paintWhite);

        // draw the middle image
        Bitmap b = parent.getBitmap(assetImageUrl);
        // On a cache miss the middle area stays empty this pass; an asynchronous load scales the
        // bitmap to card width by the height between header and footer, caches it under the URL in
        // the parent, and postInvalidate triggers a redraw that finds it.
        if (b == null)
        {
            final float tn_height = bounds.height() - topHeight - bottomHeight;
            AdidasImageHelper.loadImageBitmap(getContext(), canvas , assetImageUrl, bounds.width(), Math.round(tn_height),
                    false, new ImageRequestAdapter()
                    {
                        @Override
                        public void onImageLoaded(ImageRequest imageRequest, Descriptor<Bitmap> bitmapDescriptor)
                        {
                            Bitmap bitmap = bitmapDescriptor.getValue();
                            if (bitmap != null)
                            {
                                Bitmap b = Bitmap.createScaledBitmap(bitmap, bounds.width(), (Math.round(tn_height)),
                                        true);
                                if (b != null)
                                {
                                    parent.putBitmap(assetImageUrl, b);
                                    SFTrainingComponentGridView.this.postInvalidate();
                                }
                            }
                        }
                    });
        }
        else
        {
            // The cached bitmap is drawn just below the header, with its top rounded to a whole
            // pixel.
            canvas.drawBitmap(b, bounds.left, (float) Math.round(bounds.top + topHeight), null);
        }

        // For a finished set the whole clipped card is darkened and a card-sized check is drawn
        // using the card's 284-unit scale from its top-left corner.
        if (drawDone)
        {
            canvas.drawColor(0x80000000); // darken

            Path check = new Path();
            x1 = bounds.left;
            y1 = bounds.top;
            check.moveTo(CHECK_PATH[0] * scaleFactor + x1, CHECK_PATH[1] * scaleFactor + y1);
            for (int i = 2; i < CHECK_PATH.length; i += 2)
            {
                check.lineTo(CHECK_PATH[i] * scaleFactor + x1, CHECK_PATH[i + 1] * scaleFactor + y1);
            }
            check.close();
            canvas.drawPath(check, paintColor);
        }
    }
    
    /**
     * Looks up the movement's name entry; any data access failure reaches the card painters and
     * ends in onDraw's log.
     */
    private SfMovementInfoEntry getMovementInfoFromService(long movementId) throws DataAccessException
    {
    	return movementInfoService.findMovementInfoEntryById(movementId);
    }

    /**
     * Paints a filled circle whose diameter equals the card height, then draws three strings from
     * SFComponentTitleCard: the first wrapped at the large size, the other two at the small size,
     * as one block centred in the square. Needs at least three strings back.
     */
    private void drawComponentTitleCard(int card, Rect bounds, Canvas canvas, SFGridViewListView parent)
    {
        // As we're always dealing with square bounds, we can scale using
        // either width or height...
        RectF fbounds = new RectF(bounds);
        float fheight = fbounds.height();

        // The training component is always resolved through the row's first grid entry, whichever
        // column holds the card.
        int cardsIndex = sftAdapter.gridEntryToCardIdx(0, rowIndex);

        if (paintColor == null)
        {
            initPaintColor(card);
        }

        // Draw the circle
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.height() * 0.5f, paintColor);

        TrainingComponent tc = sftAdapter.getTrainingComponent(cardsIndex);
        String s[] = SFComponentTitleCard.getTrainingComponentStrings(tc, getResources());

        float textSize1 = fheight * COMPONENT_TITLE_CARD_MULTIPLIER_TEXT1;
        float textSize2 = fheight * COMPONENT_TITLE_CARD_MULTIPLIER_TEXT2;

        // measure text
        parent.textPaintBlack1.setTextSize(textSize1);
        // The text box is 70.4% of the card height and is centred by placing its left edge at half
        // the leftover height, which works because the bounds are square.
        float width = fheight * COMPONENT_TITLE_CARD_TEXT_BOUNDS_WIDTH;
        String s1[] = wrapText(parent.textPaintBlack1, s[0], Math.round(width));
        float l1height = s1.length * parent.textPaintBlack1.getFontSpacing();

        parent.textPaintBlack1.setTextSize(textSize2);
        float l2height = 2.0f * parent.textPaintBlack1.getFontSpacing();
        float height = l1height + l2height;

        // draw text
        float fx = fbounds.left + ((fheight - width) * 0.5f);
        // The block height counts every wrapped title line at the large spacing plus two lines at
        // the small spacing, and the first baseline adds back the ascent so the block's top lands
        // at the centred position.
        parent.textPaintBlack1.setTextSize(textSize1);
        float fy = fbounds.top + ((fheight - height) * 0.5f) - parent.textPaintBlack1.ascent();
        for (String l : s1)
        {
            canvas.drawText(l, fx, fy, parent.textPaintBlack1);
            fy += parent.textPaintBlack1.getFontSpacing();
        }

        parent.textPaintBlack1.setTextSize(textSize2);
        // After the loop fy is one large spacing past the last title baseline; stepping back one
        // small spacing puts the first subtitle baseline one large minus one small spacing below
        // the last title line.
        fy -= parent.textPaintBlack1.getFontSpacing();
        canvas.drawText(s[1], fx, fy, parent.textPaintBlack1);
        fy += parent.textPaintBlack1.getFontSpacing();
        canvas.drawText(s[2], fx, fy, parent.textPaintBlack1);
    }

    /**
     * Fills the card with the component colour, writes a "circuit preview" heading and the
     * sets-each count, then lists each movement's name and one detail line per set until the text
     * passes the card's bottom. Text in the rounded corners or below the card is clipped. Throws
     * if a movement name lookup fails.
     */
    private final void drawCircuitPreviewCard(int colIdx, int card, Rect bounds, Canvas canvas,
            SFGridViewListView parent) throws DataAccessException
    {
        // As we're always dealing with square bounds, we can scale using
        // either width or height...

        RectF fbounds = new RectF(bounds);
        float fheight = fbounds.height();
        float radiius = bounds.height() * 0.1f;

        Path path = new Path();
        path.addRoundRect(fbounds, radiius, radiius, Path.Direction.CW);
        path.close();

        canvas.clipPath(path);

        int cardsIndex = sftAdapter.gridEntryToCardIdx(colIdx, rowIndex);

        if (paintColor == null)
        {
            initPaintColor(card);
        }

        float scaleFactor = fheight / 284.0f; // all nums are
                                               // based off 284 width.

        canvas.drawColor(color);

        // All sizes are 284-unit design values times height/284; for a 68 px card the scale is
        // about 0.239, so 14 units is about 3.4 px.
        final float textSize10 = 14.0f * scaleFactor;
        final float textSize9 = 13.0f * scaleFactor;
        final float textSize8 = 12.0f * scaleFactor;

        final float sideMargin = 20.0f * scaleFactor;

        // these are temporary paint objects for convenience
        TextPaint p = new TextPaint(parent.textPaintBlack1);
        // Both paints are copies, so changing size, alignment or typeface here leaves the parent's
        // shared paint untouched.
        TextPaint p2 = new TextPaint(parent.textPaintBlack1);

        p.setTextSize(textSize8); // 8pt equivalent
        p.setTextAlign(Paint.Align.RIGHT);

        Resources r = getResources();
        Circuit circuit = sftAdapter.getCircuitAtIndex(cardsIndex);
        // The widest reps string, formatted from the circuit's maximum reps, decides where the
        // load column starts.
        int maxReps = SFCircuitPreviewCard.getMaxReps(circuit);
        String repStr = r.getString(R.string.kReps);
        String longestRepsStr = String.format("%d %s", maxReps, repStr);
        int numSets = circuit.getNumSets();

        String str = UtilsString.paramText(r.getString(R.string.kSetsEach), "%1", Integer.toString(numSets));
        String secsStr = r.getString(R.string.kSecs);

        // draw sets each (right aligned)
        float x = fbounds.right - sideMargin;
        // The right-aligned sets count and the left-aligned heading share one baseline 18 units
        // down.
        float y = fbounds.top + 18.0f * scaleFactor;
        canvas.drawText(str, x, y, p);

        // draw circuit preview (left aligned)
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(textSize10);
        x = fbounds.left + sideMargin;
        canvas.drawText(r.getString(R.string.kCircuitPreviewStr), x, y, p);

        // draw separator
        y = fbounds.top + 52.0f * scaleFactor;
        // The separator at 52 units marks the end of the header band; the movement list starts
        // below it.
        canvas.drawLine(fbounds.left, y, fbounds.right, y, parent.paintColorBlackBlend);

        Collection<Movement> movements = circuit.getMovements();

        // pen size 9 for movements
        p.setTextSize(textSize9);
        p2.setTypeface(Typeface.DEFAULT); // details are not bold
        p2.setTextSize(textSize9); // pen size 9 for details
        p2.setTextAlign(Paint.Align.LEFT);
        float longestRepsStrLen = p2.measureText(longestRepsStr);
        // The load column sits 63 units right of the text margin, unless the widest reps string is
        // over 53 units, in which case it starts 10 units after that string.
        float column2x = x;
        if (longestRepsStrLen > 53.0f * scaleFactor)
        {
            column2x += longestRepsStrLen + 10.0f * scaleFactor;
        }
        else
        {
            // default position
            column2x += 63.0f * scaleFactor;
        }

        float textSize9Height1 = p.getFontSpacing();
        float textSize9Height2 = p2.getFontSpacing();

        for (Movement movement : movements)
        {
            y += 26.0f * scaleFactor; // spacing offset before the next
                                      // movement
            if (y >= fbounds.bottom)
            {
                // Each movement first moves 26 units down; reaching the bottom before its name is
                // drawn stops the whole list.
                break;
            }

            // width is the full grid width - the sideMargins
            SfMovementInfoEntry moveInfo = getMovementInfoFromService(movement.getMovementId());
            // Names may wrap to several lines at the width between the side margins; running out
            // of room only ends the name loop, and the set lines are still laid out below.
            String s[] = wrapText(p, moveInfo.getName(), Math.round(fbounds.width() - (2.0f * sideMargin))); 
            for (String s1 : s)
            {
                canvas.drawText(s1, x, y, p); // render movement in pen size 9
                y += textSize9Height1;
                if (y >= fbounds.bottom)
                {
                    break;
                }
            }

            // Sets are copied into a list so they can be read by position; each movement needs at
            // least numSets sets, or get throws.
            List<MovementSet> sets = new ArrayList<MovementSet>(movement.getMovementSets());
            for (int i = 0; i < numSets; ++i)
            {
                MovementSet set = sets.get(i);
                String text1 = null;
                String text2 = null; // not all movement sets will have load
                String weightStr = null;

                // These values come from the plan rather than from user changes, and planned loads
                // are always rounded before conversion, unlike the movement card.
                int time = set.getPrescribedTimeFromPlan();
                int reps = set.getPrescribedRepsFromPlan();
                int load = set.getPrescribedLoadFromPlan();
                if (load > 0)
                {
                    if (parent.getUnits() == UnitsOfMeasurement.METRIC)
                    {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(
                                load, true))); // true == use metric
                    }
                    else
                    {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(UtilsMath
                                .sf_GetRoundedWeight(load, false))); // false ==
                                                                     // use
                                                                     // standard
                                                                     // measurement
                    }
                }

                if (reps > 0)
                {
                    text1 = String.format("%d %s", reps, repStr);
                    if (load > 0)
                        text2 = String.format("%s %s", weightStr, parent.getWeightUnitStr());
                }
                else if (time > 0)
                {
                    text1 = String.format("%d %s", time, secsStr);
                    if (load > 0)
                        text2 = String.format("%s %s", weightStr, parent.getWeightUnitStr());
                }

                // with no time and no reps nothing is drawn
                if (text1 != null)
                {
                    // Reps take priority over time, and time is shown as a plain number with the
                    // seconds label; a load appears in the second column only alongside reps or
                    // time.
                    canvas.drawText(text1, x, y, p2);
                }

                if (text2 != null)
                {
                    canvas.drawText(text2, column2x, y, p2);
                }
                y += textSize9Height2; // move down
                if (y >= fbounds.bottom)
                {
                    break;
                }
            }

            // An extra 18 units separate movements; passing the bottom here ends the method
            // instead of starting another movement.
            y += 18.0f * scaleFactor; // space before the next movement
            if (y >= fbounds.bottom)
            {
                return;
            }
        }
    }

    /**
     * Paints the end-of-workout card: a white shape with the bottom-right corner square, then the
     * end-of-workout string wrapped and centred in both directions.
     */
    private final void drawCaboose(Rect bounds, Canvas canvas, SFGridViewListView parent)
    {
        float radius = bounds.height() * 0.1f;

        Path path = new Path();
        RectF fbounds = new RectF(bounds);
        float fheight = fbounds.height();
        // Android's eight radii are x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the zeros give the bottom-right corner a square edge.
        float radii[] = new float[] { radius, radius, radius, radius, 0, 0, radius, radius };
        path.addRoundRect(fbounds, radii, Path.Direction.CW);
        path.close();

        // The clip is restored right after the fill, so the text below is not clipped by the
        // rounded shape.
        canvas.save();
        canvas.clipPath(path);

        canvas.drawColor(0xffffffff);

        canvas.restore();

        String str = getResources().getString(R.string.kEndOfWorkoutStr);

        // Text may span the card height minus two 16-unit margins, at 32 units size; the width is
        // re-measured to the widest wrapped line so that block, not the wrap width, is centred
        // horizontally.
        float sideMargin = fheight * 0.056338027f; // 16 of 284
        int maxwidth = Math.round(fheight - sideMargin * 2.0f);

        final float textSize1 = fheight * 0.112676054f; // 32 of 284

        parent.cabooseTextPaint.setTextSize(textSize1);

        String s[] = wrapText(parent.cabooseTextPaint, str, maxwidth);
        maxwidth = 0;
        for (String l : s)
        {
            maxwidth = Math.max(maxwidth, Math.round(parent.cabooseTextPaint.measureText(l)));
        }
        // draw text
        float fx = fbounds.left + ((fbounds.width() - maxwidth) * 0.5f);

        // The block height is line count times font spacing; adding back the ascent turns the
        // centred top edge into the first baseline.
        float lineHeight = parent.cabooseTextPaint.getFontSpacing();
        float textHeightheight = s.length * lineHeight;
        float fy = fbounds.top + ((fheight - textHeightheight) * 0.5f) - parent.cabooseTextPaint.ascent();
        for (String l : s)
        {
            canvas.drawText(l, fx, fy, parent.cabooseTextPaint);
            fy += lineHeight;
        }
    }
}
