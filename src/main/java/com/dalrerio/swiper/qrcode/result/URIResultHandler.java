/*
 * Opens a scanned link by passing its URI string to openUrl, which starts an ACTION_VIEW intent
 * for it.
 */
package com.dalrerio.swiper.qrcode.result;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * A link: opens it.
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_open_url;
    }

    @Override
    public void handleButtonPress() {
        openUrl(((URIParsedResult) mResult).getURI());
    }
}
