package com.dalrerio.swipe.util;

public class StringUtils {

    /**
     * Null gives "". Control and other invisible characters are dropped, then the ends are
     * trimmed, so labels compare by what is shown.
     */
    public static String getPrintableString(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int type = Character.getType(c);
            if (type == Character.CONTROL || type == Character.FORMAT
                    || type == Character.UNASSIGNED || type == Character.PRIVATE_USE) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }
}
