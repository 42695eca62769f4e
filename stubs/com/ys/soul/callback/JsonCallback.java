/*
 * Replacement for the HTTP library com.ys.soul: a callback whose answer is read with Gson as the
 * type its TypeToken names.
 */
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final Type type;

    public JsonCallback(TypeToken type) {
        this.type = type.getType();
    }

    @Override
    public T convertResponse(String text) {
        return new Gson().fromJson(text, type);
    }
}
