package com.rentavan.idcardscanner.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the card frame over the camera preview: a rectangle 80% of the screen height tall with
 * the card's 1.586 width-to-height ratio, centred. drawEdges (left, top, right, bottom) marks the
 * sides where the recogniser found the card's edge; those are drawn green.
 */
public class MyRectView extends View {

    public boolean[] drawEdges = new boolean[4];

    private int screenWidth;
    private int screenHeight;
    private Paint paint = new Paint();

    public MyRectView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = screenHeight * 0.8f;
        float width = height * 1.586f;
        float left = (screenWidth - width) / 2;
        float top = (screenHeight - height) / 2;
        float right = left + width;
        float bottom = top + height;
        drawEdge(canvas, 0, left, top, left, bottom);
        drawEdge(canvas, 1, left, top, right, top);
        drawEdge(canvas, 2, right, top, right, bottom);
        drawEdge(canvas, 3, left, bottom, right, bottom);
    }

    private void drawEdge(Canvas canvas, int edge, float x1, float y1, float x2, float y2) {
        paint.setColor(drawEdges[edge] ? Color.GREEN : Color.WHITE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
