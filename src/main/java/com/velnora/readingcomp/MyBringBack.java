/*
 * Draws a simple looping animation: a white background, faint centred title text, a ball bitmap
 * that moves down 10 pixels each frame, and a blue rectangle. onDraw ends by calling invalidate,
 * which asks for another draw, so the ball keeps falling and starts again at the top.
 */
package com.velnora.readingcomp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class MyBringBack extends View {

	private Paint textPaint;
	private Paint ourBlue;
	/**
	 * Decoded once, when the view is built, rather than on every frame.
	 */
	Bitmap aBall = BitmapFactory.decodeResource(this.getResources(), R.drawable.greenball);
	
	float changingY = 0.0f;

	public MyBringBack(Context context) {
		super(context);
		Typeface font = Typeface.createFromAsset(context.getAssets(),  "Outwrite.ttf");
	
		//create a Paint for text drawn on canvas
		textPaint = new Paint();
		// An alpha of 50 out of 255 makes the title faint.
		textPaint.setARGB(50, 255, 20, 50);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(50);
		textPaint.setTypeface(font);
		
		// create a paint for draw a rectangle
		ourBlue = new Paint();
		ourBlue.setColor(Color.BLUE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Background
		canvas.drawColor(Color.WHITE);
		
		// Title
		canvas.drawText("MyBringBack", canvas.getWidth()/2, 200, textPaint);
		
		// draw the ball image, moving it down each frame
		canvas.drawBitmap(aBall, canvas.getWidth()/2, changingY, null);
	
		// Example: with a height of 800, changingY goes 0, 10, … 800, then resets to 0.
		if(changingY < canvas.getHeight())
			changingY += 10;
		else
			changingY = 0;
		
		Rect r = new Rect();
		r.set(0, 400, canvas.getWidth()/2, 500);
		canvas.drawRect(r, ourBlue);
		// Asks for the next frame straight away, so drawing repeats with no timer.
		invalidate();
	}
	
}
