/*
 * Opens an smsto: SENDTO intent addressed to the first number of a scanned SMS, with its text in
 * the "sms_body" extra, through the base class.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Intent;
import android.net.Uri;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;

/**
 * An SMS: opens the messaging app with the number and the text.
 */
public final class SMSResultHandler extends ResultHandler {

    public SMSResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_sms;
    }

    @Override
    public void handleButtonPress() {
        SMSParsedResult sms = (SMSParsedResult) mResult;
        // Only the first number is used, and any further numbers are ignored. "sms_body" is the
        // extra that messaging apps read as the draft text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getNumbers()[0]));
        intent.putExtra("sms_body", sms.getBody());
        launchIntent(intent);
    }
}
