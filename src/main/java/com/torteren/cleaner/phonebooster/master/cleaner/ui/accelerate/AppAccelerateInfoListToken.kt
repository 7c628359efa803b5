/*
 * Captures the generic list type so Gson can deserialize AppAccelerateInfo lists.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import com.google.gson.reflect.TypeToken

internal class AppAccelerateInfoListToken : TypeToken<List<AccelerateScanAndListActivity.AppAccelerateInfo>?>()
