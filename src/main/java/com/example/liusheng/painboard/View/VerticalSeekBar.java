/*
 * A vertical slider drawn by hand: a thin rounded track split at the thumb into selected and
 * unselected parts, plus a bitmap thumb. Progress is the single source of state. onDraw turns
 * progress into the thumb's centre y, and dragging turns the touch y back into progress, so the
 * two formulas are inverses. A drag only counts when it starts on the thumb. The listener gets
 * start, change and stop callbacks in that order during one gesture.
 */
package com.example.liusheng.painboard.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bjqlapp.bjql.R;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends View {
    /**
     * Recycled in onDetachedFromWindow, including a bitmap passed to setThumb(Bitmap), so a caller
     * must not reuse that bitmap after the view is detached.
     */
    protected Bitmap thumb;
    private Paint paint;
    //最大进度
    private int maxProgress = 100;
    //当前进度
    private int progress = 50;

    // 0: progress grows upwards, 1: progress grows downwards
    private int orientation;
    /**
     * Measured size in pixels, set in onSizeChanged; it stays 0 until the first layout.
     */
    private int viewWidth, viewHeight;
    private RectF thumbRect;
    /**
     * Y of the thumb centre in pixels. The value -1 means not yet placed, and onDraw recomputes it
     * from progress on every frame.
     */
    private int thumbPos = -1;
    /**
     * Track width in dp, converted into innerProgressWidthPx by init and setmInnerProgressWidth.
     */
    private int innerProgressWidth = 4;
    private int innerProgressWidthPx;
    /**
     * Thumb size in pixels, used for hit testing, clamping and the progress mapping; thumbRect
     * holds the same size for drawing.
     */
    private int thumbHeight, thumbWidth;
    private int unselectColor = 0xcc888888;
    private int selectColor = 0xaa0980ed;
    /**
     * True only when the current gesture began on the thumb; it gates both move and up handling.
     */
    private boolean touching;
    private Context context;
    private OnSlideChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Converts dp to pixels and truncates toward zero, so 4 dp at density 1.5 gives 6 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @param proHeight 滑块的高度  px
     * @param proWidth  滑块的宽度  px
     */
    public void setThumbSize(int proHeight, int proWidth) {
        thumbHeight = proHeight;
        thumbWidth = proWidth;
        thumbRect.set(0, 0, proWidth, proHeight);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thumb != null) {
            thumb.recycle();
        }
        super.onDetachedFromWindow();
    }

    RectF trackRect = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 0) {
            // Orientation 0 puts progress at the top. With thumbHeight 40, viewHeight 440, max 100
            // and progress 25: 20 + 75*400/100 = 320. The integer product and division truncate
            // before the half height is added.
            thumbPos = (int) (thumbHeight * 0.5f + (maxProgress - progress) * (viewHeight - thumbHeight) / maxProgress);
        } else {
            thumbPos = (int) (thumbHeight * 0.5f + progress * (viewHeight - thumbHeight) / maxProgress);
        }
        paint.setColor(orientation == 0 ? unselectColor : selectColor);
        // The segment above the thumb runs from half a thumb height down to the thumb centre. It
        // is unselected when progress grows upwards and selected when it grows downwards.
        trackRect.set(viewWidth / 2 - innerProgressWidthPx / 2, thumbRect.height() / 2, viewWidth / 2 + innerProgressWidthPx / 2, thumbPos);
        // A corner radius of half the view width is larger than the thin track, so the track is
        // drawn fully rounded.
        canvas.drawRoundRect(trackRect, viewWidth / 2, viewWidth / 2, paint);

        paint.setColor(orientation == 0 ? selectColor : unselectColor);
        trackRect.set(viewWidth / 2 - innerProgressWidthPx / 2, thumbPos, viewWidth / 2 + innerProgressWidthPx / 2, viewHeight - thumbRect.height() / 2);
        canvas.drawRoundRect(trackRect, viewWidth / 2, viewWidth / 2, paint);

        canvas.save();
        // Moves the origin so that thumbRect, which starts at 0,0, is centred horizontally and on
        // thumbPos vertically.
        canvas.translate(viewWidth / 2 - thumbRect.width() / 2, thumbPos - thumbRect.height() / 2);
        canvas.drawBitmap(thumb, null, thumbRect, null);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Only a default until onDraw computes the real position from progress.
        if (thumbPos == -1) {
            //默认位置
            thumbPos = viewHeight / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Assigning touching here resets it for every new gesture; a press off the thumb
                // makes the whole gesture do nothing.
                if ((touching = isTouchOnThumb(event)) && listener != null) {
                    listener.onStartTrackingTouch(this, progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    thumbPos = (int) event.getY();
                    clampThumbPos();
                    // This is the inverse of the onDraw mapping, done in double arithmetic. A
                    // centre at 320 with thumbHeight 40, viewHeight 440 and max 100 gives 100 -
                    // 300/400*100 = 25. Orientation 1 then turns this into 75.
                    progress = (int) (maxProgress - (thumbPos - thumbHeight * 0.5) / (viewHeight - thumbHeight) * maxProgress);
                    if (orientation == 1) {
                        progress = maxProgress - progress;
                    }
                    if (listener != null) {
                        listener.onProgressChanged(this, progress);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching && listener != null) {
                    listener.onStopTrackingTouch(this, progress);
                }
                break;
        }
        // Always consumes the event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public void setMaxProgress(int maxProgress) {
        // Not checked against progress and does not redraw; zero would make the onDraw division
        // fail.
        this.maxProgress = maxProgress;
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /**
     * Stores the value without clamping; the thumb moves to match on the next onDraw.
     */
    public void setProgress(int progress) {
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
        }
        this.progress = progress;
        invalidate();
    }

    public void setSelectColor(int color) {
        // Takes effect on the next redraw, since no invalidate is issued; the same holds for
        // setUnSelectColor.
        selectColor = color;
    }

    public void setThumb(Bitmap bitmap) {
        thumb = bitmap;
        thumbHeight = thumb.getHeight();
        thumbWidth = thumb.getWidth();
        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        invalidate();
    }

    public void setUnSelectColor(int color) {
        unselectColor = color;
    }

    /**
     * Treats the value as dp; use setmInnerProgressWidthPx to give pixels directly.
     */
    public void setmInnerProgressWidth(int pxOrDp) {
        innerProgressWidth = pxOrDp;
        innerProgressWidthPx = dpToPx(context, pxOrDp);
    }

    public void setmInnerProgressWidthPx(int pxOrDp) {
        innerProgressWidthPx = pxOrDp;
    }

    public void setThumbSizeDp(int proHeight, int proWidth) {
        setThumbSize(dpToPx(context,proHeight),dpToPx(context,proWidth));
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context=context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Decodes the default thumb; its natural pixel size sets the initial thumb and hit-test
        // size.
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_vsb_thumb);
        thumbHeight = thumb.getHeight();
        thumbWidth = thumb.getWidth();

        thumbRect = new RectF(0, 0, thumbWidth, thumbHeight);

        innerProgressWidthPx = dpToPx(context, innerProgressWidth);
    }

    public void setThumb(int id) {
        thumb = BitmapFactory.decodeResource(getResources(), id);
        thumbHeight = thumb.getHeight();
        thumbWidth = thumb.getWidth();
        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        invalidate();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void clampThumbPos() {
        // Keeps the centre at least half a thumb height from each end, which keeps the dragged
        // progress within about 0 to maxProgress.
        if (thumbPos <= thumbHeight / 2) {
            thumbPos = thumbHeight / 2;
        } else if (thumbPos >= viewHeight - thumbHeight / 2) {
            thumbPos = viewHeight - thumbHeight / 2;
        }
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        // Hit test against the thumb's box centred at viewWidth/2 and thumbPos, with edges
        // included.
        return event.getX() >= viewWidth / 2 - thumbWidth / 2 && event.getX() <= viewWidth / 2 + thumbWidth / 2 && event.getY() >= thumbPos - thumbHeight / 2 && event.getY() <= thumbPos + thumbHeight / 2;

    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 拖动事件监听器
     */
    public interface OnSlideChangeListener {
        void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress);

        void onStopTrackingTouch(VerticalSeekBar verticalSeekBar, int progress);

        void onStartTrackingTouch(VerticalSeekBar verticalSeekBar, int progress);
    }
}
