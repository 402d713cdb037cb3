package com.alterel.permission;

/**
 * Who asked for a permission (passed on to the permission report) and the title of the guide.
 */
public class PermissionParas {

    public int moduleFrom;

    public int detailFrom;

    public String animatorTitle;
}
