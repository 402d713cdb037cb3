/*
 * Forwards QR code action reports to the swipe config manager, first mapping ZXing's parsed result
 * type to a numeric scan type. The manager is fetched lazily and kept in a static field.
 */
package com.dalrerio.swiper.qrcode.utils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.google.zxing.client.result.ParsedResultType;

public class ReportUtils {
    static SwipeConfigManagerInterface sConfigManager;

    /**
     * A synchronized lazy lookup: if the controller returns null, the lookup is retried on the
     * next call and the caller skips reporting.
     */
    static private synchronized boolean enforceInitializingOrIgnore()
    {
        if (null == sConfigManager)
            sConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
        return (null != sConfigManager);
    }

    /**
     * Does nothing when no config manager is available; otherwise id and type are passed through
     * unchanged along with the converted scan type.
     */
    static public void report_iswipe_qrcode_action(int id, ParsedResultType yourtype, int type)
    {
        if (enforceInitializingOrIgnore()) {
            int scantype = convertResultTypeToScanType(yourtype);
            sConfigManager.report_iswipe_qrcode_action(id, scantype, type);
        }
    }

    /**
     * Example: TEXT gives 6 and VIN gives 13, no type maps to 2, and any type without a case gives
     * 99. A null argument throws, as switching on a null enum does.
     */
    public static int convertResultTypeToScanType(ParsedResultType yourtype)
    {
        int nScanType = 99;
        switch (yourtype) {
            case URI:
                nScanType = 1;
                break;
            case ADDRESSBOOK:
                nScanType = 3;
                break;
            case EMAIL_ADDRESS:
                nScanType = 4;
                break;
            case PRODUCT:
                nScanType = 5;
                break;
            case TEXT:
                nScanType = 6;
                break;
            case GEO:
                nScanType = 7;
                break;
            case TEL:
                nScanType = 8;
                break;
            case SMS:
                nScanType = 9;
                break;
            case CALENDAR:
                nScanType = 10;
                break;
            case WIFI:
                nScanType = 11;
                break;
            case ISBN:
                nScanType = 12;
                break;
            case VIN:
                nScanType = 13;
                break;
            default:
                nScanType = 99;
                break;
        }

        return nScanType;
    }
}
