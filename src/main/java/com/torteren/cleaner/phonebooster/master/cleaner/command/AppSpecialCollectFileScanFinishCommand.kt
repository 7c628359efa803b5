/*
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class AppSpecialCollectFileScanFinishCommand
