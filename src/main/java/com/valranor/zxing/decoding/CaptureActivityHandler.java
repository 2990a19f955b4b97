/*
 * CaptureActivityHandler runs on the main thread and drives a cycle between the camera and a
 * decode thread, tracked by State. The constructor starts the thread and the preview, then the
 * first cycle. requestPreviewFrame routes one frame to the decode thread, which posts
 * decode_succeeded or decode_failed back here. A failure requests the next frame, while a success
 * stops the cycle until restart_preview. An auto-focus loop runs alongside while in PREVIEW, and
 * quitSynchronously stops everything.
 */
package com.valranor.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valranor.zxing.activity.MipcaActivityCapture;
import com.valranor.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan for MipcaActivityCapture: starts the preview, has a decode thread read each preview
 * frame with zxing until a code is found, hands the result to the activity, and restarts the preview
 * (R.id.restart_preview) or switches the torch (R.id.open_flash / close_flash) when asked.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * PREVIEW: a frame is being requested or decoded; SUCCESS: idle after a result, and also the
     * starting state; DONE: quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper so the activity's methods are called on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode below begin the first cycle, since it
        // acts only from SUCCESS.
        state = State.SUCCESS;
        try {
            CameraManager.get().startPreview();
        } catch (RuntimeException e) {
            // If the preview fails to start, the decode thread is shut down before the exception
            // is rethrown.
            quitSynchronously();
            throw new RuntimeException("previewfail", e);
        }
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // These arrive 1.5 s after each focus; focusing is asked again only in PREVIEW, so the
        // loop ends after a success or a quit.
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // The thumbnail was stored by the decode thread before it posted this message.
            activity.handleDecode((Result) message.obj, decodeThread.barcode);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            // Each failed frame asks for the next one, so decoding runs frame by frame until a
            // code is found.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.open_flash) {
            CameraManager.get().setTorch(true);
        } else if (message.what == R.id.close_flash) {
            CameraManager.get().setTorch(false);
        }
    }

    public void quitSynchronously() {
        // Set first so that a late auto_focus or restart message does nothing.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode looper to quit.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread has already queued, so the activity gets no decode after
        // quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS, so a restart during PREVIEW or after DONE cannot start a second
        // frame request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

    /** The thread that reads preview frames; answers R.id.decode_succeeded or decode_failed. */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Released once run has created the handler.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;
        /**
         * Written on the decode thread and read on the main thread.
         */
        private volatile Bitmap barcode;

        DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
            super("decode");
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // With null or empty formats, no format hint is set and the reader uses its default
            // formats.
            if (decodeFormats != null && !decodeFormats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            // Passes null rather than an empty map when no hints were set.
            reader.setHints(hints.isEmpty() ? null : hints);
        }

        /**
         * Blocks until run has created the handler, so no message is sent to a null target.
         */
        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == R.id.quit) {
                        // Quitting the looper makes Looper.loop() return, which ends run and the
                        // thread.
                        Looper.myLooper().quit();
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            try {
                // decodeWithState reuses the hints set in the constructor; reset in finally clears
                // the reader for the next frame, whether or not this one decoded.
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            } finally {
                reader.reset();
            }
            if (result != null) {
                // The thumbnail is rendered from the same luminance source that decoded.
                int[] pixels = source.renderThumbnail();
                barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                        Bitmap.Config.ARGB_8888);
                Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
