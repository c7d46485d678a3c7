/*
 * Callback pair that CommonAsyncTask uses to report an action's outcome.
 */
package com.lorvidex.energy.boost.engine;

public interface ActionListener<Result>
{
    public void onSuccess(Result result);
    
    public void onError(Exception e);
}
