/*
 * Shows the result of a screenshot. It registers the picture with MediaStore, flashes a splash
 * view, then after 2 s swaps a toast for share, view and edit controls, and closes its activity
 * after 5 s. onActivityCreated calls saveToMediaStore, which sets mPictureUri from the
 * "picture_path" argument. That URI decides each later branch: with a URI the fragment shows a
 * thumbnail and records success; without one it shows a failure title and finishes at 2 s. Each
 * button hands the URI to another app, records a stat through the swipe config manager, and
 * finishes the activity.
 */
package com.alterel.ui.capture;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.dalrerio.swiper.R;

import java.io.File;

public class PictureShareFrament extends Fragment {

    /**
     * Only saveToMediaStore sets this. While it is null, every click handler does nothing.
     */
    private Uri mPictureUri;
    /**
     * Created in onCreate, so both dismiss runnables run on the UI thread, where views may be
     * changed.
     */
    private Handler mHandler;

    private View mSplashView;
    private ViewGroup mToastLayout;
    private ViewGroup mShareLayout;
    private TextView mToastTitle;
    private View mShareBtn;
    private ImageView mPicView;
    private View mEditView;

    /**
     * Runs 5 s after onActivityCreated. onDestroyView removes it, so it does not fire once the
     * views are gone.
     */
    private Runnable mDismissRunable = new Runnable() {
        @Override
        public void run() {
            // getActivity() is null after the fragment detaches, and finishing twice is avoided by
            // the isFinishing check.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    };

    /**
     * Runs 2 s after onActivityCreated. With a picture, the share layout fades in over 500 ms
     * while the toast fades out and is then set GONE. Without a picture, the activity closes here
     * at 2 s.
     */
    private Runnable mToastDismissRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mPictureUri != null) {
                    // The share layout must be VISIBLE before it animates, or the fade would run
                    // on a hidden view. This animation goes from alpha 0 to 1, so it fades the
                    // layout in.
                    mShareLayout.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimDisappear = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimDisappear.setDuration(500);
                    alphaAnimDisappear.setFillEnabled(false);
                    alphaAnimDisappear.setInterpolator(new AccelerateInterpolator());
                    // setFillAfter(true) keeps the final alpha once the 500 ms animation ends.
                    alphaAnimDisappear.setFillAfter(true);
                    mShareLayout.startAnimation(alphaAnimDisappear);

                    AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnim.setDuration(500);
                    alphaAnim.setFillEnabled(false);
                    alphaAnim.setInterpolator(new AccelerateInterpolator());
                    alphaAnim.setFillAfter(true);
                    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Setting the toast to GONE at the end also frees its layout space,
                            // beyond just making it transparent.
                            mToastLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mToastLayout.startAnimation(alphaAnim);
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mSplashView is set in onViewCreated. This code runs on every resume, so returning to the
        // screen replays the flash.
        if (mSplashView != null) {
            final AlphaAnimation alphaAnimDisappear = new AlphaAnimation(1.0f, 0.1f);
            alphaAnimDisappear.setDuration(600);
            alphaAnimDisappear.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSplashView.setVisibility(View.GONE);
                    if (mToastLayout != null) {
                        mToastLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Two steps are chained: a 200 ms fade from 0 to 1 shows the splash, and its end
            // starts the 600 ms fade to 0.1. After that the splash is hidden and the toast shown,
            // about 800 ms after resume.
            final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(200);
            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSplashView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSplashView.startAnimation(alphaAnimDisappear);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            mSplashView.startAnimation(alphaAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_picture_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mToastLayout = (ViewGroup) view.findViewById(R.id.toast_layout);
        // The toast starts hidden; the end of the splash animation in onResume reveals it.
        mToastLayout.setVisibility(View.GONE);
        mShareLayout = (ViewGroup) view.findViewById(R.id.share_layout);
        mToastTitle = (TextView) view.findViewById(R.id.toast_title);
        mShareBtn = view.findViewById(R.id.share_btn);
        mPicView = (ImageView) view.findViewById(R.id.capture_pic);
        mEditView = view.findViewById(R.id.edit_btn);
        mSplashView = view.findViewById(R.id.capture_splash_view);

        mPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureUri != null) {
                    // Each outcome passes its own code to iswipe_screenshot: 1 for a saved
                    // picture, 2 for failure, 3 for share, 4 for edit and 5 for view.
                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(5);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mPictureUri, "image/*");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureUri != null) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(4);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(mPictureUri, "image/*");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureUri != null) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(3);
                    // Share passes the URI as EXTRA_STREAM, while view and edit set it as the
                    // intent data.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, mPictureUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run before the branch below, because it is what sets mPictureUri.
        // onViewCreated has already run, so mPicView and mToastTitle exist. Arguments must be
        // non-null here.
        saveToMediaStore();
        if (mPictureUri != null) {
            String picPath = getArguments().getString("picture_path", "");
            // The thumbnail is decoded from the file path, not the URI, and bounded by 100 and 170
            // dp converted to pixels.
            mPicView.setImageBitmap(BitmapUtil.getSmallBitmap(picPath,
                    DimenUtils.dp2px(getActivity(), 100.0f), DimenUtils.dp2px(getActivity(), 170.0f)));

            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(1);
        } else {
            mToastTitle.setText(R.string.swipe_capture_share_failed_title);
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(2);
        }

        // Timeline from here: at 2 s the toast is swapped or the activity finishes, and at 5 s the
        // activity finishes.
        mHandler.postDelayed(mToastDismissRunable, 2000);
        mHandler.postDelayed(mDismissRunable, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the 5 s runnable is removed here. The 2 s runnable relies on its own getActivity()
        // check.
        mHandler.removeCallbacks(mDismissRunable);
    }


    /**
     * An empty path leaves mPictureUri null, and the caller then shows the failure title. When
     * MediaStore does not take the picture, the saved file itself is offered.
     */
    public void saveToMediaStore() {
        // If the argument is missing, the default "" leaves mPictureUri untouched.
        String picPath = getArguments().getString("picture_path", "");

        if (!TextUtils.isEmpty(picPath)) {
            try {
                ContentValues values = new ContentValues();
                ContentResolver resolver = getActivity().getContentResolver();
                // The DATA column holds the file path. The MIME type is fixed to image/png
                // whatever the file holds.
                values.put(MediaStore.Images.Media.DATA, picPath);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                // If insert returns null or throws, mPictureUri stays null and the file check
                // below decides the result.
                mPictureUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
            }
            if (mPictureUri == null && new File(picPath).exists()) {
                // This fallback gives a file-scheme URI pointing straight at the saved path.
                mPictureUri = Uri.fromFile(new File(picPath));
            }
        }
    }
}
