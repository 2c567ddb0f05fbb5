/*
 * Checks a file's MD5 and unzips it; both return success.
 */
package com.unicom.center.common.react.client.api;

import java.io.File;

public interface FileVerifier {
    boolean verifyMd5(File srcFile, String md5);

    boolean unzipTo(File srcFile, String destDir);
}
