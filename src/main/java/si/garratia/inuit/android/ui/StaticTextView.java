/*
 * Draws read-only text by wrapping it in a StaticLayout and painting it line by line, stopping at
 * a line budget worked out during measuring. onMeasure sizes the view from the text's single-line
 * width and its wrapped height, respects maxLines and the height spec, and stores
 * visibleLineCount. onDraw then wraps the text again at the real content width, draws that many
 * lines and ellipsizes the last one when more lines exist. Text and size changes drop the cached
 * layout, and measuring always drops it afterwards.
 */
package si.garratia.inuit.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import si.garratia.inuit.android.R;

/**
 * A TextView that does not support editing content.
 */
public class StaticTextView extends View {

    private String text;
    /**
     * Number of whole lines that fit in the measured content height; onMeasure sets it and onDraw
     * reads it, so nothing is drawn before the first measure.
     */
    private int visibleLineCount;
    /**
     * Cached wrapping of the text, built lazily by obtainLayout; null means it must be rebuilt.
     */
    private StaticLayout layout;
    private TextPaint paint;
    /**
     * Zero or less means no line limit, and the constructor default is -1.
     */
    private int maxLines;
    private boolean includeFontPadding = true;
    private int gravity;

    public StaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaticTextView);

        String text = a.getString(R.styleable.StaticTextView_android_text);
        if (text != null) {
            setText(text);
        }

        setIncludeFontPadding(a.getBoolean(R.styleable.StaticTextView_android_includeFontPadding, true));
        // When the attribute is absent the default 15 is used as raw pixels, not scaled dp.
        setTextSize(a.getDimensionPixelSize(R.styleable.StaticTextView_android_textSize, 15));
        setTextColor(a.getInt(R.styleable.StaticTextView_android_textColor, Color.BLACK));
        setTextStyle(a.getInt(R.styleable.StaticTextView_android_textStyle, Typeface.NORMAL));
        setMaxLines(a.getInt(R.styleable.StaticTextView_android_maxLines, -1));
        setGravity(a.getLayoutDimension(R.styleable.StaticTextView_android_gravity, Gravity.LEFT));
        a.recycle();
    }

    public String getText() {
        return text;
    }

    public void setCustomTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * Whether the layout includes extra padding above the first line and below the last line.
     * See {@link android.widget.TextView#setIncludeFontPadding(boolean)}
     */
    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
    }

    /**
     * Only {@link Gravity#CENTER} and {@link Gravity#CENTER_HORIZONTAL} center the text; anything else aligns it left.
     */
    private void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setText(String text) {
        // Equal non-null text returns early and keeps the cached layout; null always passes and
        // resets.
        if (text == null || !text.equals(this.text)) {
            this.text = text;
            layout = null;
            requestLayout();
            invalidate();
        }
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        // A new size changes line breaks, so the cached layout is dropped and measuring is redone.
        layout = null;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextStyle(int style) {
        // Derives the styled typeface from the current one, or from the default family when none
        // is set.
        Typeface tf = paint.getTypeface();
        if (tf == null) {
            tf = Typeface.defaultFromStyle(style);
        } else {
            tf = Typeface.create(tf, style);
        }

        paint.setTypeface(tf);
        // now compute what (if any) algorithmic styling is needed
        int typefaceStyle = tf != null ? tf.getStyle() : 0;
        // Style bits that were asked for but that the typeface lacks; e.g. BOLD_ITALIC on a
        // typeface that only has bold leaves ITALIC, so only the -0.25 skew is faked.
        int need = style & ~typefaceStyle;
        paint.setFakeBoldText((need & Typeface.BOLD) != 0);
        paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

        requestLayout();
        invalidate();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Returns any cached layout whatever its width, so a caller needing a given width must null it
     * first, as onMeasure does.
     */
    private StaticLayout obtainLayout(int layoutWidth) {
        if (layout != null) {
            return layout;
        }
        // Padding wider than the view gives a negative width, which is clamped to 0.
        if (layoutWidth < 0) {
            layoutWidth = 0;
        }
        String text = this.text == null ? "" : this.text;
        layout = new StaticLayout(text, 0, text.length(), paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, includeFontPadding);
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // initial width value depending on the width constraints
        int width;
        // EXACTLY takes the spec width; otherwise it is the unwrapped text width plus padding,
        // capped under AT_MOST, e.g. 200px of text, 10+10 padding and AT_MOST 150 gives 150.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // size by content or padded to available space
            width = (int) Layout.getDesiredWidth(text == null ? "" : text, paint) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(MeasureSpec.getSize(widthMeasureSpec), width);
            }
        }
        // initial height value depending on the height constraints
        int height;
        // Font line spacing in pixels, used below to count how many lines fit.
        int lineHeight = paint.getFontMetricsInt(null);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Clears the cache so the text is wrapped at this pass's width, not at one from an
            // earlier pass.
            this.layout = null;
            StaticLayout layout = obtainLayout(width - getPaddingLeft() - getPaddingRight());
            // size by content or padded to available space
            int maxHeight = Integer.MAX_VALUE;
            if (heightMode == MeasureSpec.AT_MOST) {
                maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            // E.g. 5 wrapped lines with maxLines 3 caps the height at the bottom of line index 2
            // plus vertical padding.
            if (maxLines > 0 && layout.getLineCount() > maxLines) {
                // adjust height to show only maxLines
                maxHeight = Math.min(layout.getLineBottom(maxLines - 1) + getPaddingBottom() + getPaddingTop(), maxHeight);
            }
            height = Math.min(maxHeight, layout.getHeight() + getPaddingBottom() + getPaddingTop());
        }

        if (lineHeight == 0) {
            // avoid division by 0
            visibleLineCount = 0;
        } else {
            // Integer division drops a partly visible line, e.g. 100px of content at 30px per line
            // gives 3.
            visibleLineCount = (height - getPaddingBottom() - getPaddingTop()) / lineHeight;
        }

        setMeasuredDimension(width, height);
        // de-reference layout to allow it to be garbage collected, layout might be big
        layout = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // onMeasure released the layout, so the first draw rewraps at the final content width;
        // later draws reuse it.
        StaticLayout layout = obtainLayout(contentWidth);
        int lineCount = layout.getLineCount();
        int visibleLines = Math.min(visibleLineCount, lineCount);
        // When lines are hidden, the last visible line shows the rest of the text in ellipsized
        // form.
        boolean lastLineWithEllipsis = lineCount > visibleLines;
        CharSequence text = layout.getText();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < visibleLines; i++) {
            int lineStart = layout.getLineStart(i);
            // The returned baseline is relative to the layout top, hence the top padding is added
            // to it.
            int baseline = layout.getLineBounds(i, null);
            if (lastLineWithEllipsis && i + 1 == visibleLines) {
                // Takes everything from the start of the last visible line to the end of the text
                // and truncates it at the end to fit contentWidth.
                CharSequence ellipsizedLine = TextUtils.ellipsize(text.subSequence(lineStart, layout.getLineEnd(lineCount - 1)), paint, contentWidth, TextUtils.TruncateAt.END);
                drawTextLine(canvas, ellipsizedLine, 0, ellipsizedLine.length(), x, y + baseline, gravity, contentWidth, paint);
            } else {
                drawTextLine(canvas, text, lineStart, layout.getLineEnd(i), x, y + baseline, gravity, contentWidth, paint);
            }
        }
    }

    /**
     * Similar to {@link Canvas#drawText(CharSequence, int, int, float, float, Paint)}, but skips characters that are
     * neither spaces nor graphic (such as line breaks).
     *
     * @param align      {@link Gravity#CENTER} or {@link Gravity#CENTER_HORIZONTAL} center the line, anything else keeps x
     * @param alignWidth is the width the line is centered in
     */
    private static void drawTextLine(Canvas canvas, CharSequence text, int start, int end, int x, int y, int align, int alignWidth, Paint paint) {
        // Centers by half the spare width, e.g. alignWidth 200 and a 120px line move x by 40.
        if (align == Gravity.CENTER || align == Gravity.CENTER_HORIZONTAL) {
            x += (int) ((alignWidth - paint.measureText(text, start, end)) / 2);
        }
        // Splits the range at each character that is neither a space nor graphic, draws the run
        // before it, moves x by that run's width and skips the character.
        int s = start, e = start;
        while (e < end) {
            char c = text.charAt(e);
            if (!Character.isSpaceChar(c) && !TextUtils.isGraphic(c)) {
                canvas.drawText(text, s, e, x, y, paint);
                // A skipped character at the end leaves nothing more to draw.
                if (e + 1 == end) {
                    return;
                }
                x += paint.measureText(text, s, e); // measure and adjust offset
                s = e + 1;
            }
            e++;
        }
        // Draws the run after the last skipped character, or the whole range when none was
        // skipped.
        canvas.drawText(text, s, e, x, y, paint);
    }

}
