/*
 * A Builder collects a view with its spacing, two button labels and their listeners, then
 * showIsOutsideCancelable turns them into one shown dialog; nothing reaches a dialog until that
 * call.
 */
package com.dalrerio.swipe.system.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert dialog built by its Builder: a content view, OK and cancel buttons.
 */
public class MyAlertDialog extends AlertDialog {

    protected MyAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        /**
         * Spacing around the view, passed unchanged to AlertDialog.setView.
         */
        private int mLeft, mTop, mRight, mBottom;
        /**
         * String resource ids of the button labels; 0, the default, means that button is left out.
         */
        private int mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view, int left, int top, int right, int bottom) {
            mView = view;
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = textId;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog, shows it and returns it; a touch outside closes it when cancelable is
         * true.
         */
        public MyAlertDialog showIsOutsideCancelable(boolean cancelable) {
            MyAlertDialog dialog = new MyAlertDialog(mContext);
            // Without setView the dialog gets no content view.
            if (mView != null) {
                dialog.setView(mView, mLeft, mTop, mRight, mBottom);
            }
            if (mPositiveText != 0) {
                // getText resolves the id here, so the label comes from the builder's context at
                // show time.
                dialog.setButton(BUTTON_POSITIVE, mContext.getText(mPositiveText), mPositiveListener);
            }
            if (mNegativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, mContext.getText(mNegativeText), mNegativeListener);
            }
            // A cancel by a touch outside does not call the negative listener; only a press of
            // that button does.
            dialog.setCanceledOnTouchOutside(cancelable);
            // Each call builds a new dialog, so calling twice shows two dialogs.
            dialog.show();
            return dialog;
        }
    }
}
