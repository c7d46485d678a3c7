/*
 * Base login screen that the authenticator's intent opens. It reads a user name and password,
 * exchanges them for tokens on a background task and hands the result to AccountManager. The
 * access token is cached under AccountAuthenticator.TOKEN_TYPE_DEFAULT and the refresh token
 * becomes the account password, the same places AccountAuthenticator and AccessToken read them
 * from. The layout must provide username, password and login views.
 */
package com.lorvidex.connectcore.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvidex.common.configuration.AndroidSharedPreferencesPriorityReader;
import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.R;
import com.lorvidex.connectcore.configuration.ConnectConfiguration;
import com.lorvidex.connectcore.pingfederate.CloudPFApiFactory;
import com.lorvidex.connectcore.pingfederate.OpenAuthApi;
import com.lorvidex.connectcore.pingfederate.PingFederateApiFactory;
import com.lorvidex.connectcore.pingfederate.Tokens;

import java.io.IOException;

public abstract class AuthenticatorActivity extends AccountAuthenticatorActivity {

    private static final String CLIENT_ID = "<CLIENT_ID>";
    /**
     * Token type sent in the login request. It is not the key tokens are cached under, which is
     * AccountAuthenticator.TOKEN_TYPE_DEFAULT.
     */
    private static final String TOKEN_TYPE_DEFAULT = "jwt";
    private static final String VALIDATOR_ID = "scv4oauth";

    private AccountManager mAccountManager;
    private String mAccountType;

    private EditText mUserField;
    private EditText mPassField;
    private Button mButton;

    private OpenAuthApi mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        mAccountType = getIntent().getStringExtra(AccountAuthenticator.EXTRA_ACCOUNT_TYPE);
        mAccountManager = AccountManager.get(this);

        // service type 1 is PingFederate, 0 is Cloud PingFederate
        int serviceType = getCurrentServiceType();
        if (serviceType == 1) {
            mApi = new PingFederateApiFactory(Environment.STAGING).build();
        } else if (serviceType == 0) {
            mApi = new CloudPFApiFactory().build();
        }

        mUserField = (EditText) findViewById(R.id.username);
        mPassField = (EditText) findViewById(R.id.password);
        mButton = (Button) findViewById(R.id.login);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit() {

        // The field text is read here on the main thread, before the task starts, because views
        // must not be touched from doInBackground.
        final String userName = mUserField.getText().toString();
        final String userPass = mPassField.getText().toString();

        new AsyncTask<Void, Void, Intent>() {

            @Override
            protected Intent doInBackground(Void... params) {

                Tokens tokens = null;
                try {
                    // Password-grant login run off the main thread. An I/O failure or a null body
                    // yields null, so onPostExecute returns early and the screen stays open.
                    tokens = mApi.login(CLIENT_ID, userName, userPass, "password", VALIDATOR_ID, TOKEN_TYPE_DEFAULT, null).execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tokens == null) {
                    return null;
                }
                Intent res = new Intent();
                res.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
                res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
                res.putExtra(AccountManager.KEY_AUTHTOKEN, tokens.getAccessToken());
                // The refresh token travels under KEY_PASSWORD so that finishLogin stores it as
                // the account password.
                res.putExtra(AccountManager.KEY_PASSWORD, tokens.getRefreshToken());

                return res;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                if (intent == null) {
                    return;
                }
                finishLogin(intent);
            }
        }.execute();
    }

    /**
     * Only when the launching intent carries EXTRA_IS_ADDING_NEW_ACCOUNT, which addAccount sets,
     * is the account created and the access token cached. Otherwise only the password is replaced
     * and the access token is not cached, so a later getAuthToken refreshes from the new password.
     */
    private void finishLogin(Intent intent) {
        String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        String accountPassword = intent.getStringExtra(AccountManager.KEY_PASSWORD);
        final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

        if (getIntent().getBooleanExtra(AccountAuthenticator.EXTRA_IS_ADDING_NEW_ACCOUNT, false)) {
            String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            mAccountManager.addAccountExplicitly(account, accountPassword, null);
            mAccountManager.setAuthToken(account, AccountAuthenticator.TOKEN_TYPE_DEFAULT, authtoken);
        } else {
            mAccountManager.setPassword(account, accountPassword);
        }

        // Passing the extras completes the AccountAuthenticatorResponse from the launching intent,
        // so the AccountManager caller receives the name, type and token.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    private int getCurrentServiceType() {
        ConnectConfiguration config = new ConnectConfiguration(new AndroidSharedPreferencesPriorityReader(this, "connect_prefs"));
        int serviceType = config.getService();
        // A service type of -1 is treated as missing and stops onCreate with an exception.
        if (serviceType == -1) {
            throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.service");
        }
        return serviceType;
    }

}
