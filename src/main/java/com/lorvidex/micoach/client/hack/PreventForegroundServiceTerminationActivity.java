/*
 * Invisible activity that starts AndroidCoachingService by binding to it and closes itself once
 * the connection is made, or at once if binding throws. Window transitions are turned off on
 * resume and after finish, so it opens and closes without animation.
 */
package com.lorvidex.micoach.client.hack;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.lorvidex.micoach.client.coaching.AndroidCoachingService;

public class PreventForegroundServiceTerminationActivity extends Activity {

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            terminate();
        }
    };

    private void noAnimation() {
        // Zero for both resource ids means no enter or exit animation is played.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        noAnimation();
        super.onResume();
    };

    @Override
    public void finish() {
        super.finish();
        noAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final Intent serviceIntent = new Intent(this, AndroidCoachingService.class);

            // binding brings the coaching service up; the activity finishes once connected
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            finish();
        }
    }

    private void terminate() {
        // Posting finish to a Handler on the current thread defers it until the connection
        // callback has returned, instead of finishing from inside that callback.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
