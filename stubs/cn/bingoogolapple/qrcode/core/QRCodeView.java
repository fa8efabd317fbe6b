package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for BGAQRCode's (cn.bingoogolapple.qrcode) scanner view, a library no registry serves:
 * the camera's preview with a scan frame; while spotting, preview frames are read for a QR code
 * by zxing core and the text goes to the delegate. Without a camera the delegate hears of the
 * error. Obfuscated names: a() starts the camera, c() shows the frame, e() starts spotting,
 * d() stops the camera, k() releases everything; a_2 is the delegate.
 */
public class QRCodeView extends RelativeLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView surfaceView;
    private final View scanBox;
    private a_2 delegate;
    private Camera camera;
    private boolean surfaceReady;
    private boolean spotting;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBox = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.parseColor("#2F7CF6"));
        scanBox.setBackground(frame);
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        addView(scanBox, params);
        scanBox.setVisibility(GONE);
        setGravity(Gravity.CENTER);
    }

    public void setDelegate(a_2 delegate) {
        this.delegate = delegate;
    }

    /** Opens the back camera and starts its preview. */
    public void a() {
        if (camera != null) {
            return;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IllegalStateException("no camera");
            }
            camera = Camera.open(0);
            startPreview();
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.a();
            }
        }
    }

    /** Shows the scan frame. */
    public void c() {
        scanBox.setVisibility(VISIBLE);
    }

    /** Starts reading preview frames for a QR code. */
    public void e() {
        spotting = true;
        requestFrame();
    }

    /** Stops spotting and the camera, and hides the scan frame. */
    public void d() {
        spotting = false;
        scanBox.setVisibility(GONE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Releases the camera and forgets the delegate. */
    public void k() {
        d();
        delegate = null;
    }

    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
                requestFrame();
            } catch (Exception e) {
                if (delegate != null) {
                    delegate.a();
                }
            }
        }
    }

    private void requestFrame() {
        if (spotting && camera != null && surfaceReady) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!spotting || data == null) {
            return;
        }
        try {
            Camera.Size size = cam.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            spotting = false;
            if (delegate != null) {
                delegate.a(result.getText());
            }
        } catch (Exception e) {
            requestFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /** Told a(text) when a code is read, a() when the camera can't be opened. */
    public interface a_2 {

        void a(String result);

        void a();
    }
}
