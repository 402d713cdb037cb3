/*
 * Debug logging stub whose d method ignores its arguments.
 */
package com.cm.util;

public class CMLog
{
    public static void d(String tag, String logFormat)
    {
    }
}
