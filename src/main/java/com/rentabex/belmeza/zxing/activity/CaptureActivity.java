/*
 * Drives a scan loop from the camera preview. Once the surface exists and camera permission is
 * held, openCamera starts the preview and queues one frame at a time. Each frame is decoded on a
 * worker thread, and the result returns to the UI thread. There the loop either leaves this screen
 * or asks for the next frame. The camera, holder and decoding fields are shared by the lifecycle
 * callbacks and that loop.
 */
package com.rentabex.belmeza.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.main.SysResultActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 扫一扫: decodes QR codes from the camera preview with zxing. The app's own codes
 * (".../app?type=hb-sm&id=..", as SjzxQrcodeActivity draws them) open SysResultActivity, web addresses open WebViewActivity, any
 * other text is shown and scanning goes on.
 */
public class CaptureActivity extends ActivityFrame implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;
	/** The code types SysResultActivity looks up. */
	private static final List<String> APP_TYPES = Arrays.asList("hb-js", "hb-sm", "yyy", "gg",
			"smxz_hd");

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Lets onResume reopen the camera only once a surface exists; before that, surfaceCreated
	 * opens it.
	 */
	private boolean hasSurface = false;
	/**
	 * True while a frame is being decoded off the UI thread, so requestFrame queues nothing and at
	 * most one decode runs at a time.
	 */
	private boolean decoding = false;
	private TextView capture_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopDefaultBody("扫一扫");
		appendMainBody(R.layout.app_capture);
		capture_hint = (TextView) findViewById(R.id.capture_hint);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceView.getHolder().addCallback(this);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Until the user answers, openCamera returns early; a grant opens the camera from
			// onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				showMsg("没有相机权限，无法扫描");
				finish();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		// openCamera is reached from onResume, surfaceCreated and the permission result, so an
		// already open camera must not be opened twice.
		if (camera != null || holder == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				showMsg("无法打开相机");
				return;
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview for portrait; the bytes given to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a half-opened camera, because a non-null camera field would block every
			// later openCamera.
			closeCamera();
			showMsg("无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending one-shot callback before release, so no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Asks for the next preview frame. */
	private void requestFrame() {
		if (camera != null && !decoding) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// A null camera field means closeCamera ran after this frame was queued.
		if (data == null || camera == null) {
			return;
		}
		// The size is read here on the UI thread, before the worker starts, while the camera is
		// still open.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before requestFrame, which would otherwise queue nothing.
						decoding = false;
						if (text != null) {
							handleDecode(text);
						} else {
							requestFrame();
						}
					}
				});
			}
		}).start();
	}

	/** The QR code text in a preview frame (NV21 luminance plane), or null. */
	public static String decode(byte[] data, int width, int height) {
		try {
			// Only the first width*height bytes are read as luminance; for a 640x480 frame that is
			// 307200 bytes, and the NV21 colour data after them is ignored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Opens what the scanned text points at. */
	public void handleDecode(String text) {
		Uri uri = Uri.parse(text);
		// Opaque text such as "mailto:a" has no query, and getQueryParameter throws on it.
		String type = uri.isHierarchical() ? uri.getQueryParameter("type") : null;
		if (type != null && APP_TYPES.contains(type)) {
			Intent intent = new Intent(this, SysResultActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("id", uri.getQueryParameter("id"));
			intent.putExtra("only_number", uri.getQueryParameter("only_number"));
			startActivityFrame(intent);
			finish();
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", text);
			startActivityFrame(intent);
			finish();
		} else {
			// Unrecognised text is shown as the hint while scanning continues.
			capture_hint.setText(text);
			requestFrame();
		}
	}
}
