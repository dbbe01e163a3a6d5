/*
 * Keeps twenty Coin records with position, size, speed and spin, plus a repeating ValueAnimator
 * that serves only as a per-frame tick. Each tick measures real elapsed time, moves every coin by
 * speed times seconds, and redraws. onSizeChanged creates the coins, reset gives a coin new random
 * values once it falls past the bottom, and onDraw builds a Matrix for each coin. Only the Context
 * constructor exists, so the view is created in code.
 */
package com.rentabex.belmeza.widget.fallcoins;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.rentabex.belmeza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Coins falling and turning over the whole view. They start as soon as the view is on screen
 * and fall until pause() or until the view is taken off.
 */
public class FlakeView extends View {

	private static final int COIN_COUNT = 20;

	private final List<Coin> coins = new ArrayList<Coin>();
	private final Random random = new Random();
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap[] bitmaps;
	private final ValueAnimator animator;
	private long lastFrame;

	public FlakeView(Context context) {
		super(context);
		bitmaps = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(), R.drawable.zhf_coins_icon1),
				BitmapFactory.decodeResource(getResources(), R.drawable.zhf_coins_icon2) };
		animator = ValueAnimator.ofFloat(0f, 1f);
		// The duration only sets how often the animator repeats; movement uses wall-clock time,
		// not the animated fraction.
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// Elapsed seconds since the last tick, e.g. 16 ms gives 0.016 s, so a coin at 500
				// px/s moves 8 px.
				float secs = (now - lastFrame) / 1000f;
				lastFrame = now;
				move(secs);
				invalidate();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Coins are rebuilt on every size change, so a resize restarts the fall; before the first
		// size change the list is empty and nothing moves or draws.
		coins.clear();
		for (int i = 0; i < COIN_COUNT; i++) {
			Coin coin = new Coin();
			reset(coin, w);
			// Spread the first coins over the height above the view, so they don't fall as one row.
			coin.y = -random.nextFloat() * h;
			coins.add(coin);
		}
	}

	private void reset(Coin coin, int width) {
		coin.bitmap = bitmaps[random.nextInt(bitmaps.length)];
		// Scale lies in [0.8, 1.6).
		coin.scale = 0.8f + random.nextFloat() * 0.8f;
		// max(1, ...) keeps the range positive when a scaled coin is wider than the view, e.g. a
		// 50 px view with an 80 px coin puts x in [0, 1).
		coin.x = random.nextFloat() * Math.max(1, width - coin.bitmap.getWidth() * coin.scale);
		// The coin starts its own scaled height above the top edge, so it slides in instead of
		// appearing.
		coin.y = -coin.bitmap.getHeight() * coin.scale;
		// Speed is 300 to 800 px per second, and spin below is -90 to 90 degrees per second.
		coin.speed = 300 + random.nextFloat() * 500;
		coin.rotation = random.nextFloat() * 360;
		coin.rotationSpeed = random.nextFloat() * 180 - 90;
	}

	private void move(float secs) {
		for (Coin coin : coins) {
			coin.y += coin.speed * secs;
			coin.rotation += coin.rotationSpeed * secs;
			// A coin is recycled only after its top edge passes the bottom, once it has fully left
			// the view.
			if (coin.y > getHeight()) {
				reset(coin, getWidth());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Coin coin : coins) {
			float half = coin.bitmap.getWidth() / 2f;
			// Centres the bitmap on the origin, rotates and scales it, then moves that centre so
			// (x, y) is the top-left of the unrotated scaled coin.
			matrix.setTranslate(-half, -coin.bitmap.getHeight() / 2f);
			matrix.postRotate(coin.rotation);
			matrix.postScale(coin.scale, coin.scale);
			matrix.postTranslate(coin.x + half * coin.scale, coin.y + coin.bitmap.getHeight() / 2f * coin.scale);
			canvas.drawBitmap(coin.bitmap, matrix, paint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// lastFrame is reset here so the first tick does not count the time spent detached.
		lastFrame = System.currentTimeMillis();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	/** Stops the fall where it is. */
	public void pause() {
		// The coins stay drawn where they are; only reattaching starts the animator again.
		animator.cancel();
	}

	private static class Coin {
		Bitmap bitmap;
		float x;
		float y;
		float speed;
		float scale;
		float rotation;
		float rotationSpeed;
	}
}
