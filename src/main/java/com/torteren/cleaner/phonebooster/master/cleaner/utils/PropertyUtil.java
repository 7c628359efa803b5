/*
 * Sends counted values to UpEventUtil.onValueEvent. One method reports a recovered-file count; the
 * other reports the number of entries in a Media item's folder under a key chosen by its type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

import java.io.File;

/**
 * 类名：Property埋点工具类
 */
public class PropertyUtil {
    /**
     * 上报回收站恢复的文件数量
     */
    public static void reportTrashRecoverNum(int num) {
        UpEventUtil.onValueEvent("data_trash_recover_num", String.valueOf(num));
    }

    /**
     * Counts the direct entries, files and folders alike, of the folder from
     * CleanUtils.getMediaPath. Types 1 to 4 choose the key. When listFiles returns null, or the
     * type is outside 1 to 4, key and value stay null and are still passed to onValueEvent.
     */
    public static void reportWhatsAppFileCount(Media childInfo) {
        String key = null;
        String value = null;


        File file = new File(CleanUtils.getMediaPath(childInfo));
        if (file.listFiles() != null) {
            switch (childInfo.type) {
                case 1:
                    key = "data_whatsapp_image_num";
                    value = String.valueOf(file.listFiles().length);
                    break;
                case 2:
                    key = "data_whatsapp_video_num";
                    value = String.valueOf(file.listFiles().length);
                    break;
                case 3:
                    key = "data_whatsapp_file_num";
                    value = String.valueOf(file.listFiles().length);
                    break;
                case 4:
                    key = "data_whatsapp_audio_num";
                    value = String.valueOf(file.listFiles().length);
                    break;
            }
        }
        UpEventUtil.onValueEvent(key, value);

    }
}
