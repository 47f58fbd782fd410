/*
 * Callback wrapper that carries a string, given at construction, in the public value field.
 */
package com.ixletix.core.util;

import com.ixletix.core.CallbackWrapper;

public abstract class CallbackWrapperWithValue<T> extends CallbackWrapper<T> {

    public String value;

    public CallbackWrapperWithValue(String value) {
        this.value = value;
    }
}
