/*
 * Static helpers for the hot-update client: UTF-8 text read and write, dotted-version comparison,
 * the app's version name, an MD5 check of a downloaded file and recursive delete. Read, MD5 and
 * version-name failures become an empty string or false, and read and MD5 failures are logged
 * through Logger. writeFile instead passes its IOException to the caller.
 */
package com.unicom.center.common.react.client.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * File and version helpers of the hot-update client.
 */
public class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // Loops until the buffer is full or the stream ends, because one read() can return
            // fewer bytes. Only the bytes read are decoded, so a file that shrank meanwhile gives
            // a shorter string.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            Logger.error("FileUtils-->readFile-->" + e.getMessage());
            // A failed read and an empty file both give an empty string to the caller.
            return "";
        }
    }

    public static void writeFile(String content, String path) throws IOException {
        File file = new File(path);
        // Creates missing parent folders first. The result of mkdirs is not checked, so a failure
        // surfaces as the FileOutputStream's exception.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Replaces any existing content with the string's UTF-8 bytes.
            out.write(content.getBytes(UTF_8));
        }
    }

    /**
     * Compares dotted versions part by part as numbers: 1 when a is newer, -1 when b is, 0 when
     * they are the same (missing parts count as 0).
     */
    public static int compareVersion(String a, String b) {
        // A null or empty version splits to no parts and so compares like zero: compareVersion("",
        // "0.0") gives 0.
        String[] left = TextUtils.isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] right = TextUtils.isEmpty(b) ? new String[0] : b.trim().split("\\.");
        // Example: "1.10" against "1.9" ties at part 0 (1 and 1), then 10 > 9 gives 1. "2.0"
        // against "2" compares part 1 as 0 and 0 and gives 0.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parsePart(left[i]) : 0;
            long r = i < right.length ? parsePart(right[i]) : 0;
            if (l != r) {
                return l > r ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number counts as 0, so "1.a" equals "1.0".
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the file's md5 is the given one, in whichever letter case the server sent it.
     */
    public static boolean verifyMd5(File file, String md5) {
        // Gives false before hashing when there is no file or no expected value.
        if (file == null || !file.exists() || TextUtils.isEmpty(md5)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte; the compare below ignores case and any spaces
                // around the expected md5.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            Logger.error("FileUtils-->verifyMd5-->" + e.getMessage());
            return false;
        }
    }

    public static void deleteAllFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file or an unreadable folder, and then only the file
        // itself is deleted. Children go first because a folder must be empty before it can be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
            }
        }
        file.delete();
    }
}
