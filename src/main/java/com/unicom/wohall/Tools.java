/*
 * Shared queue of outgoing message strings, filled by UDPSocketActivity and drained by its sender
 * thread.
 */
package com.unicom.wohall;

import android.support.annotation.Keep;

import java.util.LinkedList;
import java.util.Queue;

@Keep
public class Tools {

    public static  Queue<String> Queue_Send = new LinkedList<>();

}
