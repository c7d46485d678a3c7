/*
 * Builds non-cancelable AlertDialogs that wrap caller content in a shared frame.
 * generateDialogView inflates a titled LinearLayout, and the caller's view goes into the
 * RelativeLayout with id root inside it. One overload inflates the content from a layout id and
 * gives it wrap-content height. The others take a ready view and stretch it to fill the frame.
 */
package com.lorvidex.ui.widget.extension;

import com.lorvidex.micoach.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdidasProgressDialogBuilder {
   
    public  AlertDialog createAdidasProgressDialog(Activity context, int dialogLayoutId, String title,boolean showCloseButton) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = context.getLayoutInflater();

        LinearLayout layout = generateDialogView(title, context);
        RelativeLayout rootLayout = (RelativeLayout) layout.findViewById(R.id.root);
        View view = inflater.inflate(dialogLayoutId, null);
        layout.removeView(view);

        rootLayout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = dialogBuilder.create();
        // Zero spacing on all four sides keeps the dialog from adding padding around the frame.
        dialog.setView(layout, 0, 0, 0, 0);
        // With both cancel paths off, neither the back key nor an outside touch closes the dialog,
        // so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
    
    public AlertDialog createAdidasProgressDialog(final Activity context, View layout, String title, boolean shouldCloseActivity){
    	// The single flag is passed as both the dismiss and the close-activity argument, with no
    	// close-button listener.
    	return createAdidasProgressDialog(context, layout, title, shouldCloseActivity, shouldCloseActivity, null);
    }
    
	public AlertDialog createAdidasProgressDialog(final Activity context, View layout, String title, 
			boolean shouldDismissDialogOnCloseButtonClick, boolean shouldCloseActivityOnCloseButtonClick, View.OnClickListener onCloseButtonClickedListener) {
		LinearLayout dialogFrame = generateDialogView(title, context);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		RelativeLayout contentFrame = (RelativeLayout) dialogFrame.findViewById(R.id.root);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// The caller's view must not have a parent yet, since addView throws if the child is
		// already attached elsewhere.
		contentFrame.addView(layout, layoutParams);

		AlertDialog dialog = dialogBuilder.create();
		dialog.setView(dialogFrame, 0, 0, 0, 0);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	private LinearLayout generateDialogView(String title, final Activity context) {
		final LayoutInflater inflater = context.getLayoutInflater();
		
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_progress_title, null);
		TextView titleTextView = (TextView) layout.findViewById(R.id.title);
		titleTextView.setText(title);
		return layout;
	}

}
