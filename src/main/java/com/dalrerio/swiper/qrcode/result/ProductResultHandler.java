/*
 * Searches the web for a scanned product code. The query is ZXing's normalized product ID, in
 * which a UPC-E code is expanded to its UPC-A form.
 */
package com.dalrerio.swiper.qrcode.result;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

/**
 * A product bar code: searches the web for the product number.
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_product_search;
    }

    @Override
    public void handleButtonPress() {
        webSearch(((ProductParsedResult) mResult).getNormalizedProductID());
    }
}
