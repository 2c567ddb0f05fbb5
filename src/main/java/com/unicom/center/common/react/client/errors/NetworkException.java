/*
 * Signals that a hot-update request failed at the network level.
 */
package com.unicom.center.common.react.client.errors;

public class NetworkException extends HotUpdateException{
}
