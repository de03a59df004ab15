// Stand-in for HMS (not on Maven Central): a task that is complete when it is made, so a listener
// added to it runs at once on the caller's thread.
package com.huawei.hmf.tasks;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    private Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Task<TResult>(null, exception);
    }

    /** A task failed with an ApiException of this status code. */
    public static <TResult> Task<TResult> fromStatusCode(int statusCode) {
        return fromException(new ApiException(new Status(statusCode)));
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(mException);
        }
        return this;
    }
}
