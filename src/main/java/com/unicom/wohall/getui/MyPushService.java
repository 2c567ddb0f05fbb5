package com.unicom.wohall.getui;

import com.igexin.sdk.PushService;

/**
 * Runs the igexin SDK PushService unchanged under this app's own class.
 */
public class MyPushService extends PushService {


}
