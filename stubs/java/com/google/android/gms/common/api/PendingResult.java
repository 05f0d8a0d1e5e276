// Stand-in for Google Play services' PendingResult: on this stand-in every call is done at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back before returning. The real one posts the result to the main thread.
        callback.onResult(result);
    }
}
