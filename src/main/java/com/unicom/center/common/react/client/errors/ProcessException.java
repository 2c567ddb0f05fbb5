/*
 * Signals that a hot-update step failed while handling a response or stream.
 */
package com.unicom.center.common.react.client.errors;

public class ProcessException extends HotUpdateException {
}
