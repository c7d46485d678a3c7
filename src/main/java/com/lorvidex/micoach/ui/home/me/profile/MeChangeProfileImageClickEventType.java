/*
 * Int constants for the three profile image actions, equal to the edit spinner's item positions.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MeChangeProfileImageClickEventType {
    int TAKE_A_PHOTO = 0;
    int CHOOSE_FROM_GALLERY = 1;
    int DELETE = 2;
}
