/*
 * Holds one mutable static log switch, false until something sets it.
 */
package com.dalrerio.swipe.light;

public class CMLog {

    public static boolean LOG_SWITCH_ON;
}
