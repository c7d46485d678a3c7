package com.lorvidex.ui.validator;

import com.lorvidex.micoach.ui.validator.AdidasValidable;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;

import android.content.Context;

/**
 * Name of the validation logic in the old widget library. Its SOURCE values are those of
 * {@link AdidasValidateLogic}.
 */
public class ValidateLogic extends AdidasValidateLogic {

    public ValidateLogic(AdidasValidable elementToValidate, Context context) {
        super(elementToValidate, context);
    }
}
