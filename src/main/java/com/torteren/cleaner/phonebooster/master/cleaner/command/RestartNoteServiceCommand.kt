package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * @Description: 通知服务重启命令
 */
class RestartNoteServiceCommand
