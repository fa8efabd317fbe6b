package com.lc.common.util;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.lc.common.crypto.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Files and folders under the app's directories: paths, copies, sizes, digests, saved bitmaps.
 */
public class FileUtils {

    protected FileUtils() {
    }

    /**
     * dir/name, with dir created when missing.
     */
    public static String getFilePath(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name).getPath();
    }

    public static String buildFilePath(String dir, String name) {
        return getFilePath(dir, name);
    }

    public static String combinePath(String dir, String name) {
        return getFilePath(dir, name);
    }

    public static String resolvePath(String dir, String name) {
        return getFilePath(dir, name);
    }

    public static String createFilePath(String dir, String name) {
        return getFilePath(dir, name);
    }

    /**
     * Creates dir/name (and dir) when missing.
     */
    public static File createFile(String dir, String name) {
        File file = new File(getFilePath(dir, name));
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.error(e.toString());
        }
        return file;
    }

    /**
     * Writes text (UTF-8) as the whole content of dir/name; false on failure.
     */
    public static boolean writeToFile(String text, String dir, String name) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(getFilePath(dir, name)), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            LogUtils.error(e.toString());
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * Copies from to to (to's folder is created); false on failure.
     */
    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(e.toString());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Saves the bitmap as dir/name.jpg and gives its path (null on failure).
     */
    public static String saveBitmap(String dir, String name, Bitmap bitmap) {
        String path = getFilePath(dir, name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            LogUtils.error(e.toString());
            return null;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder and all it holds.
     */
    public static void deleteFolder(String path) {
        delete(new File(path));
    }

    public static void deleteDirectory(String path) {
        deleteFolder(path);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Bytes in the folder and its subfolders (a file's own size; 0 when missing).
     */
    public static long getFolderSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * Whole kilobytes below a megabyte, as ClearActivity and the audio preview read it ("0K" is
     * nothing): e.g. 512 gives "0K", 1536 "1K", 5242880 "5.00MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024L * 1024) {
            return size / 1024 + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /**
     * The MIME type of the file's extension, or any type when it is unknown.
     */
    public static String getMimeType(String path) {
        String ext = getExtension(path);
        String type = ext.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /**
     * MD5 of the file's content, 32 lowercase hex digits (null when unreadable).
     */
    public static String getMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return Md5Utils.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.error(e.toString());
            return null;
        } finally {
            close(in);
        }
    }

    public static String getFileMd5(File file) {
        return getMd5(file);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
