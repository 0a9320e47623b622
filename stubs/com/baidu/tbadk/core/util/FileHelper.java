// Stand-in for the host's file helper: paths are relative to the app's files folder.
package com.baidu.tbadk.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.core.TbadkCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    private static File toFile(String path) {
        return new File(TbadkCoreApplication.getInst().getFilesDir(), path);
    }

    public static String getFullPath(String path) {
        return toFile(path).getAbsolutePath();
    }

    /**
     * Writes the bitmap as a PNG (quality is passed on to compress) to dir/name and returns the
     * full path, or null on failure.
     */
    public static String saveBitmap(String dir, String name, Bitmap bitmap, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File folder = toFile(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            BdLog.e(e);
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return toFile(path).delete();
    }

    public static boolean fileExists(String path) {
        return toFile(path).exists();
    }

    public static boolean deleteDirectory(String path) {
        return delete(toFile(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Null when the file can't be opened.
     */
    public static InputStream openInputStream(String path) {
        try {
            return new FileInputStream(toFile(path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Decodes dir/name (null when it can't be read); a null dir means name is relative to the
     * files folder itself.
     */
    public static Bitmap readBitmap(String dir, String name) {
        File file = dir == null ? toFile(name) : new File(toFile(dir), name);
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
