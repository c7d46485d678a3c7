/*
 * Shows a dialog-styled screen whose title, body text and OK button label all come from string
 * resource ids passed as intent extras. Callers build the launch intent with createIntent, and
 * onCreateEx reads the same three extras back to fill the injected views. The OK button, the close
 * button and the back key all leave through dismiss, so the caller gets RESULT_OK whichever one
 * the user chose.
 */
package com.lorvidex.micoach.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import roboguice.inject.InjectView;

public class SimpleDialogActivity extends DialogBaseActivity {

    /**
     * These keys are shared by createIntent and onCreateEx, so both sides must use the same
     * constants or the values read back fall to the default of 0.
     */
    private static final String EXTRA_TITLE_RES_ID = "SimpleTextOkButtonDialogActivity.TitleResId";
    private static final String EXTRA_TEXT_RES_ID = "SimpleTextOkButtonDialogActivity.TextResId";
    private static final String EXTRA_OK_BUTTON_TEXT_RES_ID = "SimpleTextOkButtonDialogActivity.OkButtonTextId";

    @InjectView(R.id.tv_content_text)
    private TextView tvContent;

    @InjectView(R.id.btn_ok)
    private TextView btnOk;

    public static Intent createIntent(Context context, @StringRes int titleResId, @StringRes int textResId,
            @StringRes int okButtonText) {
        Intent intent = new Intent(context, SimpleDialogActivity.class);
        intent.putExtra(EXTRA_TITLE_RES_ID, titleResId);
        intent.putExtra(EXTRA_TEXT_RES_ID, textResId);
        intent.putExtra(EXTRA_OK_BUTTON_TEXT_RES_ID, okButtonText);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_dialog_layout;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // A missing extra reads back as 0, so the activity expects to be started through
        // createIntent with real resource ids.
        setTitle(getIntent().getIntExtra(EXTRA_TITLE_RES_ID, 0));
        tvContent.setText(getIntent().getIntExtra(EXTRA_TEXT_RES_ID, 0));

        btnOk.setText(getIntent().getIntExtra(EXTRA_OK_BUTTON_TEXT_RES_ID, 0));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    protected void onCloseButtonClick() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Sets the result before finishing so that a caller waiting for a result receives it.
     */
    private void dismiss() {
        setResult(RESULT_OK);
        finish();
    }
}
