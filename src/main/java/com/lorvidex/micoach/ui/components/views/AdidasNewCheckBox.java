/*
 * A checkbox whose box is drawn from two rounded-rectangle drawables held in a StateListDrawable.
 * It also delegates field validation to an AdidasValidateLogic. init creates the validation logic
 * and reads five styleable values: the follow-theme flag, the checked color, the unchecked color,
 * the check-mark color and the disabled alpha. It then builds the checked and unchecked shapes at
 * the size, corner radius and stroke width from the dimension resources and installs them as the
 * button drawable. When the flag is set, the checked color comes from the theme accent instead of
 * attribute 1. The box then registers for theme changes while attached, and themeChanged recolors
 * only the checked shape. Disabled boxes are dimmed through view alpha.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleShapeDrawable;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleShapeWithCheckDrawable;
import com.lorvidex.micoach.ui.validator.AdidasValidable;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;

/**
 * This check box allow to automatically associate a theme attribute to the
 * shape color (theme or normal).
 *
 */
public class AdidasNewCheckBox extends CheckBox implements AdidasValidable, ThemeChangeListener
{
    private static final int NO_STROKE = 0;

    /**
     * Half opacity, used when the disabled-alpha attribute (index 4) is absent.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Read once in init. It decides where the checked color comes from and whether attach and
     * detach register for theme changes.
     */
    private boolean isThemeChangingEnabled;

    /**
     * Created in init and replaceable through setValidateLogic. setErrorLabel, addValidator and
     * validate all go to whichever instance is current at the time of the call.
     */
    private AdidasValidateLogic validateLogic;

    /**
     * Kept so a successful validate can hide the label.
     */
    private TextView tvErrorLabel;

    /**
     * Alpha applied whenever the box is disabled; it starts at the constant and is overwritten
     * from attribute index 4 in init.
     */
    private float disabledAlpha = DISABLED_ALPHA;
    
    /**
     * Held as a field so themeChanged can recolor it. The unchecked shape is local to init and
     * keeps its loaded colors.
     */
    private RoundRectangleShapeWithCheckDrawable checkedDrawable;

    /**
     * Class constructor.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AdidasNewCheckBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public AdidasNewCheckBox(Context context)
    {
        // Both shorter constructors pass the new-checkbox style attribute as defStyle, so a theme
        // can supply the colors.
        this(context, null, R.attr.adidasNewCheckBoxStyle);
    }

    public AdidasNewCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.adidasNewCheckBoxStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle)
    {
        // Created before the attributes are read, so validation works however the styling turns
        // out.
        validateLogic = new AdidasValidateLogic(this, context);

        Resources resources = getResources();

        // Load attributes
        TypedArray array =
                context.obtainStyledAttributes(attributeSet, R.styleable.AdidasNewCheckBox, defStyle,
                        R.style.AdidasNewCheckBox);

        // Set the shape color according to the the fact that the theme changes or not.
        this.isThemeChangingEnabled = array.getBoolean(0, false);

        // Load the other colors.
        int checkedColor =
                isThemeChangingEnabled ? AdidasTheme.accentColor : array
                        .getColor(1, UIHelper.getColor(context, R.color.theme_accent));
        // Unchecked color from index 2, falling back to the off-color resource. Unlike the checked
        // color, it never follows the accent.
        int uncheckedColor =
                array.getColor(2, UIHelper.getColor(context, R.color.adidas_checkbox_off_default_color));
        // Check-mark color from index 3, defaulting to opaque white (ARGB 0xFFFFFFFF).
        int checkColor = array.getColor(3, 0xFFFFFFFF);

        this.disabledAlpha = array.getFloat(4, DISABLED_ALPHA);

        // Released after all five reads; the later code uses only resources.
        array.recycle();

        // Load the size.
        int size = resources.getDimensionPixelSize(R.dimen.adidas_check_box_size);

        // Load the corner radius
        float cornerRadius = resources.getDimension(R.dimen.adidas_check_box_corner_radius);
        // Both shapes use the same size for width and height, so the box is square, and the same
        // corner radius.
        float strokeWidth = resources.getDimension(R.dimen.adidas_check_box_stroke_width);

        // Create the stateful drawable
        StateListDrawable stateDrawable = new StateListDrawable();

        // Create the shapes.
        checkedDrawable = new RoundRectangleShapeWithCheckDrawable(size, size, checkedColor, NO_STROKE, 0, cornerRadius,
                        checkColor);
        RoundRectangleShapeDrawable uncheckedDrawable = new RoundRectangleShapeDrawable(size, size, NO_STROKE,
                        uncheckedColor, strokeWidth, cornerRadius);

        // Configure them
        stateDrawable.addState(new int[] {android.R.attr.state_checked }, checkedDrawable);
        // The negated state id matches whenever the box is not checked, so these two entries cover
        // every state.
        stateDrawable.addState(new int[] {-android.R.attr.state_checked }, uncheckedDrawable);

        // Apply.
        setButtonDrawable(stateDrawable);

        // Covers a box that is already disabled when init runs; later changes go through
        // setEnabled.
        if (!isEnabled())
        {
            setAlpha(disabledAlpha);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Registers only when following the theme. A fixed-color box ignores accent changes.
        if (isThemeChangingEnabled)
        {
            // Attach to change theme events.
            AdidasTheme.addThemeChangeListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Uses the same flag as attach, so registration and removal stay paired.
        if (isThemeChangingEnabled)
        {
            // Detach from change theme events.
            AdidasTheme.removeThemeChangeListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Restores full opacity when enabled, otherwise applies disabledAlpha, for example 0.5
        // with the default.
        setAlpha(enabled ? 1 : disabledAlpha);
    }


    /**
     * Uses validation logic implemented in a more generic form.
     */
    public void setValidateLogic(AdidasValidateLogic validator)
    {
        this.validateLogic = validator;
    }

    @Override
    public boolean setErrorLabel(TextView tvErrorLabel)
    {
        this.tvErrorLabel = tvErrorLabel;
        // Forwards the label to the current validation logic and always returns true.
        this.validateLogic.setErrorLabel(this.tvErrorLabel);
        return true;
    }

    @Override
    public boolean addValidator(AdidasValidatorInterface validator)
    {
        return validateLogic.addValidator(validator);
    }

    /**
     * Forces validation.
     */
    @Override
    public boolean validate(AdidasValidateLogic.SOURCE event)
    {
        // On success, a visible error label is hidden. On failure, the box stops being focusable
        // and then requests focus, as the inline notes describe.
        boolean isValid = validateLogic.validate(event);

        if (isValid)
        {
            // Remove the error label just in case.
            if (tvErrorLabel != null && tvErrorLabel.getVisibility() != View.GONE)
            {
                tvErrorLabel.setVisibility(View.GONE);
            }
        }
        else
        {
            // don't set the focus in the checkbox
            setFocusable(false);
            // set the focus for the checkbox text
            requestFocus();
        }

        return isValid;
    }

    @Override
    public void paintErrorIcon()
    {
        // Intentionally left blank
    }

    @Override
    public void clearErrorIcon()
    {
        // Intentionally left blank
    }

    @Override
    public void paintRightIcon()
    {
        // Intentionally left blank
    }

    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public void themeChanged()
    {
        // Only the checked shape follows the accent. The unchecked shape and the check-mark color
        // stay as loaded in init.
        checkedDrawable.setFillColor(AdidasTheme.accentColor);
    }
}
