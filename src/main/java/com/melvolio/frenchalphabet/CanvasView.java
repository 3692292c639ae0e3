package com.melvolio.frenchalphabet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tracing surface. The current letter is drawn large in gray as a guide, and the finger path is
 * drawn in yellow on top.
 */
public class CanvasView extends View {


    // used for storing the path drawn by user
    private Path mPath;
    // used to draw Path mPath
    private Paint mPaint;


    /**
     * position is static, so it is shared by every instance and kept when the view is recreated.
     * The field initializers below read word_list at this index.
     */
    static int position;
    /**
     * This runs when the class loads, so word_list must already hold an entry at position or get
     * throws.
     */
    static String displayedLetter = AndroidCanvasExample.word_list.get(position);
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mX, mY;
    private static final float TOLERANCE = 5;
    public int height, width;

    String currentLetter = AndroidCanvasExample.word_list.get(position);
    String savedLetter = AndroidCanvasExample.word_list.get(position);
    Context context;
    /**
     * 0 means the guide letter is shown and 1 means it is blanked. It is static like position.
     */
    static int flag = 0;

    public CanvasView(Context c, AttributeSet attrs) {// Constructor
        super(c, attrs);
        context = c;

        // Setup paiting style
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(24);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The bitmap is 20 px smaller each way, e.g. a 500x800 view gives 480x780. A dimension of
        // 20 or less makes createBitmap throw.
        super.onSizeChanged(width - 20, height - 20, oldw - 20, oldh - 20);
        mBitmap = Bitmap.createBitmap(width - 20, height - 20, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the previous current String
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        // The result is about three quarters of the height, using integer division. For example,
        // height 801 gives 400 + 200 = 600.
        paint.setTextSize((canvas.getHeight() / 2) + (canvas.getHeight() / 4));
        displayedLetter = currentLetter + "";
        drawCenter(canvas, paint, displayedLetter);

        // Draw the Path drawn by user using mPaint
        canvas.drawPath(mPath, mPaint);
    }

    /*
     * Draw the char passed in text at the center of the canvas
     * */
    private void drawCenter(Canvas canvas, Paint paint, String text) {
        int canvasHeight = canvas.getClipBounds().height();
        int canvasWidth = canvas.getClipBounds().width();

        Rect r = new Rect();

        // LEFT alignment lets the offsets below center the glyph's ink box. For example, with
        // width 400 and bounds left 10, width 100, x = 200 - 50 - 10 = 140, so the ink spans
        // 150..250.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), r);
        canvas.drawText(text
                , (canvasWidth / 2f) - r.width() / 2f - r.left
                , (canvasHeight / 2f) + r.height() / 2f - r.bottom, paint);
    }

    private void startTouch(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void moveTouch(float x, float y) {
        // The dust view appears once the finger moves; next, back and clearScreen hide it again.
        AndroidCanvasExample.dust.setVisibility(VISIBLE);
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves under 5 px on both axes are ignored. Accepted points curve to the midpoint with
        // the previous point as control, which smooths the stroke.
        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    public void next() {

        AndroidCanvasExample.dust.setVisibility(INVISIBLE);
        // simple as this to clear what's drawn by the user
        mPath.reset();

        // Wraps at the end, e.g. with 26 letters, position 25 becomes 0.
        position++;

        // past the last letter, wrap around to the first one
            if (position >= AndroidCanvasExample.word_list.size()) {
                position = 0;
                currentLetter = AndroidCanvasExample.word_list.get(position);
                savedLetter = AndroidCanvasExample.word_list.get(position);
            } else {
                currentLetter = AndroidCanvasExample.word_list.get(position);
                savedLetter = AndroidCanvasExample.word_list.get(position);
            }
        // The new letter is shown, so the hint toggle starts from "shown" again.
        flag = 0;

        // draw the new ones
        invalidate();
    }

    public void back() {

        AndroidCanvasExample.dust.setVisibility(INVISIBLE);
        // simple as this to clear what's drawn by the user
        mPath.reset();

        // Wraps at the start: position 0 becomes size - 1.
        position--;

        // before the first letter, wrap around to the last one
            if (position < 0) {
                position=AndroidCanvasExample.word_list.size()-1;
                currentLetter = AndroidCanvasExample.word_list.get(AndroidCanvasExample.word_list.size() - 1);
                Log.v("tracer","charecter: "+currentLetter);
                savedLetter = currentLetter;
            } else {
                currentLetter = AndroidCanvasExample.word_list.get(position);
                savedLetter = AndroidCanvasExample.word_list.get(position);
                currentLetter = AndroidCanvasExample.word_list.get(position);
            }
        Log.v("tracer","charecter: "+currentLetter);
        flag = 0;

        // draw the new ones
        invalidate();
    }

    private void upTouch() {
        // The stroke ends at the last accepted point, which can be up to 5 px short of where the
        // finger lifted.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                upTouch();
                invalidate();
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    public void clearHint() {
        // Toggle: the first call saves the letter and blanks it, and the next call restores the
        // saved letter.
        if (flag == 0) {
            drawCenter(mCanvas, mPaint, "");//Clear the hinting display
            savedLetter = currentLetter;
            currentLetter = " ";
            flag = 1;
            invalidate();

        } else if (flag == 1) {
            flag = 0;
            currentLetter = savedLetter;
            drawCenter(mCanvas, mPaint, "" + currentLetter);
            invalidate();
        }

    }

    public void clearScreen() {
        // simple as this to clear what's drawn by the user
        mPath.reset();
        AndroidCanvasExample.dust.setVisibility(INVISIBLE);
        // The guide letter and the hint toggle stay as they are.
        invalidate();
    }
}
