/*
 * Gives file helpers for app directories, reading and writing bytes, streams and bitmaps, copying,
 * sizing, deleting, unzipping, and turning files into Uris and back. Most methods log and return a
 * default value on failure. readBytes, copyFile and upZipFileDir throw an IOException instead. The
 * FileProvider authority, package name plus ".fileprovider", is used both to build shareable Uris
 * and to turn them back into paths.
 */
package com.alveza.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /** 应用缓存下的子目录（不存在时创建），以分隔符结尾 */
    public static String getAppCache(Context context, String dir) {
        // getExternalFilesDir is null when external storage is not available, so the internal
        // files directory is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File file = new File(root, dir);
        if (!file.exists()) file.mkdirs();
        // The path ends with a separator, so callers can append a file name directly.
        return file.getAbsolutePath() + File.separator;
    }

    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkFilePathExists(String path) {
        return checkFileExists(path);
    }

    /** 文件或目录不存在、为空时为 true */
    public static boolean checkFileisEmpty(String path) {
        if (path == null) return true;
        File file = new File(path);
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            String[] list = file.list();
            return list == null || list.length == 0;
        }
        return file.length() == 0;
    }

    /** 在 dir 下创建文件（已存在时先删除） */
    public static File createFile(String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            // Any existing file is deleted first, so the result is always a new empty file. If
            // creating it fails, the File is still returned, but it may not exist.
            if (file.exists()) file.delete();
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.print(e);
        }
        return file;
    }

    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // The format depends only on the extension: ".png" in any case gives PNG, and any
            // other name gives JPEG. PNG ignores quality.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtil.print(e);
            return false;
        } finally {
            IOUtils.closeCloseable(out);
        }
    }

    public static boolean writeFile(byte[] bytes, String path) {
        if (bytes == null || path == null) return false;
        File file = new File(path);
        // Missing parent directories are created. An existing file is overwritten.
        if (file.getParentFile() != null && !file.getParentFile().exists()) file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            LogUtil.print(e);
            return false;
        } finally {
            IOUtils.closeCloseable(out);
        }
    }

    /** 把流写进文件，写完关闭流 */
    public static boolean writeFile(InputStream in, File file) {
        if (in == null || file == null) return false;
        if (file.getParentFile() != null && !file.getParentFile().exists()) file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.print(e);
            return false;
        } finally {
            // The input stream is closed here too, whether or not copying worked, so callers must
            // not use it again.
            IOUtils.closeCloseable(in);
            IOUtils.closeCloseable(out);
        }
    }

    public static boolean writeFile(InputStream in, String path) {
        return path != null && writeFile(in, new File(path));
    }

    public static byte[] readBytes(File file) throws IOException {
        // A directory or a missing file is rejected with an IOException, not read as empty.
        if (file == null || !file.isFile()) throw new IOException("no file to read: " + file);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            IOUtils.closeCloseable(in);
        }
    }

    /** 文件的文字内容（UTF-8），读不到时为 null */
    public static String getFileString(String path) {
        if (path == null) return null;
        try {
            // Any read failure, including a missing file, gives null instead of an exception.
            return new String(readBytes(new File(path)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String encodeBase64File(String path) {
        try {
            return path == null ? null : Base64.encodeToString(readBytes(new File(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static void copyFile(File source, File dest) throws IOException {
        if (source == null || dest == null || !source.isFile()) throw new IOException("no file to copy: " + source);
        // writeFile closes the FileInputStream opened here, even when the copy fails.
        if (!writeFile(new FileInputStream(source), dest)) throw new IOException("copy failed: " + dest);
    }

    public static void fileChannelCopy(File source, File dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            FileChannel inChannel = in.getChannel();
            // Errors are only logged. The caller gets no sign that the copy failed or was partial.
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        } catch (IOException e) {
            LogUtil.print(e);
        } finally {
            IOUtils.closeCloseable(in);
            IOUtils.closeCloseable(out);
        }
    }

    public static long getFileSize(String path) {
        if (path == null) return 0;
        File file = new File(path);
        // A directory or a missing path counts as 0.
        return file.isFile() ? file.length() : 0;
    }

    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) return 0;
        if (folder.isFile()) return folder.length();
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            // Adds up file lengths recursively. The directories themselves add nothing.
            for (File f : files) size += getFolderSize(f);
        }
        return size;
    }

    public static String formatFileSize(long size) {
        // Uses 1024-based units with two decimals. For example, 512 gives "512B", 1536 gives
        // "1.50KB", and 5,242,880 gives "5.00MB".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1024.0 / 1024.0) + "MB";
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** 删除目录下的所有文件和子目录，目录本身保留；是文件时删除该文件 */
    public static void deleteAllFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are removed through deleteDirectory, which in turn empties them
                // through this method, so the whole tree is cleared depth-first.
                deleteDirectory(f.getAbsolutePath());
            } else {
                f.delete();
            }
        }
    }

    /** 删除目录及其中的所有内容 */
    public static boolean deleteDirectory(String path) {
        if (path == null) return false;
        deleteAllFile(path);
        // The directory can only be deleted once it is empty, so it is emptied first. The result
        // tells whether the directory itself was removed.
        return new File(path).delete();
    }

    public static boolean deleteFile_2(String path) {
        if (path == null) return false;
        File file = new File(path);
        // Returns false for a directory or a missing path.
        return file.isFile() && file.delete();
    }

    /** 把 zip 解压到 outDir */
    public static void upZipFileDir(File zipFile, String outDir) throws IOException {
        File out = new File(outDir);
        if (!out.exists()) out.mkdirs();
        // The trailing separator means a sibling such as outDir plus "2" does not pass the prefix
        // check below.
        String outPath = out.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                // Entries that would land outside outDir are skipped.
                if (!target.getCanonicalPath().startsWith(outPath)) continue;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can come before their directory entries, so parent directories are
                // created for each file.
                if (target.getParentFile() != null) target.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) fos.write(buffer, 0, len);
                } finally {
                    // Each entry's file is closed before the next entry is read. The zip stream is
                    // closed once, at the end.
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void upZipFileDir(String zipFile, String outDir) throws IOException {
        upZipFileDir(new File(zipFile), outDir);
    }

    /** 文件的 Uri；shareable 时（N 及以上）经 FileProvider 给出 content:// */
    public static Uri getFileUri(Context context, File file, boolean shareable) {
        if (shareable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, and the file must
            // sit under one of its configured roots, or FileProvider throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getFileUri(context, file, true);
    }

    /** 应用缓存目录下 name 对应的文件 Uri */
    public static Uri getLocalFileUri(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) root = context.getCacheDir();
        // The file does not need to exist yet, so a caller can get a shareable Uri before writing
        // to it.
        return getFileUri(context, new File(root, name), true);
    }

    /** Uri 对应的文件路径；取不到时为 null */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            if ((context.getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
                // Our own FileProvider: the first segment names a root of file_paths.xml, the rest the file under it.
                String name = uri.getPathSegments().get(0);
                // Matches the root names in file_paths.xml. Any other name falls through to the
                // external cache directory.
                File root = "files".equals(name) ? context.getFilesDir()
                        : "cache".equals(name) ? context.getCacheDir()
                        : "external".equals(name) ? Environment.getExternalStorageDirectory()
                        : "external_files".equals(name) ? context.getExternalFilesDir(null)
                        : context.getExternalCacheDir();
                // Removes the leading slash, the root name and the next slash. For example,
                // "/cache/img/a.png" with name "cache" leaves "img/a.png" under the cache
                // directory.
                return new File(root, uri.getPath().substring(name.length() + 2)).getAbsolutePath();
            }
            Cursor cursor = null;
            try {
                // For other content Uris, the path is taken from the DATA column. A provider
                // without that column, or a query error, ends in null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogUtil.print(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}
