/*
 * Marks a hot-update failure raised while unpacking an archive.
 */
package com.unicom.center.common.react.client.errors;

public class UnzipException extends HotUpdateException{
}
