/*
 * Holds a public list of path strings that callers set; it has no logic.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

/**
 * 文件类
 *
 */

public class BaseTrashModel {
    public List<String> fileList;
}
