/*
 * Same shape as AllFlowCommand: an optional start and end time, both nullable.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class AllFlowStartCommand(val startTime: Long?, val endTime: Long?)
