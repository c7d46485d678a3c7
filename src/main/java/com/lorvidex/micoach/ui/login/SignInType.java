/*
 * Sign-in choices that the landing buttons report to their listener.
 */
package com.lorvidex.micoach.ui.login;

public enum SignInType {
    WITH_FB,
    WITH_EMAIL,
    CREATE_NEW_ACCOUNT
}
