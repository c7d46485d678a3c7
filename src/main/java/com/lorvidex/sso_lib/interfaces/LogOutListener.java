/*
 * Callback pair for logging out: success carries nothing, and failure carries a
 * SupernovaException.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;

@SuppressWarnings("unused")
public interface LogOutListener {

    public void onLogOutSuccess();

    public void onLogOutError(SupernovaException error);
}
