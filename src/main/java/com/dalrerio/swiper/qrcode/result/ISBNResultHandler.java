/*
 * Searches the web for a scanned ISBN. The number is prefixed with "ISBN " so that the query names
 * it, as in "ISBN 9781234567897".
 */
package com.dalrerio.swiper.qrcode.result;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * A book's ISBN: searches the web for the book.
 */
public final class ISBNResultHandler extends ResultHandler {

    public ISBNResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_book_search;
    }

    @Override
    public void handleButtonPress() {
        webSearch("ISBN " + ((ISBNParsedResult) mResult).getISBN());
    }
}
