/*
 * Drives validation for one AdidasValidable view. The constructor seeds an ordered validator list
 * with the format validator for the view's input type, validate runs that list against the view,
 * and the label and icon methods show the outcome. Callers must set the error label for messages
 * to appear. They also call putErrorIcon or clearErrorIconAndHideLabel themselves, because
 * validate only returns a result and may update the label.
 */
package com.lorvidex.micoach.ui.validator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

import java.util.ArrayList;

public class AdidasValidateLogic {

	/**
	 * SUBMIT always shows the failing validator's message, FOCUS_CHANGE shows it only when
	 * mShowErrorLabelOnFocusChangeError is set, and SILENT never does.
	 */
	public enum SOURCE{FOCUS_CHANGE, SUBMIT, SILENT};
	private ArrayList<AdidasValidatorInterface> validators;
	private TextView mErrorLabel;
	private AdidasValidable mElementToValidate;
	private Context mContext;
	private boolean mShowErrorLabelOnFocusChangeError = false;
	
	public AdidasValidateLogic(AdidasValidable elementToValidate, Context context){
		mElementToValidate = elementToValidate;
		mContext = context;
		try {
			// getFormatForInputType returns null for an unmapped type, and addValidator ignores
			// null, so only the list is created.
			addValidator(new AdidasValidator(mContext).getFormatForInputType(mElementToValidate.getType()));
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		}
	}
	
	public void putErrorIcon(){
		mElementToValidate.paintErrorIcon();
	}
	
	public void showLabel(String message) {
		if (this.mErrorLabel != null) {
			if (message != null) {
				// A blank message leaves the label's previous text in place but still makes the
				// label visible. A null message hides the label.
				if (!message.trim().equals(""))
					this.mErrorLabel.setText(message);
				if (this.mErrorLabel.getVisibility() != View.VISIBLE)
					this.mErrorLabel.setVisibility(View.VISIBLE);
			} else {
				if (this.mErrorLabel.getVisibility() != View.GONE)
					this.mErrorLabel.setVisibility(View.GONE);
			}
		}
	}
	
	public void clearErrorIconAndHideLabel() {
		mElementToValidate.paintRightIcon();
		if (this.mErrorLabel != null) {
			if (this.mErrorLabel.getVisibility() != View.GONE)
				this.mErrorLabel.setVisibility(View.GONE);
		}
	}
	
    public boolean validate(SOURCE src) {
    	if(validators !=null){
	    	 for (AdidasValidatorInterface validator : validators) {	    	     
	                 // Each validator receives the view object, not its text. The loop stops at
	                 // the first failure, so only that validator's message is shown.
	                 if (!validator.validate(mElementToValidate)) {
	                	 if(src == SOURCE.SUBMIT || (src == SOURCE.FOCUS_CHANGE && mShowErrorLabelOnFocusChangeError)){
	                		 showLabel(validator.getErrorMessage()); 
	                	 }
	                     return false;
	                 }
	         }
    	}else {
    		//No validators means that the component is valid
    		return true;
    	}
        return true;
    }
    
    public boolean addValidator(AdidasValidatorInterface validator){    	
    	if(validators == null)
    		validators = new ArrayList<AdidasValidatorInterface>();
    	
    	// Duplicates are detected with equals through contains. The method returns true even when
    	// nothing is added.
    	if(validator != null && !validators.contains(validator))
    		validators.add(validator);
    	
    	return true;
    }
    
	public void setErrorLabel(TextView mErrorLabel) {
		this.mErrorLabel = mErrorLabel;
	}

	public ArrayList<AdidasValidatorInterface> getValidators() {
		// Returns the live list, so changes made by callers affect later validation.
		return validators;
	}

	public void setShowErrorLabelOnFocusChangeError(
			boolean mShowErrorLabelOnFocusChangeError) {
		this.mShowErrorLabelOnFocusChangeError = mShowErrorLabelOnFocusChangeError;
	}
}
