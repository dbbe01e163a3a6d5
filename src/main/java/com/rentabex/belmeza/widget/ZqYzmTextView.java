/*
 * Draws a string as a row of rounded cells, one character per cell, with one or two randomly
 * chosen characters drawn upside down on highlighted cells. It reports through Listern once the
 * user has tapped each flipped cell. setYZM must run before the first draw, since it splits the
 * string into contentarr and calls getrandom to pick firstIndex and secondIndex. onDraw rebuilds
 * list with one RectF per character in index order. onTouchEvent looks up the flipped cells there
 * by index, marks each hit cell as -1 and redraws it upright.
 */
package com.rentabex.belmeza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rentabex.belmeza.R;

import java.util.ArrayList;
import java.util.List;

public class ZqYzmTextView extends TextView{
	
	private int width;
	private int height;
	private Paint TextPaint = new Paint();
	private Paint BgPaint = new Paint();
	private String[] contentarr;
	private Canvas mcanvas;
	private int firstIndex;
	private int secondIndex;
	private Listern listern;
	/**
	 * Set after the first pick, so later setYZM calls keep the same flipped positions.
	 */
	private boolean isfirst = false;
	/**
	 * Cell rectangles from the latest draw, indexed like contentarr; a touch relies on a draw
	 * having filled it.
	 */
	private List<RectF> list = new ArrayList<RectF>();
	public ZqYzmTextView(Context context) {
		super(context);
		
	}
	
	public void setListern(Listern listern) {
		this.listern = listern;
	}
	public ZqYzmTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZqYzmTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width ends up as widthSize in every mode, since the min of two equal values changes
		// nothing; height follows an exact spec and is 96 px otherwise.
		width = widthSize;
		height = 96;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {//wrap_content
			width = Math.min(width, widthSize);
		}
		
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = 96;
		}
		TextPaint.setTextSize(40);
		setMeasuredDimension(width, height);
	}
	
	// picks the characters drawn upside down: two when there are more than three, else one
	private void getrandom(){
		// If the two picks collide, the recursive call picks both again before isfirst is set.
		// With three or fewer characters only firstIndex is picked; secondIndex stays 0 but is not
		// read in that case.
		if(!isfirst){
			if(contentarr.length > 3){
				firstIndex = (int) (Math.random()*contentarr.length);
				secondIndex = (int) (Math.random()*contentarr.length);
				if(firstIndex == secondIndex){
					getrandom();
				}
			}else{
				firstIndex = (int) (Math.random()*contentarr.length);
			}
			isfirst = true;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		list.clear();
		if(contentarr.length > 3){
			for(int i=0;i<contentarr.length;i++){
				if((i == firstIndex && firstIndex!=-1) || (i == secondIndex && secondIndex!= -1)){
					// For 6 characters on a width of 600, cell i spans x from 100i+10 to 100(i+1)
					// and y from 10 to height-10, so cell 2 runs from 210 to 300 with its centre
					// at 255.
					float centerx=drawBackground(canvas, (width/contentarr.length)*i+10,(width/contentarr.length)*(i+1),true);
					// A flipped character starts half its width right of the centre and is rotated
					// 180 degrees about that start point, which lays it back over the centre; the
					// y argument raises the pivot a third of the text width above the baseline.
					drawText(canvas, contentarr[i], centerx+TextPaint.measureText(contentarr[i])/2,TextPaint.measureText(contentarr[i])/3,true);
				}else{
					float centerx=drawBackground(canvas, (width/contentarr.length)*i+10,(width/contentarr.length)*(i+1),false);
					drawText(canvas, contentarr[i], centerx-TextPaint.measureText(contentarr[i])/2,0f,false);
				}
			}
				
		}else{
			for(int i=0;i<contentarr.length;i++){
				if(i == firstIndex && firstIndex!=-1){
					float centerx=drawBackground(canvas, (width/contentarr.length)*i+10,(width/contentarr.length)*(i+1),true);
					drawText(canvas, contentarr[i], centerx+TextPaint.measureText(contentarr[i])/2,TextPaint.measureText(contentarr[i])/3,true);
				}else{
					float centerx=drawBackground(canvas, (width/contentarr.length)*i+10,(width/contentarr.length)*(i+1),false);
					drawText(canvas, contentarr[i], centerx-TextPaint.measureText(contentarr[i])/2,0f,false);
				}
			}
		}
		
	}
	
	private void drawText(Canvas canvas,String str,float x, float y,boolean isrotate){
		if(isrotate){
			Paint.FontMetrics fontMetrics = TextPaint.getFontMetrics();
			float top = fontMetrics.top;
			float bottom = fontMetrics.bottom;
			canvas.save();
			// The baseline height/2 - (top + bottom)/2 centres the font's top-to-bottom box on the
			// view's midline.
			canvas.rotate(180,x, (height / 2) - top / 2 - bottom / 2-y);
			canvas.drawText(str, x, (height / 2) - top / 2 - bottom / 2, TextPaint);
			canvas.restore();
		}else{
			Paint.FontMetrics fontMetrics = TextPaint.getFontMetrics();
			float top = fontMetrics.top;
			float bottom = fontMetrics.bottom;
			canvas.drawText(str, x, (height / 2) - top / 2 - bottom / 2, TextPaint);
		}
	}
	@SuppressLint("ResourceAsColor") private float drawBackground(Canvas canvas,float x, float toleft,boolean isrotate){
		if(isrotate){
			BgPaint.setStyle(Paint.Style.FILL);//设置填充
			BgPaint.setColor(getResources().getColor(R.color.yellow_light2));

			BgPaint.setAntiAlias(true);
			RectF r = new RectF(x, 10, toleft, height-10);
			canvas.drawRoundRect(r, 20, 15, BgPaint);
			list.add(r);
			return r.centerX();
		}else{
			BgPaint.setStyle(Paint.Style.FILL);//设置填充
			BgPaint.setColor(getResources().getColor(R.color.gray_light));
			BgPaint.setAntiAlias(true);
			RectF r = new RectF(x, 10, toleft, height-10);
			canvas.drawRoundRect(r, 20, 15, BgPaint);
			list.add(r);
			return r.centerX();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			float x=event.getX();
			float y=event.getY();
			if(contentarr.length > 3){
				// A press inside a still-flipped cell clears that index and redraws the cell
				// upright; once both indexes are -1, this press and any later press call the
				// listener.
				if(firstIndex!=-1 && list.get(firstIndex).contains(x, y)){
					firstIndex=-1;
					invalidate();
				}
				if(secondIndex!=-1 && list.get(secondIndex).contains(x, y)){
					secondIndex=-1;
					invalidate();
				}
				if(firstIndex==-1&&secondIndex==-1){
					listern.setLinstern();
				}
			}else{
				if(firstIndex!=-1 && list.get(firstIndex).contains(x, y)){
					firstIndex=-1;
					invalidate();
				}
				if(firstIndex==-1){
					listern.setLinstern();
				}
			}
			break;
			default:break;
		}
		return super.onTouchEvent(event);
	}

	
	/**
	 * Splits the string into one-character strings, so "ab12" becomes "a", "b", "1", "2", then
	 * picks the flipped positions.
	 */
	public void setYZM(String arrstr){
		contentarr = new String[arrstr.length()];
		for(int i=0;i<arrstr.length();i++){
			contentarr[i]=arrstr.substring(i, i+1);
		}
		getrandom();
	}
	
	public interface Listern{
		public void setLinstern();
	}
	
}
