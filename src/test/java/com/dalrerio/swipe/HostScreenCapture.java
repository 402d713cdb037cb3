package com.dalrerio.swipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part of a screen capture, as the device does it (registered in robolectric.properties): the system's
 * capture service grants a projection when the user accepts, and the projection's display mirrors the screen (the
 * windows {@link AppHost#windows()} lists) into the surface the app hands it, and the app's ImageReader reads that
 * frame. Pictures are real only in Robolectric's native graphics mode. No app logic here.
 */
public class HostScreenCapture {

    /** The frame last posted to each surface. */
    private static final Map<Surface, Bitmap> FRAMES = new WeakHashMap<>();

    @Implements(MediaProjectionManager.class)
    public static class Service {

        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            return resultCode == Activity.RESULT_OK ? Shadow.newInstanceOf(MediaProjection.class) : null;
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {

        /** The display sends its first frame as soon as it runs, on the caller's handler. */
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, final int width, final int height, int dpi,
                int flags, final Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawScreen(new Canvas(screen));
                    FRAMES.put(surface, screen);
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawBitmap(screen, 0, 0, null);
                    surface.unlockCanvasAndPost(canvas);
                }
            });
            return null;
        }

        @Implementation
        protected void stop() {
        }
    }

    /**
     * An image of the reader holds the frame last posted to its surface (Robolectric's own images carry no pixels
     * on this SDK).
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {

        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            ImageReader reader = ReflectionHelpers.callInstanceMethod(image, "getReader");
            Bitmap frame = FRAMES.get(reader.getSurface());
            final int rowStride = frame.getRowBytes();
            final ByteBuffer pixels = ByteBuffer.allocateDirect(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }

    /** What is on screen: each shown window drawn where it stands. */
    private static void drawScreen(Canvas canvas) {
        try {
            for (View window : AppHost.windows()) {
                if (window.isShown()) {
                    int[] at = new int[2];
                    window.getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
