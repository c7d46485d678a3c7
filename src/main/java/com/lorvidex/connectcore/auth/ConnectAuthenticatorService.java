/*
 * Bound service through which the system reaches AccountAuthenticator; each bind creates a new
 * authenticator on the application context and returns its binder.
 */
package com.lorvidex.connectcore.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ConnectAuthenticatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Account", "Bind authenticator service");
        AccountAuthenticator authenticator = new AccountAuthenticator(getApplicationContext());
        return authenticator.getIBinder();
    }
}
