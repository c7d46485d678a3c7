package com.lorvidex.micoach.client.ui.common.listitems;

/**
 * Told when a list item's choice dialog is closed.
 */
public interface ListChoiceObserver {

    void listItemDismissed();
}
