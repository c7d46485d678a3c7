/*
 * Entry screen that offers to pair the device or to skip. Pairing needs Bluetooth: if it is off,
 * the system enable dialog opens, and pairing starts only when that returns RESULT_OK and
 * Bluetooth is now on. The pairing screen then opens with its skip button and the non-paired
 * wake-up layout. Skip goes straight to the home screen and closes this one.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

import javax.inject.Inject;

public class BatelliWelcomeActivity extends AdidasToolbarActivity implements View.OnClickListener {
    private static final int ENABLE_BLUETOOTH_REQUEST_CODE = 1000;
    @Inject
    private IntentFactory intentFactory;

    public static Intent createIntent(Context context) {
        return new Intent(context, BatelliWelcomeActivity.class);
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.fitsmart_name);
        hideToolBarHomeButton();
        findViewById(R.id.batelli_welcome_pair_button).setOnClickListener(this);
        findViewById(R.id.batelli_welcome_skip).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batelli_welcome;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.batelli_welcome_pair_button:
                if (PairDeviceBluetoothHelper.checkBluetoothEnabled(this)) {
                    startBatelliPairActivity();
                } else {
                    startActivityForResult(PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent(),
                            ENABLE_BLUETOOTH_REQUEST_CODE);
                }
                break;
            case R.id.batelli_welcome_skip:
                startActivity(intentFactory.createHomeScreen());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A declined dialog, or Bluetooth still off, leaves the user on this screen.
        if (resultCode == RESULT_OK && requestCode == ENABLE_BLUETOOTH_REQUEST_CODE) {
            if (PairDeviceBluetoothHelper.checkBluetoothEnabled(this)) {
                startBatelliPairActivity();
            }
        }
    }

    private void startBatelliPairActivity() {
        Intent intent = BatelliPairingActivity.createIntent(this, true, false);
        // Clearing the task removes this screen and anything beneath it, so back from pairing does
        // not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }
}
