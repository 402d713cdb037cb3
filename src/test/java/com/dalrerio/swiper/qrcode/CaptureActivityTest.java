/*
 * Feeds synthetic camera preview frames to CaptureActivity and checks the dialog and the action
 * each code brings. frameOf encodes text with ZXing and writes it as an NV21 frame; scan builds a
 * fresh activity, sets the camera's preview size to the frame's, hands the frame to
 * onPreviewFrame, then idles the BackgroundThread looper and then the main looper before taking
 * the latest dialog. action presses the dialog's positive button and returns the activity the
 * handler started, which the last test checks for each content type.
 */
package com.dalrerio.swiper.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.ui.ShowDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;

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

    /**
     * Both the encoded code's size and the preview size; frameOf and scan must agree on it.
     */
    private static final int SIZE = 240;

    private CaptureActivity activity;

    /** A preview frame showing the code: luminance plane from the code, then neutral chroma. */
    private static byte[] frameOf(String text, BarcodeFormat format) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, SIZE, SIZE);
        // NV21 holds a full luminance plane plus interleaved chroma at quarter resolution: 240 ×
        // 240 = 57600 bytes of Y and 28800 of chroma, 86400 in all.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become 0 and light ones 255; matrix.get takes column first, then
                // row.
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = SIZE * SIZE; i < frame.length; i++) {
            // 128 in every chroma byte keeps the frame grey, so only the luminance carries the
            // code.
            frame[i] = (byte) 128;
        }
        return frame;
    }

    private ShowDialog scan(String text) throws Exception {
        return scan(text, BarcodeFormat.QR_CODE);
    }

    private ShowDialog scan(String text, BarcodeFormat format) throws Exception {
        // Each scan builds a new activity and stores it in the field, so later checks refer to the
        // last scanned one.
        activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The camera reports the same preview size as the frame handed to the activity.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);

        activity.onPreviewFrame(frameOf(text, format), camera);
        // The background looper is drained before the main one so work it posts to the main thread
        // is there to run.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
        ShowDialog dialog = (ShowDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(ShowDialog dialog) {
        LinearLayout content = dialog.findViewById(R.id.qrcode_dialog_content_region);
        // The scanned text is the first child of the dialog's content region.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static Button positive(ShowDialog dialog) {
        return dialog.findViewById(R.id.qrcode_dialog_button_positive);
    }

    @Test
    public void urlCodeGivesTheLinkDialogThatOpensIt() throws Exception {
        ShowDialog dialog = scan("https://example.com/page");
        assertEquals("https://example.com/page", text(dialog));
        // The expected labels come from the default English resources.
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

    /** Scans the code, presses the dialog's action button, and gives what the handler started. */
    private Intent action(String text, BarcodeFormat format) throws Exception {
        positive(scan(text, format)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachResultTypeGetsItsHandlersAction() throws Exception {
        Intent dial = action("tel:5551234", BarcodeFormat.QR_CODE);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        Intent sms = action("smsto:5551234:hello", BarcodeFormat.QR_CODE);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message body is not part of the data; only the number stays after smsto:.
        assertEquals("smsto:5551234", sms.getDataString());

        Intent mail = action("mailto:ann@example.com", BarcodeFormat.QR_CODE);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Only the prefix is checked, so anything appended after the address does not matter.
        assertTrue(mail.getDataString().startsWith("mailto:ann@example.com"));

        Intent contact = action("MECARD:N:Doe,Ann;TEL:5551234;;", BarcodeFormat.QR_CODE);
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("5551234", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Intent map = action("geo:48.85,2.35", BarcodeFormat.QR_CODE);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:48.85,2.35"));

        Intent event = action("BEGIN:VEVENT\r\nSUMMARY:Party\r\nDTSTART:20270101T190000Z\r\nEND:VEVENT\r\n",
                BarcodeFormat.QR_CODE);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());

        // The same barcode format gives two results: a plain product number here, and below a
        // number starting 978, which is an ISBN and ends the data with ISBN+ and the number.
        Intent product = action("5901234123457", BarcodeFormat.EAN_13);
        assertEquals(Intent.ACTION_VIEW, product.getAction());
        assertTrue(product.getDataString().endsWith("5901234123457"));

        Intent book = action("9780306406157", BarcodeFormat.EAN_13);
        assertTrue(book.getDataString().endsWith("ISBN+9780306406157"));

        // Wi-Fi: the network is added and joined, no screen opens.
        assertNull(action("WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.isWifiEnabled());
        // The first configured network is taken as the one just added, which holds only if no
        // networks were configured before.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration stores the network name and key wrapped in double quotes.
        assertEquals("\"home\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
    }
}
