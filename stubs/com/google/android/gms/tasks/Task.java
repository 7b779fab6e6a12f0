// Stand-in for Google Play services tasks (not served here): the result of an asynchronous call.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;
}
