package com.lorvidex.micoach.client.ui.alert;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Button listener that closes the dialog, then calls the wrapped listener if there is one.
 */
class CloseDialogListenerWrapper implements OnClickListener {

    private final OnClickListener listener;

    CloseDialogListenerWrapper(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
