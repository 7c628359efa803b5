// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), which is served only on the old support library.
package com.yanzhenjie.permission;

public interface Rationale {

    /** Gives up the request: the callback gets onFailed. */
    void cancel();

    /** Goes on with the request. */
    void resume();
}
