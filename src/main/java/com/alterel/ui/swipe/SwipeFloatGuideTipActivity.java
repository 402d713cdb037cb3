/*
 * Shows one text resource passed through Start and closes on any touch or on a finish request from
 * finishMe. Both helpers launch with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context
 * start it.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalrerio.swiper.R;

public class SwipeFloatGuideTipActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_guide_float_tip);

        // A missing extra yields -1, so the activity closes before touching the text view.
        int resId = getIntent().getIntExtra(EXTRA_RES_ID, -1);
        if (resId  == -1) {
            finish();
            return;
        }

        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(resId);

        // Covers a finish request that arrives as a fresh launch carrying a resource id.
        if (isFinish(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the finish request when it is delivered to an instance that is already running.
        if (isFinish(intent)) {
            finish();
        }
    }

    private boolean isFinish(Intent intent) {
        return (intent != null && intent.hasExtra(":key")
                && ":finish".equalsIgnoreCase(intent.getStringExtra(":key")));
    }

    /**
     * Any touch event that reaches the activity, including the first down, closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public static void Start(Context context, int resId) {
        Intent intent = new Intent(context, SwipeFloatGuideTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RES_ID, resId);
        context.startActivity(intent);
    }

    /**
     * If a new instance is created, its intent carries no resource id, so onCreate finishes it; an
     * existing instance that receives the intent finishes through isFinish.
     */
    public static void finishMe(Context context) {
        Intent intent = new Intent(context, SwipeFloatGuideTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(":key", ":finish");
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Intent extra key for the string resource id to display.
     */
    private static String EXTRA_RES_ID = "txt_res_id";
}
