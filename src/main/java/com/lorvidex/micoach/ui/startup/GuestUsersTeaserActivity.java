/*
 * Teaser screen for guest users: one button opens sign-up for a result, and the other goes
 * straight to the home screen built by the injected IntentFactory. A successful sign-up result is
 * passed back to this activity's caller and the screen finishes, while leaving with back reports
 * RESULT_CANCELED.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.ui.signup.SignupActivity;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

public class GuestUsersTeaserActivity extends AdidasRoboActivity {

        @Inject
        private IntentFactory intentFactory;
     
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_guest_teaser_screen);
            hideActionBar();
        }

        public void onCreateAccountButtonClick(View v) {
            startActivityForResult(new Intent(getApplicationContext(),
                    SignupActivity.class), 6);
    }

    public void onContinueButtonClick(View v) {
        startActivity(intentFactory.createHomeScreen());
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 matches the sign-up launch above; any other request or result code leaves
        // this screen open.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
	public void onBackPressed() {
    	setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
