/*
 * Static file helpers: file names, existence checks, external storage state, moving, creating
 * directories and writing a byte array to a path.
 */
package com.welrivo.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * 取路径中的文件名
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static boolean fileExist(String path) {
        return new File(path).exists();
    }

    /**
     * SD卡是否可写
     */
    public static boolean isExternalSDCardWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 移动文件，目标文件已存在时覆盖
     */
    public static boolean cutFile(String src, String dst) {
        // renameTo returns false instead of throwing when the move fails, for example across file
        // systems.
        return new File(src).renameTo(new File(dst));
    }

    /**
     * 目录已存在或创建成功时返回true
     */
    public static boolean mkdirIfNotExist(String dir) {
        File file = new File(dir);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. A plain file at the path makes both false.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean saveFile(byte[] data, String path) {
        try {
            File file = new File(path);
            // Parents are created first. The mkdirs result is ignored, and a failure shows up when
            // the stream opens.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            LogUtil.error(FileUtil.class, "saveFile", e);
            return false;
        }
    }

}
