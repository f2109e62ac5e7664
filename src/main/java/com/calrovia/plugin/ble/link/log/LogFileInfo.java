/*
 * Parses and builds per-device log file names of the form MAC-yyyyMMdd_version(n).txt. The File
 * constructor takes the MAC, day stamp and sequence number out of a name, and buildFileName goes
 * the other way using today's date. The static helpers list matching files in a directory through
 * LogFileFilter and wrap each in an instance. They then compare the parsed day stamps as longs,
 * either to pick a device's newest file for today or to collect files older than a cutoff. Parse
 * failures are printed and give null or zero values rather than throwing.
 */
package com.calrovia.plugin.ble.link.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志文件相关信息
 */
public class LogFileInfo {

    /**
     * Used by isLogFileName with matches(), so the whole name must fit: twelve word characters, a
     * dash, eight digits, an underscore, any text, ending in txt.
     */
    public static final String FILE_NAME_PATTERN = "^\\w{12}-\\d{8}_.*.txt$";

    /**
     * Filled by buildFileName in the order MAC, day stamp, version, number.
     */
    public static final String FILE_NAME_FORMAT = "%s-%s_%s(%s).txt";
    public static final String FILE_NAME_END_FORMAT = ".txt";

    /**
     * find() takes the first run such as (12) followed by one character and txt; parseFileNumber
     * keeps the digits between the parentheses, giving 12.
     */
    public static final String FILE_NAME_MORE_PATTERN = "\\(\\d+\\).txt";

    /**
     * Shared formatter for the eight-digit day stamp. Because its output is fixed-width digits,
     * parsing it as a long keeps chronological order, and the date comparisons in findTodayLog and
     * findExpiredFiles rely on that.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Absolute path. It stays null when the constructor gets null, a missing file or a directory,
     * and findExpiredFiles skips such entries.
     */
    private String filePath;

    /**
     * Default MAC for new names. parseDeviceMac replaces it with null when a name lacks the
     * MAC-dash-date run.
     */
    private String deviceMac = "FFFFFFFFFFFF";

    /**
     * Parsed day stamp as a long, or 0 when not parsed.
     */
    private long date;

    /**
     * Used only when building a name; it is never parsed back from one.
     */
    private String version = "000";

    /**
     * New names start at 1, but a parsed name without a (n) suffix yields 0.
     */
    private int number = 1;

    /**
     * Text form of the day stamp, set only as a side effect of parseFileDate.
     */
    private String fileDate;

    public LogFileInfo() {

    }

    /**
     * Fills fields only for an existing regular file; otherwise the defaults remain and filePath
     * stays null. Each parse helper rescans the bare file name on its own.
     */
    public LogFileInfo(File file) {

        if (file != null && file.isFile() && file.exists()) {
            this.filePath = file.getAbsolutePath();
            String fileName = file.getName();
            this.deviceMac = parseDeviceMac(fileName);
            this.date = parseFileDate(fileName);
            this.number = parseFileNumber(fileName);
        }
    }

    /**
     * 获取文件名的序号。如：1008438949849_066_(1).txt的序号为1
     */
    private int parseFileNumber(String fileName) {
        // Starts at 0. A name without a parenthesised number, or digits too large for an int
        // (NumberFormatException is caught below), reports 0.
        int no = 0;
        try {
            Pattern pattern = Pattern.compile(FILE_NAME_MORE_PATTERN);
            Matcher matcher = pattern.matcher(fileName);
            // Example: a name ending 066(3).txt matches (3).txt, and the substring between the
            // parentheses parses to 3.
            if (matcher.find()) {
                String tmp = matcher.group();
                tmp = tmp.substring(tmp.indexOf("(") + 1, tmp.indexOf(")"));
                no = Integer.parseInt(tmp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return no;
    }

    /**
     * 查找指定设备当天序号最大的日志文件，没有则返回null
     */
    public static LogFileInfo findTodayLog(File rootDir, String deviceMac) {
        // Any exception gives null, the same result as no match.
        try {
            List<LogFileInfo> fileList = listLogFiles(rootDir);
            if (fileList == null || fileList.size() == 0) {
                return null;
            }
            // An empty MAC returns null, but only after the directory has been listed.
            if (TextUtils.isEmpty(deviceMac)) {
                return null;
            }

            // Today's stamp as a long, compared directly with each entry's parsed date.
            long dt = Long.parseLong(fileDateFormat.format(new Date(System.currentTimeMillis())));
            LogFileInfo info = null;
            LogFileInfo todayInfo = null;
            File oldFile = null;
            List<File> deleteList = new ArrayList<File>();
            for (Iterator<LogFileInfo> iterator = fileList.iterator(); iterator.hasNext(); ) {
                info = (LogFileInfo) iterator.next();
                // The MAC match ignores case. Entries whose MAC parsed to null never match,
                // because equalsIgnoreCase(null) is false.
                if (deviceMac.equalsIgnoreCase(info.getDeviceMac())) {
                    File file = new File(info.getFilePath());
                    deleteList.add(file);
                    if (dt == info.getDate()) {
                        if (todayInfo == null) {
                            todayInfo = info;
                        } else {
                            // Keeps the highest sequence number, and an equal number replaces the
                            // earlier entry, so among ties the later one in listing order wins.
                            // Example: numbers 1, 3, 2 in that order give 3.
                            if (info.getNumber() < todayInfo.getNumber()) {
                                continue;
                            } else {
                                oldFile = new File(info.getFilePath());
                                todayInfo = info;
                            }
                        }

                    }
                }
            }

            if (oldFile != null && deleteList.size() > 0) {
                deleteList.remove(oldFile);
            }
            return todayInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 遍历日志文件
     */
    private static List<LogFileInfo> listLogFiles(File rootDir) {
        // Returns null, not an empty list, both for a missing or non-directory root and for a
        // directory with no matching files; callers treat both as nothing found.
        if (rootDir == null || !rootDir.exists() || !rootDir.isDirectory()) {
            return null;
        }

        List<LogFileInfo> infoList = null;
        // 获得含有log文件到文件列表
        File[] files = null;
        try {
            // A SecurityException from listFiles is printed and turned into null. A null array
            // from an I/O error is handled by the check below.
            files = rootDir.listFiles(new LogFileFilter());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (files != null && files.length > 0) {
            infoList = new ArrayList<LogFileInfo>();
            for (File file : files) {
                // Entries are wrapped without further checks, so a directory whose name matches
                // yields an instance with default fields and a null path.
                LogFileInfo info = new LogFileInfo(file);
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * 查找过期的日志文件
     *
     * @param keepDays 保留的日志天数
     */
    public static List<File> findExpiredFiles(File rootDir, int keepDays) {
        try {
            List<LogFileInfo> logInfos = listLogFiles(rootDir);
            // Null means nothing was listed. An empty list means files exist but none is old
            // enough.
            if (logInfos == null || logInfos.size() == 0) {
                return null;
            }
            // keepDays * 86400000L is long arithmetic, so large day counts do not overflow int.
            // For keepDays 7 the cutoff is 604800000 ms before now, reduced to that day's stamp.
            Date expiredDate = new Date(System.currentTimeMillis() - keepDays * 86400000L);
            long dt = Long.parseLong(fileDateFormat.format(expiredDate));
            List<File> delFileList = new ArrayList<File>();
            Map<String, List<File>> macFiles = new ConcurrentSkipListMap<String, List<File>>();
            for (LogFileInfo info : logInfos) {
                // The <= includes the cutoff day itself, so with keepDays 7 a file from exactly
                // seven days ago is returned. Entries without a path are skipped.
                if (info.getDate() <= dt && info.getFilePath() != null) {
                    if (info.getFilePath() != null) {
                        delFileList.add(new File(info.getFilePath()));
                    }
                } else {
                    if (info.getDeviceMac() != null && !info.getDeviceMac().equalsIgnoreCase("FFFFFFFFFFFF")) {
                        String mac = info.getDeviceMac();
                        List<File> fileList = macFiles.get(mac);
                        if (fileList == null) {
                            fileList = new ArrayList<File>();
                            macFiles.put(mac, fileList);
                        } else {
                            if (info.getFilePath() != null) {
                                fileList.add(new File(info.getFilePath()));
                            }
                        }
                    }
                }
            }
            return delFileList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否符合日志文件命名规则
     */
    public static boolean isLogFileName(String fileName) {
        return matchesLogFileName(fileName);
    }

    /**
     * 判断文件名是否符合日志命名规范
     */
    private static boolean matchesLogFileName(String fileName) {
        // matches() requires the whole name to fit, unlike the find() calls in the parsers.
        Pattern pattern = Pattern.compile(FILE_NAME_PATTERN);
        Matcher matcher = pattern.matcher(fileName);
        return matcher.matches();
    }

    /**
     * Takes the first run of twelve word characters, a dash and eight digits found anywhere in the
     * name. It returns the digits as a long and also stores them in fileDate, or returns 0 when
     * the run is absent.
     */
    private long parseFileDate(String fileName) {
        long date = 0L;
        try {
            //1008438949849-20130503_066.txt
            Pattern pattern = Pattern.compile("\\w{12}-\\d{8}");
            Matcher matcher = pattern.matcher(fileName);
            if (matcher != null && matcher.find()) {
                String tmp = matcher.group();
                // Word characters exclude the dash, so the split yields exactly two parts.
                String[] tmpDate = tmp.split("-");
                if (tmpDate.length >= 2) {
                    // The matched digits are exactly eight long, so substring(0, 8) keeps them
                    // whole.
                    fileDate = tmpDate[1].substring(0, 8);
                    date = Long.parseLong(tmpDate[1].substring(0, 8));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Same search as parseFileDate, returning the twelve characters before the dash, or null when
     * the run is absent.
     */
    private String parseDeviceMac(String fileName) {
        String mac = null;
        try {
            //1008438949849-20130503_066.txt
            Pattern pattern = Pattern.compile("\\w{12}-\\d{8}");
            Matcher matcher = pattern.matcher(fileName);
            if (matcher != null && matcher.find()) {
                String tmp = matcher.group();
                String[] tmpDate = tmp.split("-");
                if (tmpDate.length >= 2) {
                    mac = tmpDate[0];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getDate() {
        return date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Uses today's date, not the date field. With default fields the name is
     * FFFFFFFFFFFF-<today>_000(1).txt. The constructor reads that back to the same MAC and number
     * 1, but not the version, which is never parsed.
     */
    public String buildFileName(String dirPath) {

        String dateStr = fileDateFormat.format(new Date(System.currentTimeMillis()));
        String fileName = String.format(FILE_NAME_FORMAT, deviceMac, dateStr, version, number);

        return dirPath + File.separator + fileName;
    }

    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();
        buf.append("LogFileInfo{");
        buf.append(", filePath='").append(filePath).append('\'');
        buf.append(", deviceMac='").append(deviceMac).append('\'');
        buf.append(", date=").append(date);
        buf.append(", version='").append(version).append('\'');
        buf.append(", number=").append(number);
        buf.append(", fileDate='").append(fileDate).append('\'');
        buf.append('}');

        return buf.toString();
    }
}
