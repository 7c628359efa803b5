package com.pelrivik.android.base.net.model;

import java.io.Serializable;

/**
 * Base of the server's reply models.
 */
public class BaseModel implements Serializable {
}
