/*
 * Turns a raw ZXing decode result into the handler that acts on it. The raw result is parsed once
 * with ZXing's ResultParser, and the parsed type picks which ResultHandler subclass is built
 * around the capture activity.
 */
package com.dalrerio.swiper.qrcode.result;

import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures {@link ResultHandler}s based on the format of the QR Code we received.
 */
public final class ResultHandlerFactory {

    /**
     * Builds a new handler on every call with nothing cached, and passes the capture activity
     * through to each handler.
     */
    public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) 
    {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                // Product, ISBN and the default text handler also receive the raw result, not only
                // the parsed one.
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case WIFI:
                resultHandler = new WifiResultHandler(activity, result);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            case ISBN:
                resultHandler = new ISBNResultHandler(activity, result, rawResult);
                break;
            // TEXT and any type without its own case, such as VIN, end up here, so every parsed
            // result gets a handler and the method does not return null.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
                break;
        }
        
        return resultHandler;
    }

    private static ParsedResult parseResult(Result theResult) 
    {
    	return ResultParser.parseResult(theResult);
    }

}
