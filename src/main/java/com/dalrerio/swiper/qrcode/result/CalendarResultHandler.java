/*
 * Turns a scanned event into an insert intent on the calendar events URI and launches it through
 * the base class. The title, times, all-day flag, location and description travel as extras.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Intent;
import android.provider.CalendarContract;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * An event: opens the calendar's new-event screen with its title, times, place and description.
 */
public final class CalendarResultHandler extends ResultHandler {

    public CalendarResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_add_calendar;
    }

    @Override
    public void handleButtonPress() {
        CalendarParsedResult event = (CalendarParsedResult) mResult;
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
        // The begin time is the parsed start as a millisecond timestamp.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTimestamp());
        // Here a negative end timestamp stands for no end time, so the end extra is left out.
        if (event.getEndTimestamp() >= 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTimestamp());
        }
        // Only the start's all-day flag is sent, because the intent has a single all-day extra.
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isStartAllDay());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
        launchIntent(intent);
    }
}
