/*
 * Builds AlertDialogs from one shared frame layout that holds a title, a content area, a message
 * view and a close button. Each public create method inflates the frame through
 * generateDialogView, fills it with either an inflated content layout or message text, then hands
 * it to setUpDialog, which wires the close button and wraps the frame in a new AlertDialog. The
 * builder keeps the last dialog and close button in fields, so an instance tracks only what it
 * built most recently. A context must be set, through the one-argument constructor or the
 * four-argument method, before the other create methods run.
 */
package com.lorvidex.micoach.ui.lib.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class AdidasDialogBuilder {

    /**
     * The close listener reads this field when clicked, not when created, so it dismisses
     * whichever dialog this builder built last.
     */
    private AlertDialog mDialog = null;
    private Context mContext = null;
    /**
     * Assigned in setUpDialog from the layout just built; the four-argument create method reads it
     * right after to hide the button.
     */
    private View closeButton;

    public AdidasDialogBuilder(Context context) {
        mContext = context;
    }

    /**
     * For builders that receive their context with each dialog.
     */
    public AdidasDialogBuilder() {
    }

    /**
     * Builds the dialog in the given context; the close button is shown only with
     * showCloseButton.
     */
    public AlertDialog createAdidasDialog(Context context, int contentLayoutId, CharSequence title, boolean showCloseButton) {
        // Kept in the field so the two-argument overload and setUpDialog use it; it also stays in
        // place for later calls on this builder.
        mContext = context;
        AlertDialog dialog = createAdidasDialog(contentLayoutId, title);
        // Hiding works here because setUpDialog has just pointed closeButton at this dialog's own
        // button.
        if (!showCloseButton) {
            closeButton.setVisibility(View.GONE);
        }
        return dialog;
    }

    public AlertDialog createAdidasDialog(int contentLayoutId, CharSequence title) {
        LinearLayout parentLayout = generateDialogView(title, mContext);

        LinearLayout contentLayout = (LinearLayout) parentLayout.findViewById(R.id.content);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root layout parameters from the XML are not applied;
        // the addView below supplies full width and wrap-content height instead.
        View view = layoutInflater.inflate(contentLayoutId, null);
        parentLayout.removeView(view);

        contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return setUpDialog(parentLayout);
    }

    /**
     * Uses the context already stored in mContext, so that context must have been set first.
     */
    public AlertDialog createAdidasDialog(CharSequence title, CharSequence message) {
        LinearLayout layout = generateDialogView(title, mContext);

        TextView messageTextView = (TextView) layout.findViewById(R.id.message);
        // The message view is made visible only in this overload; the content-layout overload
        // leaves it as the frame layout defines it.
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(message);

        return setUpDialog(layout);
    }

    private AlertDialog setUpDialog(View layout) {
        closeButton = layout.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Create the AlertDialog object and return it
        mDialog = builder.create();
        // Zero spacing on every side lets the frame fill the dialog window without extra padding.
        mDialog.setView(layout, 0, 0, 0, 0);

        return mDialog;
    }

    /**
     * Takes the context as an argument, but both callers pass mContext.
     */
    private LinearLayout generateDialogView(CharSequence title, Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_layout, null);

        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        titleTextView.setText(title);
        return layout;
    }
}
