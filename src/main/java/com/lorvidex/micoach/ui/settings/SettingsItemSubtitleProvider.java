/*
 * Supplies the subtitle for a settings row, keyed by the screen class that the row opens.
 */
package com.lorvidex.micoach.ui.settings;

public interface SettingsItemSubtitleProvider {

    String getItemSubtitle(Class<?> target);
}
