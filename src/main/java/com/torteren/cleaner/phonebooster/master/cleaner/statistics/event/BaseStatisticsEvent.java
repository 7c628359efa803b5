package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import com.syvitia.libs.statistics.BaseEvent;

/**
 * event include retry count,can process if event is faild
 */
public abstract class BaseStatisticsEvent extends BaseEvent {
    /**
     * Per-instance retry counter. Subclasses stop retrying once it reaches 3 and set it back to 0
     * in resetRetryCount.
     */
    int retryCount = 0;
}
