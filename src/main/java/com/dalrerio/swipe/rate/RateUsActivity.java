/*
 * Shows a five-star rating screen with a feedback box. The starting rating comes from the
 * "key_rate_us_star" extra, or 3 if it is absent; a star tap replaces it and redraws both the star
 * row and the description through initStar and initDesc. Choosing five stars opens this package's
 * store page and shows a hint toast one second later. Submitting non-empty feedback passes the
 * collected fields to FeedbackReporter, stores the text in Preferences and closes the screen.
 */
package com.dalrerio.swipe.rate;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swiper.BaseActivity;
import com.dalrerio.swiper.purchase.Preferences;

import java.util.HashMap;

public class RateUsActivity extends BaseActivity {

    private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
    private EditText et_input;

    private ImageButton returnButton;
    private TextView tietleTextView;
    private TextView tv_desc;
    /**
     * Current rating, normally 1–5; the submit handler reads it at click time, so the report
     * carries the most recently tapped rating.
     */
    private int mStars;


    /**
     * Posted one second after the store page opens; it uses the application context rather than
     * this activity.
     */
    private Runnable toastRunnable = () -> Toast.makeText(SwipeApplication.getAppContext(), R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG).show();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate_us);

        returnButton = (ImageButton) findViewById(R.id.title_back);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tietleTextView = (TextView) findViewById(R.id.logo_cm);
        tietleTextView.setText(R.string.rate_us_string);

        img_star1 = (ImageView) findViewById(R.id.img_star1);
        img_star2 = (ImageView) findViewById(R.id.img_star2);
        img_star3 = (ImageView) findViewById(R.id.img_star3);
        img_star4 = (ImageView) findViewById(R.id.img_star4);
        img_star5 = (ImageView) findViewById(R.id.img_star5);
        img_star1.setOnClickListener(new OnStarClickListener(1));
        img_star2.setOnClickListener(new OnStarClickListener(2));
        img_star3.setOnClickListener(new OnStarClickListener(3));
        img_star4.setOnClickListener(new OnStarClickListener(4));
        img_star5.setOnClickListener(new OnStarClickListener(5));
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        et_input = (EditText) findViewById(R.id.et_input);

        // If this extra is 5, initDesc below opens the store page as soon as the screen is
        // created, not only after a tap.
        mStars = getIntent().getIntExtra("key_rate_us_star", 3);
        initStar(mStars);
        initDesc(mStars);

        btn_submit.setOnClickListener(v -> {
            final String feedback = et_input.getText().toString().trim();

            String today1;
            // Input made only of whitespace counts as empty after trim; the toast shows, nothing
            // is sent and the screen stays open.
            if (TextUtils.isEmpty(feedback)) {
                Toast.makeText(SwipeApplication.getAppContext(), R.string.feedback_input_empty, Toast.LENGTH_SHORT).show();
                return;

            } else {
                today1 = DateUtil.getTodayString();
                Resources res = getResources();
                Configuration con = res.getConfiguration();
                // Name of the configured locale's language as shown in the default locale, e.g.
                // "English" for an en locale.
                String languageName = con.locale.getDisplayLanguage();
                HashMap<String,String> map =new HashMap<>();
                // Version name and code are added twice, under version/versionNum and under
                // version_name/version_code; the star count is sent as a decimal string.
                map.put("version", Utils.getVersionName(this));
                map.put("versionNum", String.valueOf(Utils.getVersionCode(this)));
                map.put("apiVersion", "1");
                map.put("today", today1);
                map.put("language", languageName);
                map.put("device_version", String.valueOf(Build.VERSION.SDK_INT));
                map.put("device_display", Build.DISPLAY);
                map.put("device_brand", Build.BRAND);

                map.put("version_name", Utils.getVersionName(this));
                map.put("version_code", String.valueOf(Utils.getVersionCode(this)));
                map.put("feedback", feedback);
                map.put("star", String.valueOf(mStars));
                FeedbackReporter.send(map);

                // The trimmed feedback is also kept locally under this key after the send call.
                Preferences.setString("key_rate_us_content", feedback);

                finish();

            }

        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int i = item.getItemId();
        // The action-bar up button closes the screen like the back arrow; any other item goes to
        // the base class.
        if (i == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private class OnStarClickListener implements View.OnClickListener {

        private int star;

        public OnStarClickListener(int star) {
            this.star = star;
        }

        @Override
        public void onClick(View v) {
            // Any star tap clears this flag, the same key the dialog clears when a star is chosen
            // there.
            Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
            mStars = star;
            initStar(mStars);
            initDesc(mStars);
        }
    }

    /**
     * Maps the rating to a description string. A rating of 5 also opens the store page and
     * schedules the toast each time it is chosen, so tapping the fifth star twice opens the store
     * twice. A value outside 1–5 shows the top description without opening the store.
     */
    private void initDesc(int stars) {
        int descResId;
        switch (stars) {
            case 1:
                descResId = R.string.rate_strongly_dislike;
                break;
            case 2:
                descResId = R.string.rate_dislike;
                break;
            case 3:
                descResId = R.string.rate_neither;
                break;
            case 4:
                descResId = R.string.rate_like;
                break;
            case 5:
                descResId = R.string.rate_strongly_like;
                Utils.searchMarket(this, "market://details?id=" + getPackageName(), true);
                MainHandler.postDelay(toastRunnable, 1000);
                Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
                break;
            default:
                descResId = R.string.rate_strongly_like;
        }

        tv_desc.setText(descResId);
    }

    /**
     * First sets all five stars to empty, then fills every star whose position is at most the
     * rating. For example, 3 fills stars 1–3 and leaves 4 and 5 empty, and going from 5 to 2
     * clears stars 3–5; a rating of 0 or less leaves all five empty.
     */
    private void initStar(int stars) {
        img_star1.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star2.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star3.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star4.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star5.setImageResource(R.drawable.ic_rate_star_empty_big);
        if (stars > 0) {
            img_star1.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 1) {
            img_star2.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 2) {
            img_star3.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 3) {
            img_star4.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 4) {
            img_star5.setImageResource(R.drawable.ic_rate_star_full_big);
        }
    }


}
