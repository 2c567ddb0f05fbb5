/*
 * Marks a hot-update failure raised while verifying a downloaded file.
 */
package com.unicom.center.common.react.client.errors;

public class VerifyException extends HotUpdateException {
}
