/* Stand-in for Huawei's asynchronous task (the vendor SDK is not served here): a finished task, successful or failed,
 * that hands itself to completion listeners on the main thread. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final Exception exception;

    Task(Exception exception) {
        this.exception = exception;
    }

    /** A task that already failed with the given reason. */
    public static <T> Task<T> failed(Exception reason) {
        return new Task<>(reason);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
