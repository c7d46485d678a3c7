/*
 * Receives notice that a load started, then its result, cancellation or failure.
 */
package si.garratia.inuit.android.io;

import si.garratia.inuit.android.util.Descriptor;

interface LoadCallback<TResult> {
    public void onStarted();
    public void onLoaded(Descriptor<TResult> result);
    public void onCanceled();
    public void onFailed(Throwable throwable);
}
