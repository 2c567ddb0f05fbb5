/*
 * Marks a hot-update failure tied to a bundle, as a checked HotUpdateException.
 */
package com.unicom.center.common.react.client.errors;

public class BundleException extends HotUpdateException {
}
