/*
 * Applies the same ticked-if-shown rule as AdidasCheckBoxMandatoryIfVisible, but the check box is
 * supplied at construction and the argument to validate is ignored. An optional reference view can
 * decide visibility in place of the box itself.
 */
package com.lorvidex.micoach.ui.validator;

import android.view.View;
import android.widget.CheckBox;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasCheckBoxMandatoryIfVisibleReference implements AdidasValidatorInterface {

	private String mErrorMessage;
	private CheckBox mCheckBox;
	private View mReferenceView = null;
	
	public AdidasCheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox){
		mErrorMessage = errorMessage;
		mCheckBox = checkbox;
	}
	
	public AdidasCheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox, View referenceView){
		mErrorMessage = errorMessage;
		mReferenceView = referenceView; 
		mCheckBox = checkbox;
	}
	
	public boolean validate(Object value) {
		boolean valid = false;
		
		// With a reference view, that view's visibility decides whether the rule applies, while
		// the checked state still comes from mCheckBox. INVISIBLE fails in both branches.
		if(mReferenceView != null){
			valid = (mReferenceView.getVisibility() == View.GONE || (mReferenceView.getVisibility() == View.VISIBLE && mCheckBox.isChecked()));
		}else{
			valid = (mCheckBox.getVisibility() == View.GONE || (mCheckBox.getVisibility() == View.VISIBLE && mCheckBox.isChecked()));
		}
		
		return valid;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
