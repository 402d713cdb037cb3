/*
 * Handles plain text and replaces both dialog buttons: the action runs a web search for the text
 * and the negative button, labelled copy, puts the text on the clipboard.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Plain text (and any type without a handler of its own): searches the web for it, or copies it.
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_web_search;
    }

    @Override
    public void handleButtonPress() {
        // The query is the raw display result, not the carriage-return-stripped
        // getDisplayContents.
        webSearch(mResult.getDisplayResult());
    }

    @Override
    public int getNegativeButtonText() {
        return R.string.qrcode_button_copy;
    }

    @Override
    public void handleNegativeButtonPress() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label, and its text is the full display result with carriage returns
        // kept, unlike the text shown in the dialog.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, mResult.getDisplayResult()));
    }
}
