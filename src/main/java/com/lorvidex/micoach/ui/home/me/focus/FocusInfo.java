/*
 * Mutable holder of Android resource IDs that describe one running focus zone: card image, name,
 * colour, uppercase name, description text and a medium image. RunningFocusHelper creates one for
 * each zone type with the five-argument constructor and then sets the medium image separately,
 * because the constructor does not take it.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class FocusInfo {

    @DrawableRes
    private int imageResourceId;

    @StringRes
    private int stringResourceId;

    /**
     * Not set by the constructor, so it stays 0 until setMediumImageResourceId is called; a caller
     * that reads it must set it first.
     */
    @DrawableRes
    private int mediumImageResourceId;
    @ColorRes
    private int colorResourceId;

    @StringRes
    private int stringResourceIdUpperCase;

    @StringRes
    private int descriptionStringResId;

    /**
     * Arguments run image, name, colour, uppercase name, description. The parameters are plain
     * ints with no resource annotations, so two swapped IDs compile without any warning.
     */
    public FocusInfo(int imageResourceId, int stringResourceId, int colorResourceId, int stringResourceIdUpperCase, int descriptionStringResId) {
        this.imageResourceId = imageResourceId;
        this.stringResourceId = stringResourceId;
        this.colorResourceId = colorResourceId;
        this.stringResourceIdUpperCase = stringResourceIdUpperCase;
        this.descriptionStringResId = descriptionStringResId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getStringResourceId() {
        return stringResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public void setColorResourceId(int colorResourceId) {
        this.colorResourceId = colorResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setStringResourceId(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    public int getStringResourceIdUpperCase() {
        return stringResourceIdUpperCase;
    }

    public void setStringResourceIdUpperCase(int stringResourceIdUpperCase) {
        this.stringResourceIdUpperCase = stringResourceIdUpperCase;
    }

    public int getDescriptionStringResId() {
        return descriptionStringResId;
    }

    public void setDescriptionStringResId(int descriptionStringResId) {
        this.descriptionStringResId = descriptionStringResId;
    }

    /**
     * This is the only way to fill the medium image, since the constructor leaves it out.
     */
    public void setMediumImageResourceId(int mediumImageResourceId) {
        this.mediumImageResourceId = mediumImageResourceId;
    }

    public int getMediumImageResourceId() {
        return mediumImageResourceId;
    }
}
