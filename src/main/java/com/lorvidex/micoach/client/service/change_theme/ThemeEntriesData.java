/*
 * Holds a list of theme entries, exposed through a getter only.
 */
package com.lorvidex.micoach.client.service.change_theme;

import java.util.List;

public class ThemeEntriesData {

    private List<ThemeEntryData> entries;

    public List<ThemeEntryData> getEntries() {
        return entries;
    }
}
