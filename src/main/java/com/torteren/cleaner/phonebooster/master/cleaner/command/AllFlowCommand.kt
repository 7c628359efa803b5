/*
 * Carries an optional start and end time as nullable Long values.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class AllFlowCommand(val startTime: Long?, val endTime: Long?)
