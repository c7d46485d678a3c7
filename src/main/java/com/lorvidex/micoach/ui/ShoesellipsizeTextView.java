/*
 * Text view that shortens its text to fit its width whenever its size changes. It drops characters
 * from the end one at a time and appends an ellipsis and an optional suffix, until the measured
 * width fits. It remembers both the full source text and the text it last displayed, so a later
 * resize re-truncates from the full text, not from the already shortened one. Within this class,
 * onSizeChanged is the only place where truncation runs.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class ShoesellipsizeTextView extends AdidasNewTextView {

    private final static String THREE_DOTS = "\u2026"; // Ellipsis character
    private String postTruncateString;
    /**
     * Full text as last set from outside; displayedText is the truncated text this view last set
     * itself.
     */
    private String sourceText;
    private String displayedText;

    public ShoesellipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShoesellipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoesellipsizeTextView(Context context) {
        super(context);
    }

    private String nonNull(String str) {
        return str != null ? str : "";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint p = getPaint();
        String text = getText().toString();
        // A match means the view still shows its own truncated output, so the full text is
        // restored; any other text was set from outside and becomes the new source.
        if (text.equals(displayedText)) {
            text = sourceText;
        } else {
            sourceText = text;
        }

        String combinedText = text + nonNull(postTruncateString);
        String truncatedText = combinedText;
        // Width available for text, excluding horizontal padding.
        int targetLength = w - (getPaddingLeft() + getPaddingRight());
        float currentLength = UIHelper.getTextWidth(combinedText, p);

        int numberOfCharacters = 0;

        int length = text.length();

        // Stop once the whole text has been cut away, even if it still doesn't fit
        while (currentLength > targetLength && numberOfCharacters < length) {
            // Example: for text "Running" and suffix " 2", the tries are "Runnin… 2", then "Runni…
            // 2", and so on down to "… 2". The ellipsis appears only once a cut is needed.
            truncatedText = text.substring(0, length - ++numberOfCharacters) + THREE_DOTS + nonNull(postTruncateString);
            currentLength = UIHelper.getTextWidth(truncatedText, p);
        }

        // Stored before setText so the next size change can recognise its own output.
        displayedText = truncatedText;
        setText(truncatedText);
    }

    /**
     * Sets suffix added to the view. This string will be added after the
     * truncated text and is taken into account in truncation calculations.
     */
    public void setPostTruncateString(String postTruncateString) {
        this.postTruncateString = postTruncateString;
    }

}
