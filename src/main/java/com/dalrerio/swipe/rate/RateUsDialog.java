/*
 * Dialog that invites the user to rate, showing five stars and a looping hand animation. Stars 2–5
 * start hidden; animateStar fades them in one after another, then moves, fades and shrinks the
 * hand toward the fifth star and back, fades the stars out again and restarts itself. Tapping a
 * star logs an event and clears the guide flag. A rating of 1–4 opens RateUsActivity with that
 * rating and 5 opens the store page; both paths dismiss the dialog. onDismiss stops the loop and
 * notifies the optional DismissListener.
 */
package com.dalrerio.swipe.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swiper.purchase.Preferences;
import com.dalrerio.swiper.utils.AnalyzeUtil;

public class RateUsDialog extends DialogFragment {
    private ImageView mHandImg;
    private ImageView mStarImg2, mStarImg3, mStarImg4, mStarImg5;
    private LinearLayout mStarRoot;
    private AnimatorSet translateSet;
    private DismissListener listener;
    private String fromWhere = "";
    /**
     * Set in onDismiss and checked at the start of every animateStar run, including the first,
     * delayed one.
     */
    private boolean mDismissed;

    private Runnable toastRunnable = () -> Toast.makeText(SwipeApplication.getAppContext(), R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG).show();


    /**
     * Stores the caller tag under "from"; onViewCreated reads it back, and it is prefixed to the
     * click event name.
     */
    public static RateUsDialog newInstance(String fromWhere) {
        final Bundle args = new Bundle();
        args.putString("from", fromWhere);
        RateUsDialog fragment = new RateUsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog width is the screen width minus the margin on each side; e.g. 1080 px with a
        // 24 px margin gives 1032 px. The height wraps the content.
        float padding = getResources().getDimension(R.dimen.rate_us_margin);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = (int) (dm.widthPixels - 2 * padding);
        getDialog().getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us, container, false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature can only be requested before content is set, so the request is made on
        // the new dialog before the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandImg = (ImageView) view.findViewById(R.id.img_hand);
        ImageView starImg1 = (ImageView) view.findViewById(R.id.img_star1);
        mStarImg2 = (ImageView) view.findViewById(R.id.img_star2);
        mStarImg3 = (ImageView) view.findViewById(R.id.img_star3);
        mStarImg4 = (ImageView) view.findViewById(R.id.img_star4);
        mStarImg5 = (ImageView) view.findViewById(R.id.img_star5);
        mStarRoot = (LinearLayout) view.findViewById(R.id.ll_star);
        ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
        closeImg.setOnClickListener(v -> dismiss());

        starImg1.setOnClickListener(v -> starOnClick(1));
        mStarImg2.setOnClickListener(v -> starOnClick(2));
        mStarImg3.setOnClickListener(v -> starOnClick(3));
        mStarImg4.setOnClickListener(v -> starOnClick(4));
        mStarImg5.setOnClickListener(v -> starOnClick(5));

        // Hidden at the start so that animateStar can fade them in; star 1 stays visible
        // throughout.
        mStarImg2.setAlpha(0);
        mStarImg3.setAlpha(0);
        mStarImg4.setAlpha(0);
        mStarImg5.setAlpha(0);

        mDismissed = false;
        // Delayed half a second so that the views have been laid out, because animateStar reads
        // their bounds and sizes.
        MainHandler.postDelay(this::animateStar, 500);


        fromWhere = getArguments().getString("from");


    }

    private void starOnClick(int which) {
        AnalyzeUtil.sendEventUI("rate_us_guide", fromWhere + "_click", String.valueOf(which));
        // Any value other than 1–4 takes the store path; the listeners only ever pass 1 to 5.
        if (which == 1 || which == 2 || which == 3 || which == 4) {
            toRateUsActivity(which);
        } else {
            goToMarket();
        }
    }

    private void goToMarket() {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
        AnalyzeUtil.sendEventUI("rate_us_5_star");
        Utils.searchMarket(getActivity(), "market://details?id=" + getActivity().getPackageName(), true);
        // The toast uses the application context, so it still appears after this dialog is gone.
        MainHandler.postDelay(toastRunnable, 1000);
        dismiss();
    }


    private void toRateUsActivity(int which) {
        Preferences.setBoolean("key_is_show_star_us_dialog_guide", false);
        AnalyzeUtil.sendEventUI("rate_us_under_4_star");
        final Intent intent = new Intent(getActivity(), RateUsActivity.class);
        // RateUsActivity reads this extra as its starting rating.
        intent.putExtra("key_rate_us_star", which);
        startActivity(intent);
        dismiss();
    }

    /**
     * Each pass runs the four 250 ms star fades in order (1 s in total), then the 800 ms hand set,
     * because every RateAnimator part goes out and back. When the set ends, the stars fade out
     * over 500 ms, and the end of star 5's fade calls this method again.
     */
    private void animateStar() {
        if (mDismissed) {
            return;
        }
        AnimatorSet starSet = new AnimatorSet();
        ObjectAnimator alphaStar2 = ObjectAnimator.ofFloat(mStarImg2, "alpha", 0f, 1f);
        alphaStar2.setDuration(250);
        ObjectAnimator alphaStar3 = ObjectAnimator.ofFloat(mStarImg3, "alpha", 0f, 1f);
        alphaStar3.setDuration(250);
        ObjectAnimator alphaStar4 = ObjectAnimator.ofFloat(mStarImg4, "alpha", 0f, 1f);
        alphaStar4.setDuration(250);
        ObjectAnimator alphaStar5 = ObjectAnimator.ofFloat(mStarImg5, "alpha", 0f, 1f);
        alphaStar5.setDuration(250);

        // The hand moves from the star row's right edge to half a star width left of it; e.g. a
        // right edge of 900 and a star width of 100 give 900 to 850. Vertically it moves from one
        // hand height below the row's bottom to half a star height below the row's top.
        ObjectAnimator translateXAnimator = RateAnimator.getTranslateXAnimator(mHandImg, mStarRoot.getRight(), mStarRoot.getRight() - mStarImg5.getWidth() / 2);

        ObjectAnimator translateYAnimator = RateAnimator.getTranslateYAnimator(mHandImg, mStarRoot.getBottom() + mHandImg.getHeight(), mStarRoot.getTop() + mStarImg5.getHeight() / 2);

        // Fades the hand in and, through the reverse repeat, back out again, while the scale set
        // shrinks it to 80% and back.
        ObjectAnimator alphaHand = RateAnimator.getAlphaAnimator(mHandImg, 0f, 1f);

        ObjectAnimator scaleXAnimator = RateAnimator.getScaleXAnimator(mHandImg, 1f, 0.8f);

        ObjectAnimator scaleYAnimator = RateAnimator.getScaleYAnimator(mHandImg, 1f, 0.8f);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleXAnimator, scaleYAnimator);
        translateSet = new AnimatorSet();
        translateSet.play(translateXAnimator).with(translateYAnimator).with(alphaHand).with(scaleSet);


        translateSet.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStarImg2.animate().alpha(0).setDuration(500).start();
                mStarImg3.animate().alpha(0).setDuration(500).start();
                mStarImg4.animate().alpha(0).setDuration(500).start();
                mStarImg5.animate().alpha(0).setDuration(500).setListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateStar();
                    }
                }).start();
            }
        });

        starSet.playSequentially(alphaStar2, alphaStar3, alphaStar4, alphaStar5, translateSet);

        starSet.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Makes any pending or looping animateStar call return at once. Removing the listeners
        // from translateSet stops a set that is still running from starting the fade-out that
        // restarts the loop.
        mDismissed = true;
        if (translateSet != null) {
            translateSet.removeAllListeners();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
