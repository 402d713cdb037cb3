/*
 * Builds a mailto: SENDTO intent from a scanned e-mail and launches it through the base class.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * An e-mail: opens the mail app with the addresses, subject and body.
 */
public final class EmailAddressResultHandler extends ResultHandler {

    public EmailAddressResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_email;
    }

    @Override
    public void handleButtonPress() {
        EmailAddressParsedResult email = (EmailAddressParsedResult) mResult;
        String[] tos = email.getTos();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                + (tos != null ? TextUtils.join(",", tos) : "")));
        // CC and BCC arrays are added only when present; the subject and body are put even when
        // they are null.
        if (email.getCCs() != null) {
            intent.putExtra(Intent.EXTRA_CC, email.getCCs());
        }
        if (email.getBCCs() != null) {
            intent.putExtra(Intent.EXTRA_BCC, email.getBCCs());
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
        launchIntent(intent);
    }
}
