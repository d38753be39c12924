/*
 * Turns finger drags into trails of small animated stamps, each a RotatingShaderView child
 * positioned by hand, grouped by stroke for undo, redo and clear. A touch down opens a stroke
 * list, each move landing more than 30 pixels from the last anchor adds a stamp via drawAt and
 * addShaderView, and touch up pushes the stroke onto the undo stack. Undo and redo shift whole
 * stroke lists between two stacks, detaching or re-attaching the same view objects, while
 * addedViews tracks the stamps on screen. An optional UndoListener hears when undo and redo
 * availability changes.
 */
package com.example.liusheng.painboard.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.util.ScreenUtil;
import com.example.liusheng.painboard.state.AppState;
import com.example.liusheng.painboard.listener.UndoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DynamicView extends ViewGroup {
    private UndoListener undoListener;

    /**
     * downX and downY are the anchor a move must lie more than 30 pixels from to add a stamp;
     * lastX and lastY only record the latest point tested.
     */
    float lastX,lastY,downX,downY;
    Context context;
    Paint paint;
    /**
     * Resource used for every stamp in every type except MULTI_RANDOM, which picks from
     * shaderResIds instead; setShaderResId affects only stamps added afterwards.
     */
    int shaderResId = R.drawable.shader_normal4;
    int clearDepth = 0;
    Bitmap backgroundBitmap = null;
    /**
     * Every stamp currently on screen, across all strokes; undo subtracts a stroke's views from
     * it, redo adds them back, and its size decides whether undo stays enabled.
     */
    List<View> addedViews = new ArrayList<>();
    //最小矩正
    int cellSize=12;
    //线宽
    int strokeWidth =20;
    //裸笔类型
    DynamicType dynamicType = DynamicType.MULTI_RANDOM;
    //线
    List<List<RotatingShaderView>> undoStack = new ArrayList<>();
    /**
     * Each entry is one stroke's stamps in the order they were added; undoStack (above) holds
     * strokes on screen and redoStack holds undone ones, newest last in both. The same view
     * objects are moved between them, never recreated.
     */
    List<List<RotatingShaderView>> redoStack = new ArrayList<>();
    /**
     * Set to a fresh list on touch down for each of the four handled types, filled by
     * addShaderView during moves, and handed to undoStack on touch up.
     */
    List<RotatingShaderView> currentStroke = null;//当前正在线的信息

    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        // Replaces the initial 12 with ScreenUtil.toPixels of it, once per instance; the result is
        // the side length, in pixels, of each stamp's square bounds.
        cellSize = ScreenUtil.toPixels(context,cellSize);
        Log.e("TAG1", "WH="+ cellSize);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setDither(true);// 防抖动
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Lets the view take focus from touch and keeps the screen awake while it is shown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }


    /**
     * 清除所有裸笔View
     */
    public void clearViews() {
        Log.e("TAG1", "clear() getChildCount()="+getChildCount());
        // Removing a child shifts the later children down one index, so this loop steps over the
        // child that moves into slot i; the scan below looks for any RotatingShaderView left
        // behind and runs the whole clear again.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof RotatingShaderView) {
                RotatingShaderView shaderView = (RotatingShaderView) v;
                shaderView.stopRotation();
                this.removeView(v);
            }
        }
        // Children that are not RotatingShaderView are never removed, so a nonzero count alone
        // does not mean work is left; only a remaining stamp triggers another pass.
        if (getChildCount() > 0) {
            RotatingShaderView remainingView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RotatingShaderView) {
                    remainingView = (RotatingShaderView) child;
                }
            }
            if (remainingView != null) {//不为空时需要继续删除
                // clearDepth is not reset here, so the 20000 cap counts recursive calls over the
                // whole life of the view.
                if (clearDepth < 20000) {
                    clearDepth += 1;
                    clearViews();
                }
            }
        }
        // The cleared strokes leave the history too, so undo and redo can't bring them back.
        addedViews.clear();
        undoStack.clear();
        redoStack.clear();
        if (undoListener!=null){
            undoListener.onCleared();
        }
        invalidate(); // 请求重新绘制
        Log.e("TAG1", "clear() getChildCount()="+getChildCount());
    }



    /**
     * After a redo the restored stroke sits on undoStack, so undo is reported enabled;
     * applyHistory separately reports whether any redo remains.
     */
    public void redo(){
        applyHistory(redoStack, "redo");
        if (undoListener!=null){
            undoListener.onUndoEnabled(true);
        }
    }

    /**
     * Mirror of redo: the undone stroke goes onto redoStack, so redo is reported enabled, while
     * applyHistory reports undo enabled only while addedViews still holds stamps.
     */
    public void undo(){
        applyHistory(undoStack, "undo");
        if (undoListener!=null){
            undoListener.onRedoEnabled(true);
        }
    }

    /**
     * Pops the last stroke from the given stack and pushes it onto the other one. "undo" removes
     * its views; any other type re-adds them. An empty stack does nothing.
     */
    public void applyHistory(List<List<RotatingShaderView>> dynamicList,String type){
        Log.e("TAG1", "原dynamicList.size()=" + dynamicList.size());
        if (dynamicList.size() > 0) {
            int index = dynamicList.size() - 1;
            // Popping from the end makes both stacks last-in first-out, so strokes come back in
            // reverse order of their removal.
            List<RotatingShaderView> lastList = dynamicList.remove(index); // Remove last list
            Log.e("TAG1", "lastList=" + lastList.size());
            if ("undo".equals(type)) {
                if (addedViews != null) {
                    removeItems(lastList);
                    addedViews.removeAll(lastList);
                    // Uses the count of visible stamps rather than undoStack's size; after undoing
                    // the only drawn stroke, addedViews is empty and undo is reported disabled.
                    if (undoListener!=null) undoListener.onUndoEnabled(addedViews.size() > 0);
                }
                if (redoStack != null) {
                    redoStack.add(lastList);
                }
            } else {
                if (addedViews != null) {
                    addedViews.addAll(lastList);
                    restoreItems(lastList);
                }
                if (undoStack != null) {
                    undoStack.add(lastList);
                }
                // dynamicList is redoStack here, so redo stays enabled only while undone strokes
                // remain; with two undone strokes the first redo reports true and the second
                // reports false.
                if (undoListener!=null) undoListener.onRedoEnabled(dynamicList.size() > 0);
            }
        }
    }

    /**
     * 移除指定页数据
     */
    private void removeItems(List<RotatingShaderView> shaderViews) {
        if (shaderViews==null){
            return;
        }
        Log.e("TAG1", "removeListItem() getChildCount()="+getChildCount());
        for (int i = 0; i < shaderViews.size(); i++) {
            RotatingShaderView v = shaderViews.get(i);
            Log.e("TAG1", "removeListItem() i="+i);
            v.stopRotation();
            this.removeView(v);
        }

        invalidate(); // Request redraw
        Log.e("TAG1", "removeListItem() getChildCount()="+getChildCount());
    }

    /**
     * 恢复指定页的数据
     */
    private void restoreItems(List<RotatingShaderView> shaderViews) {
        if (shaderViews==null){
            return;
        }
        for (int i = 0; i < shaderViews.size(); i++) {
            RotatingShaderView item = shaderViews.get(i);
            Log.e("TAG1", "item="+item.toString());
            // The same view object removed on undo is re-attached, its shader resource and color
            // read back from itself and its animation restarted, since removeItems stopped it.
            addView(item);
            item.showShader(item.getShaderResId(), item.getmColor());
            item.start();
            // Bounds are rebuilt from the view's getX and getY as a cellSize square, the same way
            // addShaderView placed it.
            item.layout((int)item.getX(), (int)item.getY(), (int)item.getX()+cellSize, (int)item.getY()+cellSize);
            item.setPosition(item.getX(), item.getY());
            invalidate();
        }
    }

    /**
     * Left empty, so layout passes never move children; each stamp keeps the bounds set by its own
     * layout call in addShaderView or restoreItems.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("TAG1", "onDraw");
        super.onDraw(canvas);
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        if (backgroundBitmap!=null){
            Log.e("TAG1", "drawBgImg "+backgroundBitmap.getWidth()+","+backgroundBitmap.getHeight()+"===="+canvas.getWidth());
            // Falls back to 720 by 1080 while the measured size is still zero, that is before the
            // view has been measured.
            int targetWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : 720; // Default width
            int targetHeight = getMeasuredHeight() > 0 ? getMeasuredHeight() : 1080;// Default height
            // The scaled copy replaces the stored bitmap, so each draw scales the previous result
            // rather than the bitmap passed to setBgImg; with the filter flag false no bilinear
            // smoothing is applied.
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, targetWidth, targetHeight, false);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                canvas.drawBitmap(backgroundBitmap, 0, 0, new Paint());
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        // getAction is compared unmasked, so secondary-pointer down and up events match no case;
        // moves still arrive as ACTION_MOVE, with getX and getY reporting the first pointer.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // All four handled types start the same empty stroke list here; none of them
                // differs at touch down.
                if (dynamicType == DynamicType.SIMPLE){
                    currentStroke = new ArrayList<>();
                }else if (dynamicType == DynamicType.SIMPLE_COLOR_RANDOM){
                    currentStroke = new ArrayList<>();
                }else if (dynamicType == DynamicType.SIMPLE_RANDOM){
                    currentStroke = new ArrayList<>();
                }else if (dynamicType == DynamicType.MULTI_RANDOM){
                    currentStroke = new ArrayList<>();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drawAt(currentX, currentY);
                break;
            case MotionEvent.ACTION_UP:
                 // Each of the four types pushes the stroke, even an empty one from a tap, and
                 // enables undo.
                 if (dynamicType == DynamicType.SIMPLE){
                     undoStack.add(currentStroke);
                     if (undoListener!=null){
                         undoListener.onUndoEnabled(true);
                     }
                }else if (dynamicType == DynamicType.MULTI_RANDOM) {
                     undoStack.add(currentStroke);
                     if (undoListener!=null){
                         undoListener.onUndoEnabled(true);
                     }
                }else if (dynamicType == DynamicType.SIMPLE_RANDOM) {
                     undoStack.add(currentStroke);
                     if (undoListener!=null){
                         undoListener.onUndoEnabled(true);
                     }
                }else if (dynamicType == DynamicType.SIMPLE_COLOR_RANDOM){
                     undoStack.add(currentStroke);
                     if (undoListener!=null){
                         undoListener.onUndoEnabled(true);
                     }
                }
                // A new stroke that left stamps ends the redo history; a tap keeps it.
                if (!currentStroke.isEmpty()) {
                    redoStack.clear();
                    if (undoListener != null) undoListener.onRedoEnabled(false);
                }
                // The anchor for the distance test moves on UP or CANCEL and with each stamp, so a
                // stroke's first stamp is measured from where the previous stroke ended.
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = currentX;
                downY = currentY;
                break;
        }
        // Returning true claims the gesture from its down event, so the view keeps receiving the
        // moves and the up that build and finish the stroke.
        return true;
    }

    /**
     * The test is strictly greater than distance: from an anchor at (0,0), a move to (18,24) is
     * exactly 30 and adds nothing, while (21,28) is 35 and adds a view and becomes the anchor.
     */
    private boolean isBeyondDistance(float currentX, float currentY, int distance) {
        lastX = currentX;
        lastY = currentY;
        double deltaX = Math.pow(Math.abs(currentX - downX), 2);
        double deltaY = Math.pow(Math.abs(lastY - downY), 2);
        boolean beyond = Math.sqrt(deltaX + deltaY) > distance;
        if (beyond) {
            downX = currentX;
            downY = currentY;
        }
        return beyond;
    }

    /**
     * Read from AppState on every stamp, so a color change during a drag affects only the stamps
     * added after it.
     */
    private int getStrokeColor() {
        return AppState.getColor();
    }

    /**
     * Every type uses the same 30 pixel spacing; only MULTI_RANDOM differs, taking a random
     * resource per stamp, while SIMPLE, SIMPLE_RANDOM and SIMPLE_COLOR_RANDOM all use shaderResId
     * and the AppState color. With moves reported every pixel, a straight 100 pixel drag from the
     * anchor stamps at 31, 62 and 93 pixels, as each stamp becomes the new anchor.
     */
    private void drawAt(float currentX, float currentY) {
        // Perform drawing logic for touch events
        if (dynamicType == DynamicType.SIMPLE) {
            if (isBeyondDistance(currentX, currentY, 30)) {
                Log.e("TAG1", "DynamicType.SIMPLE");
                addShaderView(currentX, currentY, shaderResId,getStrokeColor());
            }
        } else if (dynamicType == DynamicType.MULTI_RANDOM) {
            if (isBeyondDistance(currentX, currentY, 30)) {
                Log.e("TAG1", "DynamicType.MULTI_RANDOM    测试 x=" + currentX +" y=" + currentY);
                addShaderView(currentX, currentY, getRandomResId(), getStrokeColor());
            }
        } else if (dynamicType == DynamicType.SIMPLE_RANDOM) {
            if (isBeyondDistance(currentX, currentY, 30)) {
                Log.e("TAG1", "DynamicType.SIMPLE_RANDOM");
                addShaderView(currentX, currentY, shaderResId,getStrokeColor());
            }
        }else if (dynamicType == DynamicType.SIMPLE_COLOR_RANDOM){
            if (isBeyondDistance(currentX, currentY, 30)) {
                Log.e("TAG1", "DynamicType.SIMPLE_COLOR_RANDOM");
                addShaderView(currentX, currentY, shaderResId,getStrokeColor());
            }
        }
    }

    /**
     * Any entry of the array, the last (p_shader_4) included.
     */
    private int getRandomResId() {
        int length = shaderResIds.length;
        return shaderResIds[new Random().nextInt(length)];
    }



    private void addShaderView(float x, float y, int resId,int color) {
        RotatingShaderView shaderView = new RotatingShaderView(context);
        // The id is the truncated sum of the coordinates plus a random int, with int addition
        // wrapping on overflow; x 100.7 and y 50.2 give 150 before the random part.
        int id = (int) (x + y) + new Random().nextInt();
        shaderView.setId(id);
        this.addView(shaderView);
        shaderView.showShader(resId, color);
        shaderView.start();
        shaderView.layout((int) x, (int) y, (int) x + cellSize, (int) y + cellSize);
        shaderView.setPosition(x, y);
        addedViews.add(shaderView);
        // The stamp joins both addedViews and the stroke opened at touch down, which is how undo
        // later finds and removes it.
        currentStroke.add(shaderView);
        invalidate();
    }



    public void setShaderResId(int shaderResId) {
        this.shaderResId = shaderResId;
    }

    public void setBgImg(Bitmap bitmap) {
        Log.e("TAG1", "setBgImg");
        this.backgroundBitmap = bitmap;
        // A ViewGroup skips its own onDraw until it has a background, so setting white here lets
        // onDraw run and draw the bitmap over that white fill.
        setBackgroundColor(Color.WHITE);
        invalidate();
    }

    public void setDynamicType(DynamicType type) {
        dynamicType = type;
    }

    public void setOnUndoEnabledListener(UndoListener listener){
        this.undoListener = listener;
    }

    /**
     * Thirty-two entries with p_shader_25 and p_shader_26 listed twice, so getRandomResId picks
     * each of those two with chance 2 in 32 and every other resource with 1 in 32.
     */
    public static Integer[] shaderResIds = {
            R.drawable.p_shader,
            R.drawable.p_shader_2,
            R.drawable.p_shader_3,
            R.drawable.p_shader_25,
            R.drawable.p_shader_26,
            R.drawable.p_shader_5,
            R.drawable.p_shader_6,
            R.drawable.p_shader_7,
            R.drawable.p_shader_8,
            R.drawable.p_shader_9,
            R.drawable.p_shader_10,
            R.drawable.p_shader_11,
            R.drawable.p_shader_12,
            R.drawable.p_shader_13,
            R.drawable.p_shader_14,
            R.drawable.p_shader_15,
            R.drawable.p_shader_16,
            R.drawable.p_shader_17,
            R.drawable.p_shader_18,
            R.drawable.p_shader_19,
            R.drawable.p_shader_20,
            R.drawable.p_shader_21,
            R.drawable.p_shader_22,
            R.drawable.p_shader_23,
            R.drawable.p_shader_24,
            R.drawable.p_shader_25,
            R.drawable.p_shader_26,
            R.drawable.p_shader_27,
            R.drawable.p_shader_28,
            R.drawable.p_shader_0,
            R.drawable.p_shader_1,
            R.drawable.p_shader_4
    };
}
