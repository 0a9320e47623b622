/*
 * A drawing canvas view. Touch gestures build a Path that onDraw shows live; on release, the path
 * is drawn into an off-screen bitmap through mCanvas and recorded as a Stroke with its own copy of
 * the paint. Undo clears the bitmap, redraws the centered template if one was loaded and replays
 * the remaining strokes in order. Changes to the stroke list are broadcast through MessageManager
 * so that listeners can enable or disable undo. The bitmap is created only in onSizeChanged, so
 * drawing, loading and resetting depend on the view having been laid out, and release recycles
 * every held bitmap.
 */
package com.baidu.tieba.graffiti.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.BitmapHelper;
import com.baidu.tbadk.core.util.FileHelper;
import com.baidu.tbadk.core.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaintView extends View {
	/**
	 * Stroke widths in pixels, grouped by screen width (see getStrokeWidth). Each map holds
	 * the keys f, m and b.
	 */
	private static HashMap<String, Integer> strokeWidthsSmall = new HashMap<String, Integer>();
	private static HashMap<String, Integer> strokeWidthsMedium = new HashMap<String, Integer>();
	private static HashMap<String, Integer> strokeWidthsLarge = new HashMap<String, Integer>();
	private static HashMap<String, Integer> strokeWidthsXLarge = new HashMap<String, Integer>();

	static {
		strokeWidthsSmall.put("stroke_width_type_f", 5);
		strokeWidthsSmall.put("stroke_width_type_m", 10);
		strokeWidthsSmall.put("stroke_width_type_b", 20);

		strokeWidthsMedium.put("stroke_width_type_f", 6);
		strokeWidthsMedium.put("stroke_width_type_m", 10);
		strokeWidthsMedium.put("stroke_width_type_b", 18);

		strokeWidthsLarge.put("stroke_width_type_f", 8);
		strokeWidthsLarge.put("stroke_width_type_m", 15);
		strokeWidthsLarge.put("stroke_width_type_b", 28);

		strokeWidthsXLarge.put("stroke_width_type_f", 12);
		strokeWidthsXLarge.put("stroke_width_type_m", 20);
		strokeWidthsXLarge.put("stroke_width_type_b", 36);
	}

	private Paint defaultPaint = null;
	/**
	 * The paint used for the stroke in progress; moveStroke compares it against defaultPaint.
	 */
	private Paint currentPaint = null;
	private Paint bitmapPaint = null;

	private Bitmap resizedBitmap = null;
	private Bitmap defaultTemplate = null;
	private Bitmap paintBitmap = null;
	private Bitmap exportBitmap = null;

	/**
	 * Path of the stroke in progress. It is null between strokes, so onDraw then draws only the
	 * bitmap.
	 */
	private Path mPath = null;
	private Canvas mCanvas = null;
	private int backgroundColor = Color.WHITE;
	private Stroke currentStroke = null;
	private List<Stroke> strokes = null;

    private float lastX, lastY;
	private int viewWidth = 0, viewHeight = 0;

	/**
	 * Field initializers run after the View constructor has stored the context and before init().
	 * getContext() in getStrokeWidth therefore has a value, and init can apply this width to
	 * defaultPaint.
	 */
	private int strokeWidth = getStrokeWidth("stroke_width_type_m");

	/**
	 * Set on ACTION_POINTER_UP. While it is set, moves are ignored, and ACTION_UP clears it.
	 */
	private boolean touchInterrupted = false;

	public PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaintView(Context context) {
		super(context);
		init();
	}

	private void init() {

		// init paint
		defaultPaint = new Paint();
		setDefaultPainterWidth(strokeWidth);
		// currentPaint starts as the same object as defaultPaint.
		currentPaint = defaultPaint;

		// init a paint for bitmap using
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		bitmapPaint.setFilterBitmap(true);
		strokes = new ArrayList<Stroke>();

	}

	/**
	 * Resets every attribute of defaultPaint, not only the width: black, anti-aliased, with round
	 * joins and caps. Strokes already recorded keep their own paint copies and are not affected.
	 */
	public void setDefaultPainterWidth(int strokeWidth) {
		defaultPaint.setAntiAlias(true);
		defaultPaint.setFilterBitmap(true);
		defaultPaint.setDither(true);
		defaultPaint.setColor(Color.BLACK);
		defaultPaint.setStyle(Paint.Style.STROKE);
		defaultPaint.setStrokeJoin(Paint.Join.ROUND);
		defaultPaint.setStrokeCap(Paint.Cap.ROUND);
		defaultPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;

		// Every size change replaces the bitmap with a blank one, so strokes drawn before it are
		// not carried over, and the stroke list is cleared so that undo has none to replay. If
		// both allocations fail, paintBitmap keeps its previous value, which is null on the first
		// layout.
		if (w > 0 && h > 0) {
			// ARGB_4444 is tried first. On OutOfMemoryError the app is told that memory is low,
			// and RGB_565, which has no alpha channel, is tried instead.
			try {
				paintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			} catch (OutOfMemoryError e) {
				try {
					TbadkCoreApplication.getInst().onAppMemoryLow();
					paintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError e2) {
					BdLog.e(e2);
				}
			}
		}

		if (paintBitmap != null) {
			paintBitmap.eraseColor(backgroundColor);
			mCanvas = new Canvas(paintBitmap);
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
			strokes.clear();
			notifyCanUndoChanged();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Layers from bottom to top are the background color, the committed bitmap and then the
		// stroke in progress, so a live stroke is visible before it is committed.
		canvas.drawColor(backgroundColor);

		if (paintBitmap != null && !paintBitmap.isRecycled()) {
			canvas.drawBitmap(paintBitmap, 0, 0, bitmapPaint);
		}

		if (mPath != null) {
			canvas.drawPath(mPath, currentPaint);
		}

		// A template set before layout is loaded on the first draw, after onSizeChanged has stored
		// the view size that loadBitmap needs. It is cleared whether or not loading succeeds, so
		// it is tried only once.
		if (defaultTemplate != null) {
			loadBitmap(defaultTemplate);
			defaultTemplate = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y, defaultPaint);
			break;
		case MotionEvent.ACTION_UP:
			touchInterrupted = false;
			finishStroke();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchInterrupted) return true;
			moveStroke(x, y);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchInterrupted = true;// ignore further moves until ACTION_UP
			break;
		}

		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	private void startStroke(float x, float y, Paint selectedPaint) {
		mPath = new Path();
		// The stroke keeps a copy of the paint, so a later change to defaultPaint does not alter
		// how undo replays it.
		currentStroke = new Stroke();
		mPath.moveTo(x, y);
		currentStroke.paint = new Paint(selectedPaint);// clone a same paint
		currentStroke.path = mPath;

		currentPaint = selectedPaint;
		// lastX and lastY are set to the end of the dot segment, so the first move is measured
		// from there.
		lastX = x + 0.5f;// start point
		lastY = y + 0.5f;
		mPath.quadTo(x, y, x + 0.5f, y + 0.5f);// draw a dot
	}

	private void moveStroke(float x, float y) {
		final float dx = Math.abs(x - lastX);// x move distance
		final float dy = Math.abs(y - lastY);// y move distance
		// A segment is added only when the finger has moved at least 6 px on either axis; its
		// control point is the previous touch and its end is the midpoint. Example: with last
		// (10,10) and touch (20,10), dx is 10, so a curve ending at (15,10) is added and last
		// becomes (20,10). Smaller moves still invalidate but add nothing.
		if (currentPaint.equals(defaultPaint)) {
			if (dx >= 6 || dy >= 6) {
				mPath.quadTo(lastX, lastY, (lastX + x) / 2f, (lastY + y) / 2f);// use bezier line to draw path
				lastX = x;
				lastY = y;
			}
			postInvalidate();
		} else {
			finishStroke();
			startStroke(x, y, defaultPaint);
		}
	}

	private void finishStroke() {
		// The path is drawn into the bitmap before mPath is nulled, so the stroke stays visible
		// once onDraw stops drawing the live path. The broadcast runs after the add, so hasDrawing
		// includes the new stroke.
		mPath.lineTo(lastX, lastY);// draw end point
		mCanvas.drawPath(mPath, currentPaint);
		strokes.add(currentStroke);
		mPath = null;
		currentStroke = null;
		notifyCanUndoChanged();
		postInvalidate();
	}

	/**
	 * Listeners receive the current hasDrawing() as a Boolean payload.
	 */
	private void notifyCanUndoChanged() {
		MessageManager.getInstance().dispatchResponsedMessage(
				new CustomResponsedMessage<>(2016441, hasDrawing()));
	}

	public boolean loadBitmap(Bitmap bitmap) {
		if (bitmap == null) return false;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if (bitmapWidth == 0 || bitmapHeight == 0 || viewWidth == 0 || viewHeight == 0) return false;

		// The ratios compare bitmap size to view size. If the bitmap is larger in both directions
		// or smaller in both, both sides are divided by the larger ratio, so it fits and keeps its
		// shape; otherwise it keeps its size. Example: 1200x600 on a 600x600 view gives ratios 2
		// and 1, so it becomes 600x300 and is drawn 150 px from the top. The compound division
		// truncates to int.
		float scaleWidth = (float) bitmapWidth / (float) viewWidth;
		float scaleHeight = (float) bitmapHeight / (float) viewHeight;

		if (scaleWidth >= 1 && scaleHeight >= 1 || scaleWidth < 1 && scaleHeight < 1) {
			if (scaleWidth > scaleHeight) {
				bitmapWidth /= scaleWidth;
				bitmapHeight /= scaleWidth;
			} else {
				bitmapWidth /= scaleHeight;
				bitmapHeight /= scaleHeight;
			}
		}

		// Loading a template wipes all strokes and the bitmap. The template is not itself a
		// stroke, so hasDrawing reports false afterwards, and undo redraws the template.
		strokes.clear();
		resetCanvas();

		// The previous template is recycled before it is replaced.
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
			resizedBitmap.recycle();
		}

		resizedBitmap = BitmapHelper.getResizedBitmap(bitmap, bitmapWidth, bitmapHeight, true);

		if (resizedBitmap == null || resizedBitmap.isRecycled()) return false;

		mCanvas.drawBitmap(resizedBitmap, (viewWidth - resizedBitmap.getWidth()) / 2f,
				(viewHeight - resizedBitmap.getHeight()) / 2f, bitmapPaint);

		postInvalidate();
		return true;
	}

	public void setDefaultTemplate(Bitmap bitmap) {
		defaultTemplate = bitmap;
	}

	/**
	 * With clearTemplate true, the template reference is dropped, so hasTemplate returns false.
	 * With false, the template is redrawn onto the blank canvas.
	 */
	public void reset(boolean clearTemplate) {
		strokes.clear();
		resetCanvas();
		postInvalidate();

		if (clearTemplate) {
			resizedBitmap = null;
		} else if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
			mCanvas.drawBitmap(resizedBitmap, (viewWidth - resizedBitmap.getWidth()) / 2f,
					(viewHeight - resizedBitmap.getHeight()) / 2f, bitmapPaint);
		}
	}

	public boolean hasTemplate() {
		return resizedBitmap != null;
	}

	/**
	 * Does nothing when there is no stroke. The last stroke is removed before resetCanvas, so its
	 * broadcast already carries the new count; undoing a single stroke, for example, broadcasts
	 * false. Replay draws the template first and then every remaining stroke, so its cost grows
	 * with the number of strokes.
	 */
	public void undo() {
		int count = strokes.size();
		if (count < 1) return;
		strokes.remove(count - 1);

		resetCanvas();
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
			mCanvas.drawBitmap(resizedBitmap, (viewWidth - resizedBitmap.getWidth()) / 2f,
					(viewHeight - resizedBitmap.getHeight()) / 2f, bitmapPaint);
		}

		for (Stroke stroke : strokes) {
			mCanvas.drawPath(stroke.path, stroke.paint);
		}
		postInvalidate();
	}

	private void resetCanvas() {
		if (paintBitmap != null && !paintBitmap.isRecycled()) {
			paintBitmap.eraseColor(backgroundColor);
			mCanvas.setBitmap(paintBitmap);
		}
		// Broadcasts even when there is no bitmap to erase.
		notifyCanUndoChanged();
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;

		strokes.clear();
		resetCanvas();
		postInvalidate();
	}

	/**
	 * null is ignored. The new paint applies from the next stroke, or mid-stroke through the check
	 * in moveStroke.
	 */
	public void setPaint(Paint paint) {
		if (paint != null) {
			defaultPaint = paint;
		}
	}

	/**
	 * Counts strokes only, so a loaded template alone reports false.
	 */
	public boolean hasDrawing() {
		return ListUtils.getCount(strokes) > 0;
	}

	/**
	 * A path plus a private paint copy, which is what undo needs to replay the stroke.
	 */
	private class Stroke {
		Path path;
		Paint paint;
	}

	/**
	 * Scales the whole bitmap to 600x600 and saves it under imgName. Returns the path from
	 * FileHelper, or null for empty arguments, a missing bitmap or OutOfMemoryError. exportBitmap
	 * is kept so that release can recycle it.
	 */
	public String exportLargeImage(String savePath, String imgName) {
		if (paintBitmap == null || StringUtils.isNull(savePath) || StringUtils.isNull(imgName)) return null;

        try{
            exportBitmap = BitmapHelper.resizeBitmap(paintBitmap, 600, 600, false);
        } catch (OutOfMemoryError e) {
			TbadkCoreApplication.getInst().onAppMemoryLow();
			return null;
        }
		return FileHelper.saveBitmap(savePath, imgName, exportBitmap, 100);
	}

	/**
	 * Works like exportLargeImage at 150x150 and saves into the same directory with an S_ prefix.
	 */
	public String exportThumbnailImage(String savePath, String imgName) {
		if (paintBitmap == null || StringUtils.isNull(savePath) || StringUtils.isNull(imgName)) return null;

		try{
           exportBitmap = BitmapHelper.resizeBitmap(paintBitmap, 150, 150, false);
        } catch (OutOfMemoryError e) {
			TbadkCoreApplication.getInst().onAppMemoryLow();
			return null;
        }
		return FileHelper.saveBitmap(savePath, "S_" + imgName, exportBitmap, 100);
	}

	public boolean saveImages(String savePath, String imgName) {
		if (StringUtils.isNull(savePath) || StringUtils.isNull(imgName)) return false;

		// The large image is written first, and a null result from either export makes the whole
		// save return false.
		String imgPath = exportLargeImage(savePath, imgName);

		if (imgPath == null) return false;
          
		// Both files must be written. If the thumbnail fails, the large file (savePath/imgName)
		// is deleted and false is returned.
		String smallImgPath = exportThumbnailImage(savePath, imgName);
		if (smallImgPath == null) {
			FileHelper.deleteFile(savePath + "/" + imgName);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Names other than the three known keys fall back to medium. The screen width bands are under
	 * 720, 720 to 1079, 1080 to 2559, and 2560 and up. Example: a screen 1080 px wide with
	 * stroke_width_type_b gives 28.
	 */
	public int getStrokeWidth(String typeName) {
		final int screenWidth = com.baidu.adp.lib.util.ScreenUtils.getScreenWidth(getContext());
		if (!"stroke_width_type_f".equals(typeName)
				&& !"stroke_width_type_m".equals(typeName)
				&& !"stroke_width_type_b".equals(typeName)) {
			typeName = "stroke_width_type_m";
		}

		if (screenWidth < 720) {
			return strokeWidthsSmall.get(typeName);
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			return strokeWidthsMedium.get(typeName);
		} else if (screenWidth >= 1080 && screenWidth < 2560) {
			return strokeWidthsLarge.get(typeName);
		} else {
			return strokeWidthsXLarge.get(typeName);
		}
	}

	/**
	 * Recycles every held bitmap; onDraw skips paintBitmap once it is recycled.
	 */
	public void release() {
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
			resizedBitmap.recycle();
		}

		if (defaultTemplate != null && !defaultTemplate.isRecycled()) {
			defaultTemplate.recycle();
		}

		if (paintBitmap != null && !paintBitmap.isRecycled()) {
			paintBitmap.recycle();
		}

		if (exportBitmap != null && !exportBitmap.isRecycled()) {
			exportBitmap.recycle();
		}
	}
}
