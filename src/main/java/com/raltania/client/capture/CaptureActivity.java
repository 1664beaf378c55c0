/*
 * Abstract scan screen that builds its own view tree in code: a full-size SurfaceView for the
 * preview, a ViewfinderView on top of it and a TitleView pinned to the top. The camera follows
 * both the surface and the resume state: it opens when the surface is created or when the screen
 * resumes with a surface, and it closes on pause or when the surface goes. Frames are pulled one
 * at a time with a one-shot preview callback, and a decode that finds nothing asks for the next
 * frame, so only one frame is in flight at a time. Subclasses supply onScanResult and may use
 * titleView and viewfinderView.
 */
package com.raltania.client.capture;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.TitleView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR code scan screen: shows the camera preview under a viewfinder and decodes preview frames one
 * at a time until a code is read. The text is handed to onScanResult once; scanning starts again
 * when the screen resumes.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected ViewfinderView viewfinderView;
    protected TitleView titleView;

    private SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume knows whether it can open
     * the camera itself.
     */
    private boolean hasSurface = false;
    /**
     * Set once a code is read, which stops the frame loop; onResume clears it for a new scan.
     */
    private boolean scanned = false;
    private Camera camera;
    private QRCodeReader reader = new QRCodeReader();

    /**
     * Called on the main thread with the text of the first code read.
     */
    public abstract void onScanResult(String txt);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewfinderView = new ViewfinderView(this);
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TitleView(this);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanned = false;
        // The camera opens once the surface exists; coming back from a pause it already does.
        if (hasSurface) openCamera(surfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause; onResume or surfaceCreated opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // onResume and surfaceCreated can both reach here for the same surface; this check keeps a
        // single camera open.
        if (camera != null) return;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("no back camera");
            // Portrait screen: the preview is turned upright. Frames stay in the sensor's
            // orientation, which the QR decode does not mind.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure at any step releases whatever was opened, so a later resume starts with no
            // camera.
            closeCamera();
            UiUtils.getInstance().showToast(this, "无法打开相机,请检查相机权限");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The pending one-shot callback is dropped first, so no frame arrives for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !scanned) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read back from the camera's settings; no preview size is set above, so this
        // is the default one.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (NV21: the luminance plane first, width * height bytes). A code
     * found goes to onScanResult and stops the scan; otherwise the next frame is asked for.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        if (scanned) return;
        String text = null;
        try {
            // The whole frame is the crop area, and only the first width * height bytes, the
            // luminance plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // The reader keeps state between decodes, so it is reset after every frame to start
            // each attempt fresh.
            reader.reset();
        }
        if (text != null) {
            LogUtils.logInfo("scan_" + text);
            scanned = true;
            onScanResult(text);
        } else {
            // The next one-shot callback is set only now, so frames that arrive during a decode
            // are skipped rather than queued.
            requestFrame();
        }
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {
    }
}
