/*
 * Extracts a zip archive into a target folder and checks MD5 hashes for the hot-update client.
 * Entry names are re-read by taking their bytes as ISO-8859-1 and decoding them as GB2312. Every
 * resolved path is checked against the target folder's canonical path before it is written.
 * unzipTo wraps the extraction, turning any failure into false and deleting the folder named after
 * the archive.
 */
package com.unicom.center.common.react.client.impl;

import android.text.TextUtils;

import com.unicom.center.common.react.client.api.FileVerifier;
import com.unicom.center.common.react.client.util.FileUtils;
import com.unicom.center.common.react.client.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 默认解压工具
 */
public class DefaultUnzipper implements FileVerifier {

    /**
     * Names are converted by encoding with the source charset and decoding with the target
     * charset.
     */
    private final String SOURCE_CHARSET = "8859_1";
    private final String TARGET_CHARSET = "GB2312";

    private final String ZIP_SUFFIX = ".zip";


    /**
     * Directory entries create only one level with mkdir; file entries go through
     * resolveEntryFile, which also creates their parent folders. The IOException thrown here and
     * the IllegalArgumentException from resolveEntryFile both end up in unzipTo's catch.
     */
    private void unzipEntries(File zipFile, String targetDir) throws IOException {

        ZipFile zip = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> enumeration = zip.entries();
        byte[] buffer = new byte[1024];
        while (enumeration.hasMoreElements()) {
            ZipEntry ze = enumeration.nextElement();
            if (ze.isDirectory()) {
                Logger.verbose("ze.getName() = " + ze.getName());
                String str = targetDir + File.separator + ze.getName();
                str = new String (str.getBytes(SOURCE_CHARSET), TARGET_CHARSET);
                Logger.verbose("str = " + str);
                File f = new File(str);
                if (!isInside(targetDir, f)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                f.mkdir();
            } else {
                Logger.verbose("ze.getName() = " + ze.getName());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(resolveEntryFile(targetDir, ze.getName())));
                InputStream in = new BufferedInputStream(zip.getInputStream(ze));
                int readLen = 0;
                while ((readLen = in.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, readLen);
                }
                in.close();
                os.close();
            }
        }
        zip.close();
    }

    /**
     * Splits on File.separator, converts each parent segment, creates the parents, then adds the
     * converted file name. For example, "a/b/c.js" creates targetDir/a/b and returns
     * targetDir/a/b/c.js. Both the parent folder and the final file must pass isInside. A name
     * with no separator is used as is, without conversion or the inside check.
     */
    public File resolveEntryFile(String targetDir, String name) {
        String[] strs = name.split(File.separator);
        File ret = new File(targetDir);
        if (strs.length > 1) {
            for (int i = 0; i < strs.length - 1; ++i) {
                String substr = strs[i];
                try {
                    substr = new String(substr.getBytes(SOURCE_CHARSET), TARGET_CHARSET);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);

            }
            Logger.verbose("1ret = " + ret);
            if (!isInside(targetDir, ret)) {
                throw new IllegalArgumentException("Entry is outside of the target dir: " + name);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String substr = strs[strs.length - 1];
            try {
                substr = new String(substr.getBytes(SOURCE_CHARSET), TARGET_CHARSET);
                Logger.verbose("substr = " + substr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            Logger.verbose("2ret = " + ret);
            if (!isInside(targetDir, ret)) {
                throw new IllegalArgumentException("Entry is outside of the target dir: " + name);
            }
            return ret;
        } else {
            return new File(ret, name);
        }
    }


    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator keeps "/data/app2" from counting as inside "/data/app". If the canonical path
     * can't be read, the file is treated as outside.
     */
    private boolean isInside(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean verifyMd5(File file, String hash) {
        return FileUtils.verifyMd5(file, hash);
    }

    @Override
    public boolean unzipTo(File file, String targetDir) {
        boolean ret = true;
        try {
            Logger.verbose("DefaultUnzipper-->start unzip...");
            unzipEntries(file, targetDir);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            String fileName = file.getName();
            //删除产生的上下文文件
            if (!TextUtils.isEmpty(fileName)) {
                String folder = fileName.replace(ZIP_SUFFIX, "");
                File file2 = new File(targetDir, folder);
                FileUtils.deleteAllFiles(file2);
                Logger.error("DefaultUnzipper-->unzip error,deleteAllFiles--> folder="+fileName);
            }
        }
        return ret;
    }
}
