/*
 * Base of every scanned-result handler. Subclasses supply the action button's label and its
 * action, and may replace the negative button. This class builds and shows the dialog, reports
 * each step, and offers the intent helpers launchIntent, openUrl and webSearch for the subclasses'
 * actions.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.dalrerio.swiper.qrcode.ui.ShowDialog;
import com.dalrerio.swiper.qrcode.utils.DimenUtils;
import com.dalrerio.swiper.qrcode.utils.ReportUtils;
import com.google.zxing.client.result.ParsedResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows one scanned result in a ShowDialog: its text, a button for the action its type names
 * (positive) and a close button (negative). Closing the dialog finishes the scanner.
 * Reports: id 1 when the result shows, id 2 with 1 for the action and 2 for the other button.
 */
public abstract class ResultHandler {

    /**
     * webSearch appends the URL-encoded query to this prefix.
     */
    private static final String WEB_SEARCH_URL = "https://www.google.com/search?q=";

    protected final CaptureActivity mActivity;
    protected final ParsedResult mResult;
    private ShowDialog mDialog;

    /**
     * Package-private, so only handlers in this package can be created.
     */
    ResultHandler(CaptureActivity activity, ParsedResult result) {
        mActivity = activity;
        mResult = result;
    }

    public CharSequence getDisplayContents() {
        // Carriage returns are removed so that CRLF line ends show as single breaks: "a\r\nb"
        // becomes "a\nb".
        return mResult.getDisplayResult().replace("\r", "");
    }

    /**
     * The label of the action button.
     */
    public abstract int getButtonText();

    /**
     * The action of the result's type.
     */
    public abstract void handleButtonPress();

    public int getNegativeButtonText() {
        return R.string.qrcode_close;
    }

    /**
     * Does nothing by default; a subclass overrides it to give the negative button an action.
     */
    public void handleNegativeButtonPress() {
    }

    public void showDialog() {
        TextView content = new TextView(mActivity);
        // The text view is built in code: 16dp padding and 16sp dark-gray text.
        int padding = DimenUtils.dp2px(mActivity, 16);
        content.setPadding(padding, padding, padding, padding);
        content.setTextColor(Color.DKGRAY);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.setText(getDisplayContents());

        mDialog = new ShowDialog.Builder(mActivity)
                .setCustomView(content)
                .setPositiveButton(getButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The press is reported before the action runs, so it is recorded even
                        // when the action starts another activity.
                        ReportUtils.report_iswipe_qrcode_action(2, mResult.getType(), 1);
                        handleButtonPress();
                    }
                })
                .setNegativeButton(getNegativeButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportUtils.report_iswipe_qrcode_action(2, mResult.getType(), 2);
                        handleNegativeButtonPress();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // However the dialog goes away, the scanner finishes with it, so scanning
                        // never resumes behind a dismissed result.
                        mActivity.finish();
                    }
                })
                .create();
        mDialog.show();
        // Called after show(); the text view alone carries the message.
        mDialog.hideTitle();
        // Reported once for each dialog shown, with 0 in the action slot.
        ReportUtils.report_iswipe_qrcode_action(1, mResult.getType(), 0);
    }

    protected void launchIntent(Intent intent) {
        // With CLEAR_WHEN_TASK_RESET, the launched activity is removed from the task if that task
        // is later reset from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        ComponentUtils.startActivity(mActivity, intent);
    }

    protected void openUrl(String url) {
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The query is URL-encoded as UTF-8, so "ISBN 123" becomes "ISBN+123".
     */
    protected void webSearch(String query) {
        try {
            openUrl(WEB_SEARCH_URL + URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            openUrl(WEB_SEARCH_URL + query);
        }
    }
}
