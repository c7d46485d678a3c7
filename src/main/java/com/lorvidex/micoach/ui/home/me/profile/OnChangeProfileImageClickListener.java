package com.lorvidex.micoach.ui.home.me.profile;

/**
 * Interface for change profile image option click.
 */
public interface OnChangeProfileImageClickListener
{
    /**
     * event must be one of the values allowed by MeChangeProfileImageClickEventType.
     */
    void onChangeProfileImageAction(@MeChangeProfileImageClickEventType int event);
}
