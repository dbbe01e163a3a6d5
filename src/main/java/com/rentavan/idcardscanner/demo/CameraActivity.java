/*
 * A full-screen camera activity that finds an ID card in live preview frames and returns the
 * parsed result to its caller. The preview callback keeps the latest frame in previewData. Two
 * timers then run: one posts focus requests to uiHandler, and the other starts a ProcessThread on
 * that frame once the library is initialized and no recognition is in flight. Recognition results
 * come back to uiHandler as message 1. On success the card image is re-encoded and posted with the
 * key, and a message 3 reply is parsed into the result Intent before the activity finishes.
 * surfaceCreated must open the camera before surfaceChanged configures it and starts the timers;
 * surfaceDestroyed cancels the timers and releases the camera and library.
 */
package com.rentavan.idcardscanner.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.idcardscanner.lib.AnalysePostResult;
import com.rentavan.idcardscanner.lib.CameraUtil;
import com.rentavan.idcardscanner.lib.IDCardPostRequest;
import com.rentavan.idcardscanner.lib.IDCardScanner;
import com.rentavan.idcardscanner.lib.ScannerData;
import com.rentabex.belmeza.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {

	private Camera.Parameters parameters = null;
	private Camera camera = null;
	private int preWidth;
	private int preHeight;

	/**
	 * Timer values are in milliseconds. Detection starts after 1 s and runs every 100 ms; focus
	 * requests start after 200 ms and repeat every 2 s.
	 */
	private static final int D_DELAY = 1000;
	private static final int D_PERIOD = 100;
	private static final int F_DELAY = 200;
	private static final int F_PERIOD = 2000;
	private Timer detectTimer;
	private TimerTask detectTask;
	private Timer focusTimer;
	private TimerTask focusTask;

	private ScannerData cardInfo;

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private int screenWidth;
	private int screenHeight;

	private ImageView scan_iv;
	private MyRectView rectView;
	private TextView hintText;
	/**
	 * Overwritten on every preview frame and read from the detect timer's thread, so each
	 * recognition works on whatever frame was newest when it started. It is null until the first
	 * frame arrives.
	 */
	public byte[] previewData;
	
	private final String DATELIMIT = "抱歉，SDK未授权或授权到期";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning);
		
		apixkey = getIntent().getBundleExtra("resultac").getString("key").trim();
	
		createUI();

		holder = surfaceView.getHolder();
		holder.addCallback(this);

	}

	public void createUI() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		scan_iv = (ImageView) findViewById(R.id.scan_iv);

		FrameLayout layout = (FrameLayout) findViewById(R.id.root);
		rectView = new MyRectView(this, screenWidth, screenHeight);
		rectView.invalidate();
		layout.addView(rectView);

		ViewGroup.LayoutParams lp = scan_iv.getLayoutParams();
		// The scan frame is 80% of screen height, with width 1.586 times that height. For example,
		// a height of 1080 gives 864 × 1370.
		lp.height = (int) (screenHeight * 0.8);
		lp.width = (int) (lp.height * 1.586);

		scan_iv.setLayoutParams(lp);

		hintText = (TextView) findViewById(R.id.hint_text);
	}

	@Override
	public void onAutoFocus(boolean success, Camera cam) {

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		previewData = data;
	}

	/**
	 * Starts from the first supported size. It takes 1280x720 at once if listed, and otherwise
	 * lets 1024x576 or 960x540 replace the current choice only when the current area is smaller.
	 * For [640x480, 960x540, 1024x576] it picks 960x540 (518400 > 307200), then 1024x576. It
	 * returns true only if one of these three sizes was chosen.
	 */
	private boolean getBestSize() {
		List<Camera.Size> preSize = parameters
				.getSupportedPreviewSizes();
		preWidth = preSize.get(0).width;
		preHeight = preSize.get(0).height;
		boolean isSupport = false;
		for (int i = 0; i < preSize.size(); ++i) {
			if (preSize.get(i).width == 1280 && preSize.get(i).height == 720) {
				preWidth = preSize.get(i).width;
				preHeight = preSize.get(i).height;
				isSupport = true;
				break;
			}
			if (preSize.get(i).width == 1024 && preSize.get(i).height == 576 &&
					preWidth * preHeight < 1024 * 576) {
				preWidth = preSize.get(i).width;
				preHeight = preSize.get(i).height;
				isSupport = true;
			}
			if (preSize.get(i).width == 960 && preSize.get(i).height == 540 &&
					preWidth * preHeight < 960 * 540) {
				preWidth = preSize.get(i).width;
				preHeight = preSize.get(i).height;
				isSupport = true;
			}
		}
		return isSupport;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		parameters = camera.getParameters();

		///////////////////////这里对分辨率进行设置
		boolean isSupport = getBestSize();
		// The size is applied even when getBestSize returned false, so the first listed or last
		// accepted size is used.
		parameters.setPreviewSize(preWidth, preHeight);
		// 设置自动聚焦模式
		if (CameraUtil.isSupportAutoFocus(parameters)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		camera.setParameters(parameters); // 将参数设置到摄像头
		camera.setPreviewCallback(this);// 设置回调，处理摄像头返回来的数据
		try {
			camera.startPreview(); // 开启预览
			camera.setPreviewDisplay(holder); // 设置holder
		} catch (IOException e) {
			e.printStackTrace();
		}
		isReadyExit = false;
		// A new ScannerData sized to the chosen preview is created on each surface change, and
		// detection threads write results into it.
		cardInfo = new ScannerData(preWidth, preHeight);
		// The library is initialized once (while initResult is 0) and only for a supported size.
		// Detection runs only while initResult is positive, and -3 shows the authorization hint.
		if (initResult == 0 && isSupport)
			initResult = IDCardScanner.initLib(preWidth, preHeight, apixkey);
		if (!isSupport)
			hintText.setText("摄像头分辨率不支持！");
		if (initResult == -3)
			hintText.setText(DATELIMIT);
		focusStart();
		detectStart();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			// The camera is opened only if none is held. If attaching the display fails, it is
			// cleared so that doFocus does nothing.
			camera = Camera.open();
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			camera = null;
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Timers are cancelled before the camera is released, so no later tick triggers autofocus
		// on a released camera.
		focusTimer.cancel();
		focusTimer = null;
		focusTask.cancel();
		focusTask = null;

		detectTimer.cancel();
		detectTimer = null;
		detectTask.cancel();
		detectTask = null;

		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		releaseAll();
	}

	/**
	 * Set by the back key. The next message 1 then releases the library and finishes with
	 * RESULT_CANCELED instead of handling the result.
	 */
	private boolean isReadyExit = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isReadyExit = true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Resetting initResult to 0 means a second call, such as surfaceDestroyed after showResult,
	 * does not release the library again.
	 */
	private void releaseAll() {
		if (initResult > 0) {
			IDCardScanner.releaseLib();
			initResult = 0;
		}
	}

	private void releaseAndExit() {
		releaseAll();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Counts down over recognition results of 2. Autofocus runs on the first such result and then
	 * every fourth one: 0 sets 3 and focuses, then 3→2→1→0, then it focuses again.
	 */
	private int focusTime = 0;
	/**
	 * True while a recognition thread is running. The handler clears it for results 0, 2 and any
	 * others, but not for 1, so no new thread starts while a post request is pending.
	 */
	private boolean flag = false;
	private int initResult = 0;

	private void doFocus() {
		if (camera != null) {
			camera.autoFocus(this);
		}
	}

	/**
	 * The timer thread only posts message 2, so camera.autoFocus is called on the handler's
	 * thread.
	 */
	private void focusStart() {
		if (focusTimer != null)
			focusTimer.cancel();
		focusTimer = new Timer(false);
		focusTask = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 2;
				uiHandler.sendMessage(message);
			}
		};
		focusTimer.schedule(focusTask, F_DELAY, F_PERIOD);
	}

	private void detectStart() {
		if (detectTimer != null)
			detectTimer.cancel();
		detectTimer = new Timer(false);
		detectTask = new TimerTask() {

			@Override
			public void run() {
				if (!flag) {
					if (initResult > 0) {
						flag = true;
						// The thread gets the previewData reference held at this moment, together
						// with the rectView edge array passed to cardRecog.
						ProcessThread processThread = new ProcessThread(uiHandler,
								previewData, cardInfo, rectView.drawEdges);
						processThread.setPriority(Thread.MAX_PRIORITY);
						processThread.start();
					}
				}
			}
		};

		detectTimer.schedule(detectTask, D_DELAY, D_PERIOD);
	}

	private String apixkey = null;
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1 && isReadyExit) {
				releaseAndExit();
			} else {
				switch (msg.what) {
				case 1:
					// arg1 is the cardRecog return value: 0 shows the placement hint, 1 means
					// recognized, and 2 drives the focus countdown.
					switch (msg.arg1) {
					case 0:
						flag = false;
						hintText.setText("请把身份证放到框中");
						rectView.invalidate();
						break;
					case 1:
						rectView.invalidate();
						// data and allinfo must be filled before the request is built, because
						// initContent receives them.
						initData(cardInfo);
	                    IDCardPostRequest cardPostRequest = new IDCardPostRequest(apixkey);
						cardPostRequest.initContent(data, allinfo, uiHandler);
						cardPostRequest.sendPost();
						break;
					case 2:
						flag = false;
						if (focusTime == 0) {
							focusTime = 3;
							doFocus();
						} else {
							focusTime--;
						}
						rectView.invalidate();
						break;
					default:
						flag = false;
						break;
					}

					break;
				case 2:
					doFocus();
					break;
				case 3:
					// The post reply is expected as a string under the key postresult.
					String result = msg.getData().getString("postresult");
					showResult(result);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Runs cardRecog off the UI thread and reports its integer result to the handler as message 1,
	 * with the result in arg1.
	 */
	private class ProcessThread extends Thread {
		public Handler uiHandler;
		public byte[] raw_data;
		ScannerData scanner_data;
		public boolean[] edges;

		public ProcessThread(Handler uiHandler, byte[] data,
                             ScannerData scanner_data, boolean[] drawEdge) {
			this.uiHandler = uiHandler;
			this.raw_data = data;
			this.scanner_data = scanner_data;
			this.edges = drawEdge;
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
			int res = IDCardScanner.cardRecog(raw_data, scanner_data, edges);
			sendMsg(res);
		}

		public void sendMsg(int result) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = result;
			uiHandler.sendMessage(msg);
		}
	}

	private byte[] data = null;
	private String allinfo = null;

	/**
	 * AnalysePostResult fills displayIntent from the reply and the JPEG bytes. The library is then
	 * released and the activity returns RESULT_OK with that intent.
	 */
	private void showResult(String result) {
		Intent displayIntent = new Intent();
		AnalysePostResult analyse = new AnalysePostResult(result, data,
				displayIntent);
		analyse.AnalyseData();
		releaseAll();

		setResult(RESULT_OK, displayIntent);
		finish();
	}
	
	/**
	 * Decodes the scanner's image bytes at full size (inSampleSize 1) and copies them into a
	 * mutable ARGB_8888 bitmap. It then re-encodes that bitmap as JPEG at quality 100 into data
	 * and stores the scanner's combined info string.
	 */
	private void initData(ScannerData scanner_data) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 1;
		Bitmap img = BitmapFactory.decodeByteArray(scanner_data.bitmapData, 0,
				scanner_data.bitmapData.length, option);
		img = img.copy(Bitmap.Config.ARGB_8888, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		data = baos.toByteArray();
		allinfo = scanner_data.getAllInfoStr();
	}
}
