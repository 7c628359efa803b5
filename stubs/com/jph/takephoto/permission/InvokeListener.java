// Stands in for TakePhoto 4.x InvokeListener (not served): asked before each TakePhoto action runs.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
