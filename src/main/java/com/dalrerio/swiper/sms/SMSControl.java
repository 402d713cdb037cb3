/*
 * Queries the system SMS inbox through the content resolver for the address and body columns,
 * sorted by date descending. Each row is copied into an SMSEntity, and the cursor is closed in
 * finally even when reading fails.
 */
package com.dalrerio.swiper.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SMS inbox.
 */
public class SMSControl {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private Context mContext;

    public SMSControl(Context context) {
        mContext = context;
    }

    /**
     * The inbox messages, newest first. Empty when the inbox cannot be read.
     */
    public List<SMSEntity> getSms() {
        List<SMSEntity> list = new ArrayList<SMSEntity>();
        Cursor cur = null;
        try {
            cur = mContext.getContentResolver().query(SMS_INBOX,
                    new String[]{"address", "body"}, null, null, "date desc");
            if (cur != null) {
                int addressIndex = cur.getColumnIndex("address");
                int bodyIndex = cur.getColumnIndex("body");
                while (cur.moveToNext()) {
                    list.add(new SMSEntity(cur.getString(addressIndex), cur.getString(bodyIndex)));
                }
            }
        } catch (Exception e) {
            // Failures such as a missing SMS read permission (a SecurityException from query) are
            // only logged. Rows copied before the failure stay in the returned list.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }
}
