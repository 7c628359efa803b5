package com.pelrivik.android.base.net.model;

/**
 * Envelope of the server's replies: a status code, a message and the payload.
 */
public class ResponseModel<T> extends BaseModel {

    public int code;
    public String message;
    public T data;
}
