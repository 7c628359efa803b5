package com.torteren.cleaner.phonebooster.master.cleaner.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service phone boost asks the user to turn on. The boost permission check
 * (getMissingPermissions) looks for it by class name; the apps themselves are stopped through
 * ActivityManager by AccelerateCleaningActivity, so events need no handling here.
 */
public class AccelerationService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
