package com.lorvidex.micoach.ui.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;
import com.lorvidex.micoach.ui.lib.util.OnTouchListenerRegistry;
import com.lorvidex.micoach.ui.lib.util.OnTouchListenerRegistrySupport;
import com.lorvidex.micoach.ui.lib.widget.DatePicker;
import com.lorvidex.micoach.ui.validator.AdidasValidable;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.micoach.ui.validator.ValidatorDateUtil;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom DatePicker implementation which consists of 3 main elements:
 * <ul>
 * <li>focus consumer view {@link View};
 * <li>text field, based on {@link AdidasValidableEditText} implementation;
 * <li>{@link DatePicker} instance;
 * </ul>
 * <strong>Focus consumer</strong> is stateless view, which is used to force clearing focus from {@link AdidasValidableEditText} instance. It is
 * not focusable by default and is made focusable only to take the focus away from the text field.
 * <strong>Text field</strong> displays the chosen date, triggers focus events, shows the default and error icons and detects click events.
 * <strong>Date picker</strong> is shown or hidden when the text field is clicked.
 * <p/>
 * Eventing
 * <ul>
 * <li>{@link DatePicker} triggers an event when day, month or year is changed. The values are stored in this component and shown in the
 * {@link AdidasValidableEditText}.
 * <li>{@link ForwardDelayedDateChange} forwards the change to the registered listener. While the {@link DatePicker} is still scrolling its value
 * may not be final, so forwarding is delayed and done only once scrolling has finished.
 * </ul>
 * <p/>
 * <p>
 * <ul>
 * <li>Focus events... {@see AdidasNewDatePicker#setupComponent(Context)}
 * <li>Click events... {@see AdidasNewDatePicker#setupComponent(Context)}
 * <li>{@link AdidasValidable} compatibility - standard pattern of every widget in this package.
 * <li>{@link DatePicker} Visibility behavior... {@see AdidasNewDatePicker#setupComponent(Context)}
 * </ul>
 */
public class AdidasNewDatePicker extends FrameLayout implements AdidasValidable, DatePicker.OnDateChangedListener,
        com.lorvidex.micoach.ui.lib.util.OnTouchListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdidasNewDatePicker.class);

    /**
     * Attribute namespace.
     */
    private static final String ANDROID_XMLNS = "http://schemas.android.com/apk/res/android";

    /**
     * Attribute for hint.
     */
    private static final String HINT = "hint";

    /**
     * Value not defined for component.
     */
    private static final int NOT_DEFINED = -1;

    /**
     * Date picker instance which is used for chosing values.
     */
    private DatePicker mDatePicker;

    /**
     * Text box item which displays selected date and handles validation.
     */
    private AdidasValidableEditText mDateEditText;

    /**
     * Fake focusable view, used to take the focus away from the text field.
     */
    private View mFocusConsumer;

    /**
     * Listener to which date changes are forwarded.
     */
    private DatePicker.OnDateChangedListener mForwardingOnDateChangedListener = null;

    /**
     * Event which is used to delay date change event.
     */
    private ForwardDelayedDateChange mDelayedDateChange;

    /**
     * Date object property.
     */
    private int mMonth = NOT_DEFINED;
    /**
     * Date object property.
     */
    private int mYear = NOT_DEFINED;
    /**
     * Date object property.
     */
    private int mDay = NOT_DEFINED;
    /**
     * String date.
     */
    private String dateSetAsString = "";

    /**
     * Reference to handler.
     */
    private Handler mHandler;

    /**
     * Cached rect instance - for performance reasons.
     */
    private Rect tmpRect;

    /**
     * Delegate the focus event, for management purposes.
     */
    private View.OnFocusChangeListener mFocusChangeListener;

    /**
     * Delegate the click event, for management purposes.
     */
    private View.OnClickListener mClickListener;

    /**
     * Temporary variable for temporary locations.
     */
    int positionOnScreen[] = new int[2];

    /**
     * Creates instance of {@link AdidasNewDatePicker} component.
     * 
     * @param context
     *            context
     */
    public AdidasNewDatePicker(Context context) {
        super(context);
        mHandler = new Handler();
        mClickListener = null;
        mFocusChangeListener = null;
        tmpRect = new Rect();
        setupComponent(context);
    }

    /**
     * Creates instance of {@link AdidasNewDatePicker} component.
     * 
     * @param context
     *            context
     * @param attrs
     *            attributes to parse
     */
    public AdidasNewDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        mClickListener = null;
        mFocusChangeListener = null;
        tmpRect = new Rect();
        setupComponent(context);
        // Runs after setupComponent, because setHint ignores the hint until the text field has
        // been inflated.
        setupHint(context, attrs);
    }

    /**
     * Creates instance of {@link AdidasNewDatePicker} component.
     * 
     * @param context
     *            context
     * @param attrs
     *            attributes to parse
     * @param defStyle
     *            style
     */
    @SuppressLint("NewApi")
    public AdidasNewDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new Handler();
        mClickListener = null;
        mFocusChangeListener = null;
        tmpRect = new Rect();
        setupComponent(context);
        setupHint(context, attrs);
    }

    /**
     * Retrieve setup hint.
     * 
     * @param context
     *            context
     * @param attrs
     *            attributes to parse
     */
    private void setupHint(Context context, AttributeSet attrs) {
        // The hint attribute must be a resource reference, read here as "@" followed by the
        // numeric id (e.g. "@1234" gives 1234). A literal hint text would fail the integer parse.
        final String hintAttr = attrs.getAttributeValue(ANDROID_XMLNS, HINT);
        if (hintAttr != null) {
            final String hint = context.getResources().getString(Integer.valueOf(hintAttr.substring(1)));
            setHint(hint);
        }
    }

    /**
     * Get reference to date picker.
     * 
     * @return
     *         {@link DatePicker} instance
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * Setup of date picker component.
     * 
     * @param context
     *            context
     */
    private void setupComponent(Context context) {
        // In the layout editor nothing is inflated and every child field stays null, which is why
        // the methods below null-check them.
        if (!isInEditMode()) {
            // Only a context implementing OnTouchListenerRegistrySupport delivers window-wide
            // touches to onTouch, which closes the picker on taps outside it.
            registerForTouchesIfSupported(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View composedView = inflater.inflate(R.layout.inlayout_new_date_picker, this, true);

            mFocusConsumer = composedView.findViewById(R.id.focusConsumer);
            // The consumer starts unfocusable so it cannot take initial focus away from the text
            // field.
            makeFocusConsumerNotFocusable();

            mDateEditText = (AdidasValidableEditText) composedView.findViewById(R.id.dateEditText);
            mDateEditText.setRequestFocusOnValidationError(false);

            mDateEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

                /*
                 * (non-Javadoc)
                 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
                 */
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Gaining focus makes the consumer unfocusable again, so it never keeps focus
                    // for longer than one hand-off. Losing focus, for example to the consumer,
                    // hides an open picker.
                    if (hasFocus) {
                        makeFocusConsumerNotFocusable();
                    } else {
                        if (mDatePicker != null && mDatePicker.getVisibility() == VISIBLE) {
                            changeDatePickerVisibility(GONE);
                        }
                    }

                    // The outside listener is called after the picker has been handled, because
                    // setOnFocusChangeListener stores it here instead of installing it on this
                    // layout.
                    if (mFocusChangeListener != null) {
                        mFocusChangeListener.onFocusChange(view, hasFocus);
                    }
                }
            });

            // Every click toggles the picker. The keyboard is hidden first so it does not cover
            // the picker.
            mDateEditText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mDatePicker != null) {
                        hideKeyboard(v);

                        // toggle the date picker
                        final int visibilityToSet = mDatePicker.getVisibility() == VISIBLE ? GONE : VISIBLE;
                        changeDatePickerVisibility(visibilityToSet);

                        // The outside click listener is only reached when the picker exists.
                        if (mClickListener != null) {
                            mClickListener.onClick(v);
                        }
                    }
                }
            });

            mDatePicker = (DatePicker) composedView.findViewById(R.id.datePicker);

            // Sets visibility without the scroll and icon steps of changeDatePickerVisibility. The
            // icon is set further down, after the picker is ready.
            setDatePickerVisibility(GONE);

            // Dates after the moment of construction cannot be chosen.
            mDatePicker.setMaxDate(new Date().getTime());

            // With no stored date, the picker wheels start on today's date.
            if (isNullDate()) {
                final Calendar calendar = Calendar.getInstance();
                initDatePicker(mDatePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } else {
                initDatePicker(mDatePicker, mYear, mMonth, mDay);
            }

            // The text field is not focused yet, so this call gives it focus rather than clicking
            // it.
            performClick();

            // Margins are moved only once. A second run would copy the already zeroed margins onto
            // the text field and lose them.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    // Before API 16 the removal method had the older, deprecated name.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    adjustViewMarginsOnFirstLayoutPass();
                }
            });

            updateDefaultIconForDateEditText();
            clearErrorIcon();
        }
    }

    /**
     * Register to receiving touch events.
     * 
     * @param context
     *            activity attached to date picker
     */
    private void registerForTouchesIfSupported(Context context) {
        if (OnTouchListenerRegistrySupport.class.isInstance(context)) {
            OnTouchListenerRegistry registry = ((OnTouchListenerRegistrySupport) context).getOnTouchListenerRegistry();
            if (registry != null) {
                registry.register(this);
            }
        }
    }

    /**
     * @return
     *         {@code true} when {@link DatePicker} is visible, else {@code false}
     */
    private boolean isDatePickerVisible() {
        LOGGER.debug("isDatePickerVisible: {}", (mDatePicker != null && mDatePicker.getVisibility() == VISIBLE));
        return mDatePicker != null && mDatePicker.getVisibility() == VISIBLE;
    }

    /**
     * Helper flow for viewing/hiding date picker visibility.
     * This method executes required actions when {@link DatePicker} visibility state is changing.
     */
    private void changeDatePickerVisibility(int newDatePickerVisibility) {
        // Visibility must change before the scroll is scheduled and before the icon is chosen,
        // because both read the new state.
        setDatePickerVisibility(newDatePickerVisibility);

        if (newDatePickerVisibility == VISIBLE) {
            ensureDatePickerVisibilityOnScreen();
        }

        updateDefaultIconForDateEditText();
    }

    /**
     * Change date picker visibility value.
     * 
     * @param newVisibility
     *            {@link View#VISIBLE}, {@link View#GONE}
     */
    private void setDatePickerVisibility(int newVisibility) {
        // Does nothing if the picker is missing or the visibility is unchanged.
        if (mDatePicker != null && mDatePicker.getVisibility() != newVisibility) {
            mDatePicker.setVisibility(newVisibility);
        }
    }

    /**
     * After the first layout pass, moves the horizontal margins of this view to the text field
     * and clears them on this view.
     */
    private void adjustViewMarginsOnFirstLayoutPass() {
        // The parent must supply MarginLayoutParams, or this cast fails. Example: margins of 16
        // left and 16 right move to the text field, and this view is left with 0 and 0.
        MarginLayoutParams myLayout = (MarginLayoutParams) getLayoutParams();

        if (mDateEditText != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) mDateEditText.getLayoutParams();
            layoutParams.leftMargin = myLayout.leftMargin;
            layoutParams.rightMargin = myLayout.rightMargin;

            /*
             * Reset margins and push them to container.
             */
            myLayout.rightMargin = 0;
            myLayout.leftMargin = 0;

            /*
             * Assign modifications to layouts.
             */
            setLayoutParams(myLayout);
            mDateEditText.setLayoutParams(layoutParams);
        }

        if (mDatePicker != null) {
            // The picker is re-measured against the container, which no longer has horizontal
            // margins.
            mDatePicker.requestLayout();
        }
    }

    /**
     * Ensure that {@link DatePicker} is visible on screen, fully.
     */
    private void ensureDatePickerVisibilityOnScreen() {
        LOGGER.debug("ensureDatePickerVisibilityOnScreen");
        /*
         * Wait for the next draw pass, when the date picker has its size.
         */
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);

                /*
                 * Ask the parents to scroll so that the whole date picker is shown.
                 */
                makeDatePickerFullyVisibleOnScreen();

                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    /**
     * Make date picker fully visible on screen.
     */
    private void makeDatePickerFullyVisibleOnScreen() {
        LOGGER.debug("makeDatePickerFullyVisibleOnScreen");
        // The picker may have been hidden again before this draw.
        if (mDatePicker != null && mDatePicker.getVisibility() == VISIBLE) {
            // The rectangle is in the picker's own coordinates. Passing false lets the parents
            // scroll without jumping immediately.
            tmpRect.left = 0;
            tmpRect.top = 0;
            tmpRect.right = mDatePicker.getWidth();
            tmpRect.bottom = mDatePicker.getHeight();
            mDatePicker.requestRectangleOnScreen(tmpRect, false);
        }
    }

    /**
     * Make focus consumer in the middle of focus events. Making it focusable steals the focus from rest of elements.
     */
    private void removeFocusFromEditText() {
        // The consumer must be focusable before requestFocus, or focus stays on the text field.
        // The text field's focus listener then hides the picker.
        if (mFocusConsumer != null) {
            setFocusConsumerFocusability(true);
            mFocusConsumer.requestFocus();
        }
    }

    /**
     * Mark focus consumer as not focusable. Making it not focusable will give the focus to
     * other elements.
     */
    private void makeFocusConsumerNotFocusable() {
        if (mFocusConsumer != null) {
            setFocusConsumerFocusability(false);
            mFocusConsumer.clearFocus();
        }
    }

    /**
     * Set focusability of fake focus consumer.
     * 
     * @param focusable
     *            focusability
     */
    private void setFocusConsumerFocusability(boolean focusable) {
        if (mFocusConsumer != null) {
            mFocusConsumer.setFocusableInTouchMode(focusable);
            mFocusConsumer.setFocusable(focusable);
        }
    }

    /**
     * Shows the date picker status icon on the right side of the text field:
     * <ul>
     * <li>collapsed - arrow is down.
     * <li>expanded - arrow is inverted.
     * </ul>
     * Error icon is combined with {@link AdidasValidableEditText} view.
     */
    private void updateDefaultIconForDateEditText() {
        if (mDateEditText != null && mDatePicker != null) {

            if (isNullDate()) {
                // The arrow is inverted while the picker is shown.
                mDateEditText.setDefaultIcon(mDatePicker.getVisibility() == VISIBLE ? R.drawable.dropdown_arrow_inverted
                        : R.drawable.dropdown_arrow);

                if (!mDateEditText.isShowingErrorIcon()) {
                    mDateEditText.clearErrorIcon();
                }
            } else {
                mDateEditText.setDefaultIcon(mDatePicker.getVisibility() != GONE ? R.drawable.dropdown_arrow_inverted
                        : R.drawable.dropdown_arrow);

                if (!mDateEditText.isShowingErrorIcon()) {
                    mDateEditText.clearErrorIcon();
                }
            }
        }
    }

    /**
     * Stored only. Focus events come from the text field and are forwarded after the picker's own
     * handling.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mFocusChangeListener = l;
    }

    /**
     * Stored only. It is called from the text field's click handler after the picker has been
     * toggled.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    @Override
    public void setNextFocusDownId(int id) {
        // Focus navigation is set on the text field, because it is the child that actually takes
        // focus.
        if (mDateEditText != null) {
            mDateEditText.setNextFocusDownId(id);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setNextFocusForwardId(int id) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusForwardId(id);
        }
    }

    @Override
    public void setNextFocusLeftId(int id) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusLeftId(id);
        }
    }

    @Override
    public void setNextFocusRightId(int id) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusRightId(id);
        }
    }

    @Override
    public void setNextFocusUpId(int id) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusUpId(id);
        }
    }

    /**
     * Check if date attributes were never set.
     * 
     * @return {@code true} if attributes are default values, otherwise false
     */
    public boolean isNullDate() {
        // A date counts as unset only when all three fields are still -1.
        return getDayOfMonth() == NOT_DEFINED && getMonth() == NOT_DEFINED && getYear() == NOT_DEFINED;
    }

    /**
     * Initialize the date picker with the given date and register this component for its changes.
     * 
     * @param picker
     *            The date picker to initialize.
     * @param year
     *            The initial year.
     * @param monthOfYear
     *            The initial month.
     * @param dayOfMonth
     *            The initial day of the month.
     */
    private void initDatePicker(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        LOGGER.debug("initDatePicker");

        // The adapter sends picker changes to this component's onDateChanged, which updates the
        // text and forwards the change.
        picker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AdidasNewDatePicker.this.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        });
    }

    /**
     * Update fields with date.
     * 
     * @param day
     *            day value
     * @param month
     *            month value
     * @param year
     *            year value
     */
    private void updateTextViewWithDate(int day, int month, int year) {
        // The month is 0-based, as in Calendar.
        mDay = day;
        mMonth = month;
        mYear = year;

        dateSetAsString = ValidatorDateUtil.getDateAsString(year, month, day, getContext());

        if (mDateEditText != null) {
            mDateEditText.setText(dateSetAsString);
            mDateEditText.invalidate();
        }
    }

    /**
     * Set up date editor hint.<br>
     * If {@code null} or {@link TextUtils#isEmpty(CharSequence)} is true,
     * then nothing is set.
     * 
     * @param hint
     *            hint
     */
    public void setHint(String hint) {
        // A null or empty hint leaves the current hint unchanged.
        if (mDateEditText != null && !TextUtils.isEmpty(hint)) {
            mDateEditText.setHint(hint);
        }
    }

    @Override
    public boolean setErrorLabel(TextView errorLabel) {
        // Without a text field (editor preview), the validation methods report success.
        return mDateEditText == null || mDateEditText.setErrorLabel(errorLabel);
    }

    @Override
    public boolean addValidator(AdidasValidatorInterface validator) {
        return mDateEditText == null || mDateEditText.addValidator(validator);
    }

    @Override
    public boolean validate(AdidasValidateLogic.SOURCE source) {
        return mDateEditText == null || mDateEditText.validate(source);
    }

    @Override
    public int getType() {
        // Returns 0 when there is no text field.
        return mDateEditText == null ? 0 : mDateEditText.getInputType();
    }

    @Override
    public void paintErrorIcon() {
        if (mDateEditText != null) {
            mDateEditText.paintErrorIcon();
        }
    }

    @Override
    public void clearErrorIcon() {
        if (mDateEditText != null) {
            mDateEditText.clearErrorIcon();
        }
    }

    @Override
    public void paintRightIcon() {
        if (mDateEditText != null) {
            mDateEditText.paintRightIcon();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The text updates on every change, even while the picker is still scrolling.
        updateTextViewWithDate(dayOfMonth, monthOfYear, year);

        /*
         * While the date picker is still scrolling, forwarding is delayed so only the final value is delivered.
         */
        if (mForwardingOnDateChangedListener != null) {
            // Only the latest pending change is kept.
            if (mDelayedDateChange != null) {
                mHandler.removeCallbacks(mDelayedDateChange);
            }

            // Once scrolling has stopped, the value is forwarded at once.
            if (mDatePicker != null && mDatePicker.isNotScrolling()) {
                mForwardingOnDateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            } else {
                mDelayedDateChange = new ForwardDelayedDateChange(view, year, monthOfYear, dayOfMonth);
                // The check is repeated after 700 ms. If the picker is still scrolling then, this
                // value is dropped.
                mHandler.postDelayed(mDelayedDateChange, 700L);
            }
        }
    }

    /**
     * Register callback to be invoked when the date is changed.
     * 
     * @param callBack
     *            The callback that will run
     */
    public void setOnDateChangedListener(DatePicker.OnDateChangedListener callBack) {
        mForwardingOnDateChangedListener = callBack;
    }

    /**
     * Get date as text.
     * 
     * @return
     *         the date text shown in the text field
     */
    public String getDateAsText() {
        return dateSetAsString;
    }

    /**
     * Update the current date.
     * 
     * @param day
     *            The day of the month.
     * @param month
     *            The month which is
     *            {@link java.util.Calendar#JANUARY JANUARY} to
     *            {@link java.util.Calendar#DECEMBER DECEMBER}.
     * @param year
     *            The year.
     * @see #isNullDate()
     */
    public void updateDate(int day, int month, int year) {
        // Only the stored fields and the text change. The picker wheels are not moved, and the
        // forwarding listener is not called.
        mYear = year;
        mMonth = month;
        mDay = day;

        updateTextViewWithDate(day, month, year);
    }

    /**
     * Get the day of the month.
     * 
     * @return int day of month
     */
    public int getDayOfMonth() {
        return mDay;
    }

    /**
     * Get the month from 0 to 11.
     * 
     * @return int month
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * Get the year.
     * 
     * @return int year
     */
    public int getYear() {
        return mYear;
    }

    /**
     * Captures the values at scheduling time, so the value forwarded is the one that was current
     * when it was posted.
     */
    public class ForwardDelayedDateChange implements Runnable {

        DatePicker view;
        int year;
        int monthOfYear;
        int dayOfMonth;

        public ForwardDelayedDateChange(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            super();
            this.view = view;
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
        }

        @Override
        public void run() {
            // The listener may have been cleared or the picker may be scrolling again by the time
            // this runs.
            if (mForwardingOnDateChangedListener != null && mDatePicker != null && mDatePicker.isNotScrolling()) {
                mForwardingOnDateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        }

    }

    /**
     * When calendar display is being viewed.
     * 
     * @return {@code true} when date picker is displayed, else {@code false}
     */
    public boolean isOpen() {
        LOGGER.debug("isOpen: {}", (mDatePicker != null && mDatePicker.getVisibility() == VISIBLE));
        return mDatePicker != null && mDatePicker.getVisibility() == VISIBLE;
    }

    /**
     * The first call focuses the text field. A call while it is focused clicks it, which toggles
     * the picker. Focusing counts as a click.
     */
    @Override
    public boolean performClick() {
        LOGGER.debug("performClick");
        boolean clicked = false;
        if (mDateEditText != null) {
            if (!mDateEditText.isFocused()) {
                mDateEditText.requestFocus();
                clicked = true;
            } else {
                clicked = mDateEditText.performClick();
            }
        } else {
            clicked = super.performClick();
        }

        return clicked;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable wholeBundle = super.onSaveInstanceState();

        // When there is no picker, VISIBLE is saved.
        return new AdidasDatePickerSavedState(wholeBundle,
                mDatePicker != null ? mDatePicker.getVisibility() : View.VISIBLE,
                mYear, mMonth, mDay);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state this class did not write is passed straight to the superclass.
        if (!(state instanceof AdidasDatePickerSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            // Runs before updateDate formats the restored date into the text field.
            ValidatorDateUtil.restartDateFormat();

            AdidasDatePickerSavedState ss = (AdidasDatePickerSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // Any saved value other than VISIBLE is restored as GONE.
            if (ss.datePickerVisibility != NOT_DEFINED && mDatePicker != null) {
                mDatePicker.setVisibility(ss.getDatePickerVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }

            mYear = ss.getYear();
            mMonth = ss.getMonth();
            mDay = ss.getDay();

            if (!isNullDate()) {
                updateDate(mDay, mMonth, mYear);
            }
        }
    }

    /**
     * We are supporting saving {@link DatePicker} visibility value and the date through screen
     * rotations or other state restoration scenarios.
     * 
     */
    public static class AdidasDatePickerSavedState extends BaseSavedState {

        /**
         * Parcel order is visibility, year, month, day. writeToParcel and the parcel constructor
         * must stay in the same order.
         */
        private int datePickerVisibility = NOT_DEFINED;
        private int year;
        private int month;
        private int day;

        private AdidasDatePickerSavedState(Parcel in) {
            super(in);

            datePickerVisibility = in.readInt();
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
        }

        AdidasDatePickerSavedState(Parcelable wholeBundle, int datePickerVisibility, int year, int month, int day) {
            super(wholeBundle);

            this.year = year;
            this.month = month;
            this.day = day;

            this.datePickerVisibility = datePickerVisibility;
        }

        public int getDatePickerVisibility() {
            return datePickerVisibility;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(datePickerVisibility);
            out.writeInt(year);
            out.writeInt(month);
            out.writeInt(day);
        }

        /**
         * Parcelable requires this CREATOR field to rebuild the state.
         */
        public static final Parcelable.Creator<AdidasDatePickerSavedState> CREATOR = new Parcelable.Creator<AdidasDatePickerSavedState>() {
            @Override
            public AdidasDatePickerSavedState createFromParcel(Parcel in) {
                return new AdidasDatePickerSavedState(in);
            }

            @Override
            public AdidasDatePickerSavedState[] newArray(int size) {
                return new AdidasDatePickerSavedState[size];
            }
        };
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Only the first touch down of a gesture counts, and only while the picker is open.
        // Touches inside the text field or the picker are left to them.
        if (isDatePickerVisible() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // These coordinates are compared with window positions, so the registry must deliver
            // events in window coordinates.
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            if (!isInside(x, y, mDateEditText) && !isInside(x, y, mDatePicker)) {
                removeFocusFromEditText();
            }
        }
    }

    /**
     * Checks if (x,y) point is inside the view.
     * 
     * @param x
     *            point x coordinate
     * @param y
     *            point y coordinate
     * @param view
     *            view
     * @return true if point is inside the view, otherwise false
     */
    private boolean isInside(final int x, final int y, final View view) {
        boolean result = false;
        if (view != null) {
            // The shared array is reused on every call to avoid allocating inside touch handling.
            view.getLocationInWindow(positionOnScreen);
            // The bounds are inclusive. For a view at x=10 with width 100, x values from 10 to 110
            // count as inside.
            if (positionOnScreen[0] <= x &&
                    x <= positionOnScreen[0] + view.getWidth() &&
                    positionOnScreen[1] <= y &&
                    y <= positionOnScreen[1] + view.getHeight()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Display error label on focus change or not.
     * 
     * @param showErrorLabel
     *            true or false
     */
    public void setShowErrorLabelOnFocusChangeError(boolean showErrorLabel) {
        if (mDateEditText != null) {
            mDateEditText.setShowErrorLabelOnFocusChangeError(showErrorLabel);
        }
    }

    /**
     * Validate on focus change or not.
     * 
     * @param validate
     *            true or false
     */
    public void setValidateOnFocusChange(boolean validate) {
        if (mDateEditText != null) {
            mDateEditText.setValidateOnFocusChange(validate);
        }
    }

    private void hideKeyboard(View v) {
        LOGGER.debug("hideKeyboard");
        if (v != null) {
            // "input_method" is the name of the InputMethodManager system service.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean isFocused() {
        // Reports the text field's focus, since this layout itself never holds focus here.
        return mDateEditText != null && mDateEditText.isFocused();
    }
}
