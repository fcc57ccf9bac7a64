/*
 * Draws strings from a bitmap font sheet. addFont cuts each glyph out of the sheet passed to
 * setBitmap and stores the glyph bitmap and its size under its character code. drawText scales
 * glyphs by canvas width against a 320-pixel base, and textLength measures the same advance.
 * setBitmap must come before addFont, and setCanvasDimensions before measuring or drawing.
 */
package com.zalsarix.colormemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class bitmapFont {
	int mCanvasWidth, mCanvasHeight;			// screen size
	Bitmap mFontImage;			// font bitmap
	int[] fontX = new int[255];
	int[] fontY = new int[255];
	int[] fontWidth = new int[255];
	int[] fontHeight = new int[255];
	Bitmap[] mLetterImage = new Bitmap[255];
	Rect rect1 = new Rect();
	Rect rect2 = new Rect();

	public void setBitmap(Bitmap font) {mFontImage = font;}

	public void setCanvasDimensions(int width, int height) {mCanvasWidth = width; mCanvasHeight = height;}
	
	public void addFont(String ascii, String letter, int length, int x, int y, int w, int h, int xoffs, int yoffs) {
		// Only the first character of ascii picks the slot, and codes of 255 or higher fall
		// outside the arrays.
		int value = ascii.toCharArray()[0];
		fontX[value] = x;
		fontY[value] = y;
		fontWidth[value] = w;
		fontHeight[value] = h;
		mLetterImage[value] = Bitmap.createBitmap(mFontImage, x, y, w, h);
	}
	
	public int textLength(String text, float scale) {
		char[] cArray = text.toCharArray();
		// Example: a 640-wide canvas at scale 1 gives scaling 2, so a 10-pixel glyph advances
		// 10*2*0.85 = 17.
		float scaling = (mCanvasWidth / 320.0f)*scale;
		int xcoord = 0;
		// Each += truncates to int, with drawText's 0.85 advance.
		for (int i=0; i < cArray.length; i++) xcoord += (fontWidth[cArray[i]]*scaling*0.85f);
		return xcoord;
	}
	
	public void drawText(Canvas canvas, String text, float x, float y, float scale, int justify, Paint mPaint) {
		char[] cArray = text.toCharArray();
		float scaling = (mCanvasWidth / 320.0f)*scale;
		mPaint.setFilterBitmap(true);
		int xcoord = 0, ycoord = 0;
		for (int i=0; i < cArray.length; i++) {
			xcoord += (fontWidth[cArray[i]]*scaling*0.85f);
			// ycoord keeps the tallest scaled glyph, and yAdd then sets the glyph tops that height
			// divided by 1.5 above y. For example, a tallest glyph of 30 gives yAdd = y - 20.
			if (fontHeight[cArray[i]]*scaling > ycoord) ycoord = (int) (fontHeight[cArray[i]]*scaling);
		}
		float yAdd = y - (ycoord/1.5f);
		// A justify of 0 keeps x as the left edge, 1 centres the text on x, and any other value
		// makes x the right edge.
		switch(justify) {
			case 0: break;
			case 1: x -= xcoord/2; break;
			default: x -= xcoord; break;
		}
		for (int i=0; i < cArray.length; i++) {
			// A newline is skipped without advancing x, so no line break is drawn.
			if (cArray[i] == '\n') continue;
			rect2.set((int) x, (int) yAdd, (int)(x + fontWidth[cArray[i]]*scaling), (int)(yAdd + fontHeight[cArray[i]]*scaling));
			canvas.drawBitmap(mLetterImage[cArray[i]], null, rect2, mPaint);
			x += (fontWidth[cArray[i]]*scaling*0.85f);
		}
		// Filtering is switched off again because the Paint belongs to the caller.
		mPaint.setFilterBitmap(false);
	}
		
}
