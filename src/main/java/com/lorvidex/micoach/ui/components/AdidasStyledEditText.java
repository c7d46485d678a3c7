/*
 * An edit text that shows its text bold at full opacity and its empty state italic at 90% opacity,
 * switching on every text change. With the showPasswordDrawable attribute it adds a right-hand
 * icon that toggles between hidden and visible password input when tapped, tinting the icon black
 * while the password is visible. The icon tap is tracked from down through moves to up, and
 * resume() hides the password again.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

public class AdidasStyledEditText extends AdidasNewEditText {

    /**
     * Alpha used while the field is empty.
     */
    public static final float EMPTY_ALPHA = 0.9f;

    /**
     * Right-hand compound drawable; non-null only when showPasswordDrawable is true, and used as
     * the marker for password mode.
     */
    private Drawable icon;

    private boolean passwordShowing = false;

    public AdidasStyledEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    public AdidasStyledEditText(Context context) {
        this(context, null);
    }

    public AdidasStyledEditText(Context context, AttributeSet attrs) {
        // Uses the theme attribute as the default style.
        this(context, attrs, R.attr.AdidasStyledEditTextDefaultStyleRef);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdidasStyledEditText, 0, 0);
        try {
            boolean showDrawable = ta.getBoolean(R.styleable.AdidasStyledEditText_showPasswordDrawable, false);
            if (showDrawable) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show_password, 0);

                // Index 2 of getCompoundDrawables is the right-hand drawable set just above.
                icon = getCompoundDrawables()[2];
                setOnTouchListener(new View.OnTouchListener() {

                    // True while a gesture that started on the icon is still over it.
                    private boolean inClick = false;

                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {

                        int motion = event.getAction();
                        // A tap counts only if the down, every move and the up stay inside the
                        // icon area; leaving it cancels the tap for the rest of the gesture.
                        if (motion == MotionEvent.ACTION_DOWN) {
                            if (isInBounds(event)) {
                                inClick = true;
                            }
                        } else if (motion == MotionEvent.ACTION_MOVE && inClick) {
                            if (isInBounds(event)) {
                                inClick = true;
                            } else {
                                inClick = false;
                            }
                        } else if (motion == MotionEvent.ACTION_UP && inClick) {
                            if (isInBounds(event)) {
                                // invert state
                                passwordShowing = !passwordShowing;

                                // Switches input type and icon tint to match the new state.
                                setPasswordShowing(passwordShowing);

                                if (passwordShowing) {
                                    requestFocus();
                                }
                                // Need to redraw the Icon
                                // Only useful if there is an
                                // icon for the password showing
                                // and hidden
                                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                                postInvalidate();
                                // Consumes the up so the toggle tap is not also handled as a tap
                                // in the text.
                                return true;
                            }
                        } else {
                            // Returning false lets the EditText handle the event normally, such as
                            // placing the cursor.
                            return false;
                        }
                        return false;
                    }

                    // The icon area is the right edge, from width minus icon width minus drawable
                    // padding to the full width, over the whole height.
                    private boolean isInBounds(MotionEvent event) {

                        return event.getX() >= (getWidth()
                                - icon.getBounds().width()
                                - getCompoundDrawablePadding())
                                && event.getX() <= (AdidasStyledEditText.this.getWidth())
                                && event.getY() >= 0
                                && event.getY() <= (getHeight());
                    }
                });
            }
        } finally {
            ta.recycle();
        }

        addTextChangedListener(new HintStyleTextWatcher());
        // Starts in the empty style; the watcher switches it once text is entered.
        setAlpha(EMPTY_ALPHA);
    }

    @Override
    public void resume() {
        super.resume();
        // A password field is hidden again on every resume.
        if (icon != null) {
            passwordShowing = false;
            setPasswordShowing(false);
        }
    }

    /**
     * If this is used and there is a drawable resource associated,
     * the showPasswordDrawable should be set to true, otherwise it
     * will either not work or the state of the drawable won't be changed.
     * @param showing
     */
    public void setPasswordShowing(boolean showing) {
        // Both branches keep the text class, put the cursor at the end after changing the input
        // type, and then re-apply the Roboto style through changeFont, since setInputType may
        // replace the typeface for password types.
        if (showing) {
            setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            setSelection(getText().length());
            if (icon != null) {
                icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            setSelection(getText().length());
            if (icon != null) {
                icon.clearColorFilter();
            }
        }
        changeFont(getText());
    }

    /**
     * Empty text gets the italic, dimmed look; any text gets bold at full opacity.
     */
    private void changeFont(CharSequence s) {
        if (s.length() == 0) {
            setTypeface(FontsProvider.roboto(Typeface.ITALIC));
            setAlpha(EMPTY_ALPHA);
        } else {
            setTypeface(FontsProvider.roboto(Typeface.BOLD));
            setAlpha(1);
        }
    }

    /**
     * Re-styles on every change, so the font follows the content as the user types or text is set.
     */
    private class HintStyleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeFont(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
