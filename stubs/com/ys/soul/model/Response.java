/*
 * Replacement for the HTTP library com.ys.soul: an answer handed to a callback.
 */
package com.ys.soul.model;

public class Response<T> {

    private final T body;

    /** body is null for an error. */
    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
