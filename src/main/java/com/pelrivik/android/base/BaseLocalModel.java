package com.pelrivik.android.base;

import java.io.Serializable;

/**
 * Base of the models kept on the device (preferences, local config).
 */
public class BaseLocalModel implements Serializable {
}
