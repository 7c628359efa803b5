/*
 * Preset BaseAdModel whose constructor sets a fixed name and type code 31.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class LogTrashModel extends BaseAdModel {

    public LogTrashModel() {
        name = "日志垃圾";
        type = 31;
    }
}
