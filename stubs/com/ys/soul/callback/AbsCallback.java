/*
 * Replacement for the HTTP library com.ys.soul: the base of its callbacks. The answer's text is
 * converted off the main thread; onSuccess or onError then runs on the main thread.
 */
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {

    /** Turns the answer's text into the body handed to onSuccess. */
    public abstract T convertResponse(String text) throws Exception;

    public abstract void onSuccess(Response<T> response);

    /** A transport error, an HTTP error status or an answer that does not convert. */
    public void onError(Response<T> response) {
    }
}
