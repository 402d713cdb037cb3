/*
 * Opens a scanned location by passing the geo: URI that ZXing builds from it to openUrl, which
 * views it with an ACTION_VIEW intent.
 */
package com.dalrerio.swiper.qrcode.result;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * A place: shows it on the map.
 */
public final class GeoResultHandler extends ResultHandler {

    public GeoResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_map;
    }

    @Override
    public void handleButtonPress() {
        openUrl(((GeoParsedResult) mResult).getGeoURI());
    }
}
