/*
 * Opens the camera in onResume and releases it in onPause, while the preview surface arrives
 * separately through the SurfaceHolder callbacks. Preview starts from whichever of onResume and
 * surfaceCreated finds the other already present, so either order works. Every frame then reaches
 * onPreviewFrame, which reads only the luminance plane and tries to decode it; the first success
 * sets the result and finishes the activity.
 */
package com.belberen.query.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belberen.query.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Barcode scanner: shows the back camera's preview and decodes its frames (NV21) with ZXing. The
 * first code read is returned to the caller under "codedContent" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String DECODED_CONTENT_KEY = "codedContent";

    /**
     * One reader serves every frame; it is reset after each failed decode so state from that frame
     * is cleared.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open with no argument opens the first back-facing camera and returns null if the
        // device has none.
        camera = Camera.open();
        // 预览画面已存在时直接开始，否则等surfaceCreated
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停时释放摄像头
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frame reaches onPreviewFrame
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // If the surface cannot be attached the activity finishes without setting a result, so
            // the caller gets RESULT_CANCELED.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, the next onResume waits for surfaceCreated instead of
        // previewing onto a surface that is gone.
        surfaceHolder = null;
    }

    /**
     * Decodes one preview frame; a frame without a readable code is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame; NV21 stores width×height luminance bytes first, which is
        // all this source reads, e.g. the first 307200 bytes of a 640×480 frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, result.getText()));
            finish();
        } catch (ReaderException e) {
            // Not-found, checksum and format errors are all ReaderExceptions, so any unreadable
            // frame just waits for the next one.
            reader.reset();
        }
    }
}
