/*
 * File helpers for the watch face build: writing bytes, extracting a zip next to itself, deleting
 * directory trees and saving a bitmap as PNG. unzipAndMakeRootPath wraps extraction in an RxJava
 * source that emits the template root (the archive's folder plus "WF/"), or an empty string on
 * failure, and this value feeds the image conversion stage. During extraction, entryFile checks
 * that each entry resolves inside the output folder before anything is created for it.
 */
package com.calrovia.device.watchfacetool.Utils;

import android.graphics.Bitmap;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public abstract class FileTool {
    public final static String TAG = FileTool.class.getSimpleName();
    /**
     * Only the immediate parent directory is created. If it cannot be made, opening the stream
     * fails, and the IOException comes back wrapped in a RuntimeException. Any existing content is
     * overwritten.
     */
    public static void writeFile(String path, byte[] data) {
        File file;
        try {
            file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream writer = new FileOutputStream(path);
            try {
                writer.write(data);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] ZIP_HEADER_1 = new byte[] { 0x50, 0x4b, 0x03, 0x04 };
    public static byte[] ZIP_HEADER_2 = new byte[] { 0x50, 0x4b, 0x05, 0x06 };

    /**
     * SneakyThrows lets IOExceptions from opening, reading or entryFile propagate without being
     * declared.
     */
    @SneakyThrows
    public static void unZipFolder(String zipFileString, String outPathString) {

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        try {
        // Entries are handled in archive order, and an entry that maps to an existing file
        // replaces its content.
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = entryFile(outPathString, szName);
                folder.mkdirs();
            } else {
                LogUtils.i(TAG,outPathString + File.separator + szName);

                // An entry that resolves outside the output folder throws and aborts extraction,
                // and entries already written stay on disk.
                File file = entryFile(outPathString, szName);
                if (!file.exists()) {
                    LogUtils.i(TAG,"Create the file:" + outPathString
                            + File.separator + szName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    /**
     * Canonical paths resolve ".." segments, so with base /data/x the entry "../y" becomes /data/y
     * and is rejected. Adding the separator to the prefix keeps a sibling such as /data/xy from
     * matching /data/x.
     */
    private static File entryFile(String outPathString, String szName) throws IOException {
        File file = new File(outPathString + File.separator + szName);
        String base = new File(outPathString).getCanonicalPath();
        String target = file.getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + szName);
        }
        return file;
    }


    /**
     * Extracts into the directory that holds the archive and returns that directory.
     */
    public static String unZipFolder(String filePath) {
        File sourcefile = new File(filePath);
        String outputFolder = sourcefile.getParent();
        unZipFolder(filePath, outputFolder);
        return outputFolder;
    }

    /**
     * The value passed to apply is ignored, and the archive path captured here is used instead.
     */
    public static Function unzipAndMakeRootPath(final String resZipPath) {
        return new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(@NonNull String s) throws Exception {
                return new ObservableSource() {
                    @Override
                    public void subscribe(Observer observer) {
                        try {
                            File oldAssRepPath = new File (new File(resZipPath).getParent()+"/" + "WF" +"/");
                            if(oldAssRepPath.exists()){
                                // delete succeeds only on a file or an empty directory. If WF
                                // already holds files, it stays, and extraction writes over
                                // matching names.
                                oldAssRepPath.delete();
                            }
                            // The path ends with "/", so callers append file names such as
                            // WFTemplate.xml directly.
                            String rootPathofTemplate = FileTool.unZipFolder(resZipPath) + "/" + "WF" + "/";
                            LogUtils.i(TAG,"unzipAndMakeRootPath | 表盘根路径为 = " + rootPathofTemplate);
                            observer.onNext(rootPathofTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onNext("");
                            LogUtils.i(TAG,"unzipAndMakeRootPath | 解压失败 ~");
                        }
                    }
                };
            }
        };

    }

    /**
     * Removes the directory that contains dirPath, along with everything in it. For example,
     * /a/b/c.zip deletes /a/b.
     */
    public static void delParentDir(String dirPath) {
        File file = new File(dirPath);
        File parentFile = file.getParentFile();
        deleteDir(parentFile);
    }

    /**
     * Children are deleted first, because File.delete only removes empty directories. Failed
     * deletions are not reported.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * Writes a lossless PNG, overwriting path. A null bitmap does nothing, and I/O errors are
     * printed rather than thrown.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File f = new File(path);
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
