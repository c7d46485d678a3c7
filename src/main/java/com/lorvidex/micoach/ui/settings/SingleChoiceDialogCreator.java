package com.lorvidex.micoach.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;

import java.util.Collection;

/**
 * Helper class for building simple alert dialogs with single choice list
 */
public class SingleChoiceDialogCreator {

    /**
     * Private constructor
     */
    private SingleChoiceDialogCreator() {
        // make utility class constructor private to prevent instantiation
    }

    /**
     * Method creates dialog with single choice list
     *
     * @param ctx
     *            context, which creates initial {@link CustomAlertDialog.Builder} instance
     * @param dialogTitle
     *            dialog title
     * @param selectedItem
     *            index of selected item in list
     * @param fastScrollersEnabled
     *            if <code>true</code> -- a sectioned fast scroller will be used
     * @param selectionCallback
     *            called when list item is selected
     * @param singleChoiceItems
     *            collection of items, which will be displayed
     *
     * @return constructed dialog
     */
    public static Dialog createDialog(
            final Context ctx,
            final String dialogTitle,
            final int selectedItem,
            final boolean fastScrollersEnabled,
            final OnItemSelectedListener selectionCallback,
            final Collection<String> singleChoiceItems)
    {
        // Items keep the collection's iteration order, and the index passed to the callback refers
        // to that order, so pass an ordered collection.
        return createDialog(ctx, dialogTitle, selectedItem, fastScrollersEnabled, selectionCallback,
                singleChoiceItems.toArray(new String[singleChoiceItems.size()]));
    }

    /** @see #createDialog(Context, String, int, boolean, OnItemSelectedListener, Collection) */
    public static Dialog createDialog(
            final Context ctx,
            final String dialogTitle,
            final int selectedItem,
            final boolean fastScrollersEnabled,
            final OnItemSelectedListener selectionCallback,
            final String... singleChoiceItems)
    {
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ctx);

        builder.setTitle(dialogTitle);
        // selectedItem is the index shown as checked when the dialog opens.
        builder.setSingleChoiceItems(singleChoiceItems, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int index) {

                // The callback runs before dismissal, so it can still use the dialog.
                // selectionCallback must not be null because it is called without a check. Any tap
                // closes the dialog, and no buttons are added here.
                selectionCallback.onItemSelected(dialog, index);
                dialog.dismiss();
            }
        }, fastScrollersEnabled);

        return builder.create();
    }

    /**
     * Callback for handling item selection
     */
    public interface OnItemSelectedListener {
        /**
         * Method is executed when item in dialog list is selected
         *
         * @param dialog
         *            dialog instance
         * @param index
         *            index of selected item in list
         */
        void onItemSelected(DialogInterface dialog, int index);
    }
}
