/*
 * Names three operations: write, read, and cancelling a file update.
 */
package com.calrovia.plugin.ble.link;

/**
 * 推送消息的操作方式
 */
public enum FileUpdateCommand {
    Write,
    Read,
    CancelFileUpdating
}
