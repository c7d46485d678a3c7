/*
 * Base for a text field paired with a ValidationLayout indicator. Subclasses name the layout, the
 * two child ids, the validation type and which listeners to attach; init reads these during
 * construction, inflates the layout into this view and hooks itself to the field. Focus loss, text
 * edits and forceValidation all funnel into validateData, which shows the indicator when
 * validation is enabled and reports the result to the ValidationListener. After
 * enableDoneKeyboardAction is called, the keyboard's done or enter action is forwarded to an
 * OnDoneActionListener, and both listeners are dropped on detach.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewEditText;

public abstract class SignInValidationLayout extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private static final int EMPTY = 0;

    /**
     * Off until enableDataValidation(true) is called; it controls only visibility of the
     * indicator, not whether checks run.
     */
    protected boolean enableDataValidation;
    private AdidasNewEditText editTextControl;
    protected ValidationLayout validationLayout;
    private ValidationListener validationListener;
    private OnDoneActionListener onDoneActionListener;

    public SignInValidationLayout(Context context) {
        this(context, null);
    }

    public SignInValidationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain to this one, and the four-argument one calls
     * init itself, so init runs once per instance.
     */
    public SignInValidationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignInValidationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        validationListener = null;
        onDoneActionListener = null;
    }

    /**
     * Called from the constructor, so the abstract getters run before subclass fields are
     * initialised and must return constants, as the subclasses here do. A missing id or a view of
     * another type makes the cast or the listener setup fail here.
     */
    private void init() {
        inflate(getContext(), getLayoutResourceId(), this);
        editTextControl = (AdidasNewEditText) findViewById(getEditTextControlId());
        validationLayout = (ValidationLayout) findViewById(getValidationLayoutId());

        if(isFocusChangeListenerNeeded()) {
            editTextControl.setOnFocusChangeListener(this);
        }

        if(isTextWatcherNeeded()){
            editTextControl.addTextChangedListener(this);
        }
    }

    public void resume() {
        editTextControl.resume();
    }

    /**
     * INVISIBLE keeps the indicator's space while it waits for the first check; GONE removes that
     * space, so the field sits without a gap when validation is off.
     */
    public void enableDataValidation(boolean enableDataValidation){
        this.enableDataValidation = enableDataValidation;
        validationLayout.setVisibility(enableDataValidation ? View.INVISIBLE : View.GONE);
    }

    protected abstract ValidationType getValidationType();

    protected abstract int getLayoutResourceId();

    protected abstract boolean isFocusChangeListenerNeeded();

    protected abstract boolean isTextWatcherNeeded();

    protected abstract int getValidationLayoutId();

    protected abstract int getEditTextControlId();

    public void setValidationListener(ValidationListener validationListener){
        this.validationListener = validationListener;
    }

    public void setText(String text){
        if(editTextControl != null){
            editTextControl.setText(text);
        }
    }

    public void setEditHint(@StringRes int hintResourceId){
        if (editTextControl != null) {
            editTextControl.setHint(hintResourceId);
        }
    }

    /**
     * Falls back to an empty string when there is no field or no text.
     */
    public String getText(){
        return editTextControl != null && editTextControl.getText() != null ?  editTextControl.getText().toString() : "";
    }

    /**
     * Returns false, not true, when the field or its text is missing.
     */
    public boolean isEditTextEmpty(){
        return editTextControl != null && editTextControl.getText() != null && editTextControl.getText().length() == EMPTY;
    }

    public void hideKeyboard(){
        UIHelper.hideKeyboard(editTextControl);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            validateData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //NOP
    }

    @Override
    public void afterTextChanged(Editable s) {
        validateData();
    }

    /**
     * The indicator is made visible only when validation is enabled. The check itself, which also
     * updates the indicator lines, runs only when a ValidationListener is set; with none, nothing
     * is checked.
     */
    private void validateData(){
        if(enableDataValidation) {
            validationLayout.setVisibility(View.VISIBLE);
        }

        if (validationListener != null) {
            validationListener.onDataValidated(validationLayout.validateData(editTextControl, getValidationType()) , getValidationType());
        }
    }

    public void forceValidation(){
        validateData();
    }

    public void enableDoneKeyboardAction(OnDoneActionListener onDoneActionListener){
        this.onDoneActionListener = onDoneActionListener;

        if(editTextControl != null) {
            editTextControl.setOnEditorActionListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Passes when there is no event or the event is a key-down, and the key is Enter or the
        // action is done or IME_NULL. A hardware Enter sends a down and then an up, and only the
        // down passes, so the listener fires once per press.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {
            if (onDoneActionListener != null) {
                onDoneActionListener.onDoneAction();
            }
        }

        // Returning false lets the field's default handling of the action still run.
        return false;
    }

    public void setImeOptions(int imeOptions){
        if(editTextControl != null) {
            editTextControl.setImeOptions(imeOptions);
        }
    }

    public void requestFocusOnEditText(){
        editTextControl.requestFocus();
    }

    /**
     * Hook for subclasses; PasswordValidationLayout overrides it to mask the password.
     */
    public void hideEditTextCharacters(){
        //NOP
    }

    public interface ValidationListener{
        void onDataValidated(boolean isDataValid, ValidationType validationType);
    }

    public interface OnDoneActionListener{
        void onDoneAction();
    }
}
