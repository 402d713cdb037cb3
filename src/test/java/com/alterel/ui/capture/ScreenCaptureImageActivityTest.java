/*
 * Robolectric tests of ScreenCaptureImageActivity. capture() starts it as the tools do, answers
 * the result request it makes with the given code, and waits one second of looper time for
 * PictureShareFrament to fill the content area. The granted case compares the saved PNG pixel by
 * pixel with the front screen drawn directly, then checks that the view, edit and share intents
 * all carry one Uri. The refused case checks the failure title and that the activity finishes.
 */
package com.alterel.ui.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swipe.AppHost;
import com.dalrerio.swiper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The screenshot tool's screen: the system asks the user, the app saves a picture of the screen and offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureImageActivityTest {

    /**
     * Each test runs in a fresh host process, started before and ended after it, so state does not
     * carry over between tests.
     */
    private final AppHost host = new AppHost();
    private final Application app = host.app;

    @Before
    public void freshProcess() throws Exception {
        host.newProcess();
    }

    @After
    public void endProcess() {
        host.endProcess();
    }

    /** Starts the capture as the tools do, and answers the system's question. */
    private Activity capture(int answer) {
        ScreenCaptureImageActivity.startDefault(app, 0);
        Activity activity = Robolectric.buildActivity(ScreenCaptureImageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The activity's first step is a request for a result; the test answers that request with
        // the given code and an empty intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, answer, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof PictureShareFrament);
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGrantedCaptureSavesAPictureOfTheScreenThatTheShareScreenOffers() throws Exception {
        // the settings screen is in front
        FlowConfigManager.getInstance(app).setSwipeOpen(true);
        Activity settings = host.launch();
        Activity activity = capture(Activity.RESULT_OK);

        // The share fragment gets the saved file's path as its picture_path argument.
        String path = activity.getFragmentManager().findFragmentById(android.R.id.content).getArguments().getString("picture_path");
        assertTrue(path, path.endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeFile(path);
        View screen = settings.getWindow().getDecorView();
        // The picture has the decor view's exact size.
        assertEquals(screen.getWidth(), picture.getWidth());
        assertEquals(screen.getHeight(), picture.getHeight());
        // the picture is the settings screen: the capture screen on top of it is see-through
        Bitmap settingsScreen = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view into an ARGB_8888 bitmap gives the reference; equal pixel arrays
        // mean the capture screen added nothing visible.
        screen.draw(new android.graphics.Canvas(settingsScreen));
        assertArrayEquals(pixels(settingsScreen), pixels(picture));
        assertNotNull(((ImageView) activity.findViewById(R.id.capture_pic)).getDrawable());

        // Two more seconds pass before the share layout is on screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.share_layout).isShown());
        activity.findViewById(R.id.capture_pic).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewed Uri is the one the edit and share intents must also carry.
        Uri saved = view.getData();
        assertNotNull(saved);
        activity.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(saved, edit.getData());
        activity.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Decoding the Uri through the content resolver must give as many bytes as the picture
        // decoded from the path.
        assertEquals(picture.getByteCount(), BitmapFactory.decodeStream(app.getContentResolver().openInputStream(saved)).getByteCount());
    }

    /**
     * getPixels with a stride equal to the width fills a row-major array of width times height
     * entries, e.g. 1080 by 1920 gives 2,073,600.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void aRefusedCaptureEndsInScreenshotFailed() {
        Activity activity = capture(Activity.RESULT_CANCELED);
        TextView title = activity.findViewById(R.id.toast_title);
        assertEquals(app.getString(R.string.swipe_capture_share_failed_title), title.getText().toString());

        // Five seconds after the failure message the activity is finishing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
