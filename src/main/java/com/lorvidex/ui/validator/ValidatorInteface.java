package com.lorvidex.ui.validator;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

/**
 * Name of the validator interface in the old widget library; the app's validable fields take it
 * as an {@link AdidasValidatorInterface}.
 */
public interface ValidatorInteface extends AdidasValidatorInterface {
}
