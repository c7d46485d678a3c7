/*
 * Launches an activity for an implicit action on behalf of a caller and hands the result back,
 * either to the calling activity or to a named service. Callers build the launch intent with one
 * of the createStartIntent overloads. onCreate starts the target for a result, and
 * onActivityResult packs the result and request codes into a new intent, then finishes the proxy.
 * A flag written in onSaveInstanceState stops a recreated instance from launching the target a
 * second time.
 */
package com.lorvidex.micoach.easysensor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyActivity extends Activity
{
    /** Logger object */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyActivity.class);
    
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_CALLBACK_CLASS = "EXTRA_CALLBACK_CLASS";
    /**
     * The request and result code keys are public because receivers read them from the forwarded
     * intent.
     */
    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    private static final int DEFAULT_REQUEST_CODE = 0;
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT";
    private static final String EXTRA_ALREADY_HANDLED = "EXTRA_ALREADY_HANDLED";
    
    /**
     * Both fields are restored from the launch intent on every onCreate, including after
     * recreation, so onActivityResult still has them after the activity has been rebuilt.
     */
    private String action;
    private Class<?> callbackClass;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        boolean alreadyHandled = false;
        // savedInstanceState is non-null only when the activity is being recreated. A true flag
        // means the target was already launched before the earlier instance was destroyed.
        if (savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_ALREADY_HANDLED, false))
        {
            alreadyHandled = true;
        }
        
        if (intent != null)
        {
            // This is null when the intent was built by the overload without a callback class,
            // which selects the setResult path later.
            callbackClass = (Class<?>) intent.getSerializableExtra(EXTRA_CALLBACK_CLASS);
            action = intent.getStringExtra(EXTRA_ACTION);
            if (alreadyHandled == false)
            {
                // If the extra is absent, the request code falls back to 0.
                int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, DEFAULT_REQUEST_CODE);
                
                Intent startingIntent = new Intent(action);
                startActivityForResult(startingIntent, requestCode);
            }
        }
        else
        {
            // Without an intent there is no action to launch, so the proxy closes immediately.
            finish();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored every time state is saved, so a recreated proxy waits for the pending result
        // instead of starting the target again.
        outState.putBoolean(EXTRA_ALREADY_HANDLED, true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Intent intent;
        if (callbackClass == null)
        {
            intent = new Intent();
        }
        else
        {
            intent = new Intent(getApplicationContext(), callbackClass);
        }
        
        // The original action and the request code travel with the result so that the receiver can
        // tell which request this answers.
        intent.setAction(action);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        
        if (callbackClass == null)
        {
            // we need to set result so that original activity can use onActivityResult
            setResult(resultCode, intent);
        }
        else
        {
            // forward the result to the callback service
            startService(intent);
        }
        // Runs in both branches, so the proxy never outlives the single result it relays.
        finish();
    }
    
    /**
     * With a callback class, the result is delivered by starting that service, so the caller does
     * not need to start the proxy for a result.
     */
    public static final Intent createStartIntent(Context context, String actionToStart, int requestCode,
            Class<?> callbackClass)
    {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(EXTRA_ACTION, actionToStart);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_CALLBACK_CLASS, callbackClass);
        return intent;
    }
    
    /**
     * Without a callback class, the result is returned through setResult. It only reaches the
     * caller if the proxy was started with startActivityForResult.
     */
    public static final Intent createStartIntent(Context context, String actionToStart, int requestCode)
    {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(EXTRA_ACTION, actionToStart);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        return intent;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LOGGER.debug("onDestroy");
    }
}
