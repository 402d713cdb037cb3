package com.dalrerio.bitmapcache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image view for app icons; subclasses draw with paint.
 */
public class AppIconImageView extends ImageView {

    protected Paint paint;

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets go of the icons that the destroyed activity's icon views still hold.
     */
    public static void handleWhenActivityDestroy(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            release(activity.getWindow().peekDecorView());
        }
    }

    private static void release(View view) {
        if (view instanceof AppIconImageView) {
            ((AppIconImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
