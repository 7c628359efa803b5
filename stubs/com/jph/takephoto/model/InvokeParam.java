// Stands in for TakePhoto 4.x InvokeParam (not served): one call made through the TakePhoto proxy.
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
