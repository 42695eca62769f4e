/*
 * Replacement for the HTTP library com.ys.soul: a callback that gets the answer's raw text.
 */
package com.ys.soul.callback;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(String text) {
        return text;
    }
}
