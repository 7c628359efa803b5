/*
 * Holds the runtime permissions as one read-only list, grouped by the platform's permission
 * groups: calendar, camera, contacts, location, microphone, phone, sensors, SMS and storage.
 */
package com.pelrivik.android.base.utils.constants;

import android.Manifest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The platform's dangerous (runtime) permissions.
 */
public final class PermissionConstants {

    /**
     * Wrapped by Collections.unmodifiableList, so add, remove or set throw
     * UnsupportedOperationException. The order follows the groups above, and no entry appears
     * twice. Callers that need a changed copy must build their own list.
     */
    public static final List<String> DANGEROUS_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * Private constructor, since the class only carries the constant.
     */
    private PermissionConstants() {
    }
}
