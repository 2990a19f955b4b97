/*
 * CameraManager is a process-wide singleton: init creates it and get returns it. openDriver must
 * run before startPreview, and frame and focus requests act only while previewing. Each request is
 * one-shot: its callback sends a single message to the handler and then clears it, so the caller
 * asks again for every frame and every focus cycle. stopPreview drops pending requests, and
 * closeDriver releases the camera.
 */
package com.valranor.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.valranor.engine.util.MySharedPreferences;

import java.io.IOException;

/**
 * The scanner's camera (android.hardware.Camera): opens it on the preview surface, runs the
 * preview, hands single preview frames and auto-focus results to a Handler, and switches the torch.
 */
public final class CameraManager {
    /**
     * get returns null until init has run.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * The preview size is read when the frame arrives, so width and height travel with the frame's
     * bytes in the message.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Camera.Size size = cam.getParameters().getPreviewSize();
            if (previewHandler != null) {
                previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                // Cleared after one message, so any further callback sends nothing until the next
                // request.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            if (autoFocusHandler != null) {
                // The focus result (obj is a Boolean) is held back 1.5 s, which sets the pace at
                // which the receiving handler asks for focus again.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Later calls keep the first context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera and shows its preview on the holder's surface (portrait). */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait; the frame bytes handed to callbacks
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset so that startPreview works again after a later openDriver.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The callback is removed before stopping, so an armed one-shot request cannot deliver
            // a frame afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // autoFocus can throw if the camera is in a bad state; clearing the handler means
                // no message is sent, so that focus cycle ends here.
                autoFocusHandler = null;
            }
        }
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /** The square the user aims the code into: pref "cameraframwidth" wide, centred on the screen. */
    public Rect getFramingRect() {
        // Computed once and cached; a later change to the pref has no effect.
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = MySharedPreferences.getInt("cameraframwidth");
            if (side <= 0) {
                // A missing or non-positive pref falls back to 3/5 of the shorter screen side: on
                // 1080x1920 that gives 648, left 216 and top 636.
                side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
            }
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The luminance of a preview frame (YUV: its first width*height bytes are the Y plane). */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Uses the whole frame, with no crop to the framing rect and no mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
