/*
 * Empty Handler; its no-argument constructor binds it to the creating thread's Looper.
 */
package com.unicom.center.common.react.client.impl;

import android.os.Handler;

public class ReactHandler extends Handler {
}
