package com.dalrerio.swiper.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.ui.ShowDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scanner gets camera preview frames as Android delivers them (NV21), and a frame that holds
 * a code brings up the dialog of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final int SIZE = 240;

    private CaptureActivity activity;

    /** A preview frame showing the code: luminance plane from the code, then neutral chroma. */
    private static byte[] frameOf(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = SIZE * SIZE; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    private ShowDialog scan(String text) throws Exception {
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);

        activity.onPreviewFrame(frameOf(text), camera);
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
        ShowDialog dialog = (ShowDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(ShowDialog dialog) {
        LinearLayout content = dialog.findViewById(R.id.qrcode_dialog_content_region);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static Button positive(ShowDialog dialog) {
        return dialog.findViewById(R.id.qrcode_dialog_button_positive);
    }

    @Test
    public void urlCodeGivesTheLinkDialogThatOpensIt() throws Exception {
        ShowDialog dialog = scan("https://example.com/page");
        assertEquals("https://example.com/page", text(dialog));
        assertEquals("Open link", positive(dialog).getText().toString());

        positive(dialog).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainTextCodeGivesTheTextDialog() throws Exception {
        ShowDialog dialog = scan("Meet at the north gate");
        assertEquals("Meet at the north gate", text(dialog));
        assertEquals("Web search", positive(dialog).getText().toString());
        assertEquals("Copy", ((Button) dialog.findViewById(R.id.qrcode_dialog_button_negative)).getText().toString());
    }
}
