/*
 * Builds storage paths once, when the companion initializes: a KeepClean root under
 * Constants.SDCARD_PATH with Trash, speed and Bluetooth folders, plus DCIM, Camera, the public
 * Downloads directory, and a retentionDays value of 7.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.constants

import android.os.Environment
import com.pelrivik.android.base.common.Constants

class FileConstants {
    companion object {

        private var keepCleanDir = Constants.SDCARD_PATH + "/KeepClean"
        /**
         * Built from keepCleanDir at initialization, so with root S this is S/KeepClean/Trash; a
         * later change to keepCleanDir would not update it.
         */
        var trashDir = "$keepCleanDir/Trash"
            private set
        private var speedDir = "$keepCleanDir/speed/"
        var retentionDays = 7
            private set
        val dcimDir = "${Constants.SDCARD_PATH}/DCIM"
        val cameraDir = "${Constants.SDCARD_PATH}/DCIM/Camera"
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        val bluetoothDir = "${keepCleanDir}/Bluetooth"
    }
}
