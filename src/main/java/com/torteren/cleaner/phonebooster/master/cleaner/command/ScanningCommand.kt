/*
 * Carries one non-null path string, fixed at construction.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class ScanningCommand(val path: String)
