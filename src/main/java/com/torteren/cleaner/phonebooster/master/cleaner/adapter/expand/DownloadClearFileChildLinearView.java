package com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.item.AppSpecialFileChildLinearView;

/**
 * File row of the download-clean list: the special-file list row (name, size, selection mark, and
 * for listType 0 the app the file came from).
 */
public class DownloadClearFileChildLinearView extends AppSpecialFileChildLinearView {
    public DownloadClearFileChildLinearView(int listType) {
        super(listType);
    }
}
