/*
 * Keeps at most one add-app popup at a time in a singleton. A non-null mWindow is both the
 * "showing" flag and the guard against a second show, and only the dismiss listener clears it.
 * Callers open the popup with show and close it with dismiss or the two buttons. Whichever way it
 * closes, the same dismiss listener resets the window and tells the listener.
 */
package com.dalrerio.swipe.configmanager;

import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.ui.CmPopupWindow;
import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.swipe.widget.AddAppWindowView;
import com.dalrerio.swiper.SwiperService;

import java.util.List;

/**
 * The add-app dialog behind SwipeConfigManager.showAddAppDialog: an AddAppWindowView in a
 * full-screen popup over the theme, as ToolsManager shows its tools dialog. OK hands the ticked
 * apps to onAdd; every close calls onDialogDismiss.
 */
public class SwipeAddAppDialog {

    private static SwipeAddAppDialog sInstance;

    private CmPopupWindow mWindow;

    public static synchronized SwipeAddAppDialog getInstance() {
        if (sInstance == null) {
            sInstance = new SwipeAddAppDialog();
        }
        return sInstance;
    }

    public boolean isShowing() {
        // True from a successful show until the popup's dismiss listener clears the window.
        return mWindow != null;
    }

    public void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }

    public void show(View anchorView, List<PackageInfo> packageInfos,
                     final SwipeConfigManagerInterface.OnAddAppListener listener,
                     List<SwiperService.SwipeAddData> addedApps) {
        // Does nothing while a popup is already up or when there is no anchor, since
        // showAtLocation needs the anchor to place the window.
        if (mWindow != null || anchorView == null) {
            return;
        }
        final AddAppWindowView view = new AddAppWindowView(anchorView.getContext());
        view.setAllAppList(addedApps, packageInfos);
        view.findViewById(R.id.swipe_add_app_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the header adapter's selection on before dismissing, so the listener
                    // gets onAdd first and onDialogDismiss after it.
                    listener.onAdd(view.getHeaderAdapter().getSelectedPackages());
                }
                dismiss();
            }
        });
        view.findViewById(R.id.swipe_add_app_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mWindow = new CmPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared here rather than in dismiss, so any way of closing leaves the singleton
                // ready for the next show.
                mWindow = null;
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });
        mWindow.setAnimationStyle(0);
        mWindow.update();
        mWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
