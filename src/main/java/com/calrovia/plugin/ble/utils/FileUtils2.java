/*
 * Reads and writes whole files under the app's storage. getDirectory resolves where files live,
 * preferring the caller's directory over a default sub directory; resolveFile and createFile build
 * on it, and both write helpers share the private write. I/O failures are printed and reported as
 * null or false rather than thrown.
 */
package com.calrovia.plugin.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * The given directory, or the sub directory when none is given; a relative directory lies in
     * the app's files dir. The directory is created if missing.
     */
    public static String getDirectory(String path, String subDir, Context context) {
        // An empty or null path falls back to subDir, e.g. (null, "calrovia/file") gives that
        // relative name.
        String name = !TextUtils.isEmpty(path) ? path : subDir;
        File dir = new File(name);
        if (!dir.isAbsolute()) {
            if (context == null) {
                return null;
            }
            // getExternalFilesDir returns null when external storage is unavailable, so the
            // internal files dir is used then.
            File base = context.getExternalFilesDir(null);
            dir = new File(base != null ? base : context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parents of the directory.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File resolveFile(Context context, String dir, String name) {
        return new File(getDirectory(dir, "calrovia/file", context), name);
    }

    /**
     * A new empty file; an old file of the same name is replaced.
     */
    public static File createFile(Context context, String dir, String name) {
        File file = resolveFile(context, dir, name);
        try {
            if (file.exists()) {
                // Deleting first lets createNewFile return true even when a file of that name
                // existed, so the caller always starts from an empty file.
                file.delete();
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at open time; the loop is needed because read may
        // return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int count = in.read(data, offset, data.length - offset);
                // If the file turns out shorter than its length, reading stops early and the
                // remaining bytes stay zero.
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeBytes(byte[] data, File file) {
        // False covers null data, a null file and I/O errors alike.
        return write(data, file, false) != null;
    }

    /**
     * Returns the file, or null when it could not be written.
     */
    public static File appendBytes(byte[] data, File file) {
        return write(data, file, true);
    }

    private static File write(byte[] data, File file, boolean append) {
        if (data == null || file == null) {
            return null;
        }
        File parent = file.getParentFile();
        // Creating missing parents lets a write target a directory not made yet.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append true bytes go after the existing content; with false the file is truncated
        // first.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
