/*
 * Directory listing filter that accepts only entries whose bare name fully matches LogFileInfo's
 * log file name pattern.
 */
package com.calrovia.plugin.ble.link.log;

import java.io.File;
import java.io.FileFilter;

class LogFileFilter implements FileFilter {

    public LogFileFilter() {
    }

    @Override
    public boolean accept(File pathname) {
        return LogFileInfo.isLogFileName(pathname.getName());
    }
}
