/*
 * Abstract checked base shared by the hot-update error types shown here.
 */
package com.unicom.center.common.react.client.errors;

public abstract class HotUpdateException extends Exception {
}
