/*
 * Carries a list of Media items together with an Int type value.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media

class AppSpecialCollectNewFileCommand(
    val collectList: List<Media>,
    val type: Int,
)
