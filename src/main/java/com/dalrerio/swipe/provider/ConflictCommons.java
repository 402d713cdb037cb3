/*
 * Constant flags; getSuffix appends "_pad" and "_cn" for each flag that is true, so with the
 * current values it returns "_cn".
 */
package com.dalrerio.swipe.provider;

public class ConflictCommons
{
    public static boolean isPadVersion() {
        return false;
    }

    public static String getSuffix() {
        return (isPadVersion() ? "_pad" : "") + (isCNVersion() ? "_cn" : "");
    }

    public static boolean isCNVersion() {
        return true;
    }

    private static String baseUrl = "dump.upload.example";
    private static String protocal = "http://";

}
