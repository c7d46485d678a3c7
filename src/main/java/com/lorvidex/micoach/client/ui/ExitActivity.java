package com.lorvidex.micoach.client.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started in a cleared task to leave the app: it closes itself, and with it the task, at once.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
