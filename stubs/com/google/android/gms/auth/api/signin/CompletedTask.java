// Stand-in for Google sign-in (not served here): a Task that is already finished, with a result or an exception.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

final class CompletedTask<T> extends Task<T> {

    private final T result;
    private final Exception exception;

    CompletedTask(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
