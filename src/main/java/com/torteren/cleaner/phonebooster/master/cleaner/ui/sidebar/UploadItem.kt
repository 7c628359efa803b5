/*
 * Sealed root of the upload list entries; each subtype reports its own multi-item view type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import com.chad.library.adapter.base.entity.MultiItemEntity

sealed class UploadItem : MultiItemEntity
