/*
 * Holds a request together with either its error or its result. The private constructor makes the
 * two static factories the only way to build one, and each factory sets exactly one outcome.
 */
package si.garratia.inuit.android.io;

import si.garratia.inuit.android.util.Descriptor;

class RequestResult<TRequest,TResult> {

    private TRequest request;
    private Throwable error;
    private Descriptor<TResult> result;

    private RequestResult(TRequest request) {
        this.request = request;
    }

    public static <TRequest,TResult> RequestResult<TRequest,TResult> ofError(TRequest request,Throwable error) {
        // Both the request and the error must be non-null; either null throws
        // IllegalArgumentException.
        if (error == null || request == null) {
            throw new IllegalArgumentException("Error cannot be null");
        }

        RequestResult<TRequest,TResult> ret = new RequestResult<>(request);
        ret.error = error;
        return ret;
    }

    public static <TRequest,TResult> RequestResult<TRequest,TResult> ofSuccess(TRequest request,Descriptor<TResult> result) {
        if (result == null || request == null) {
            throw new IllegalArgumentException("Success result cannot be null");
        }

        RequestResult<TRequest,TResult> ret = new RequestResult<>(request);
        ret.result = result;
        return ret;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Null when built by ofError; getError is null when built by ofSuccess.
     */
    public Descriptor<TResult> getResult() {
        return result;
    }

    public TRequest getRequest() {
        return request;
    }
}
