/*
 * Implements a stamp-drawing canvas on a SurfaceView. Touch moves drop brush bitmaps as stamps,
 * and a background thread keeps repainting the background color, an optional background image and
 * the stamp list while the surface exists. Each finger-down picks a brush according to the dynamic
 * type. Each move more than 30 pixels from the last anchor adds a stamp, and finger-up files that
 * gesture's stamps as one group on the undo stack. Undo and redo move whole groups between the
 * stroke list and two stacks, reporting to an optional listener.
 */
package com.example.liusheng.painboard.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.utils.BitmapSaver;
import com.example.liusheng.painboard.util.BrushBitmaps;
import com.example.liusheng.painboard.state.AppState;
import com.example.liusheng.painboard.listener.UndoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 具备动态笔刷功能
 */

public class DynamicSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    SurfaceHolder holder;
    /**
     * Painted first on every frame and on exports, below the background image and the stamps.
     */
    int backgroundColor = Color.WHITE;
    Paint paint;
    /**
     * Stamps currently shown, drawn in list order so later entries cover earlier ones. The
     * copy-on-write list lets the render thread iterate a snapshot while touch and undo code
     * change the list on the UI thread without a ConcurrentModificationException.
     */
    List<DynamicStroke> strokes;
    /**
     * Optional image drawn over the background color; drawBackground replaces this reference with
     * a copy scaled to the view.
     */
    Bitmap bgBitmap = null;
    Context context;
    Random random;
    /**
     * Stamp image for SIMPLE, SIMPLE_RANDOM and SIMPLE_COLOR_RANDOM gestures, and the fallback for
     * MULTI_RANDOM when the random pool is empty.
     */
    Bitmap brushBitmap;
    /**
     * Width and height requested for each brush bitmap loaded through BrushBitmaps.
     */
    int brushSize = 20;

    // 默认是动态随机笔刷
    DynamicType dynamicType = DynamicType.MULTI_RANDOM;

    // 笔刷资源ID数组
    public final static int[] shaderResIds = {
            R.drawable.p_shader_20,
            R.drawable.p_shader_2,
            R.drawable.p_shader_23,
            R.drawable.p_shader_25,
            R.drawable.p_shader_26,
            R.drawable.p_shader_27,
            R.drawable.p_shader_28,
            R.drawable.p_shader_14,
    };
    // 所有的笔刷
    public static Integer[] allShaderResIds = {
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
            R.drawable.p_shader_4,
    };

    /**
     * Pool that the random modes pick from. As a field initializer it exists before the
     * constructor body calls initView, which fills it.
     */
    List<Bitmap> randomBitmaps = new ArrayList<>();

    private Bitmap renderToBitmap() {
        // Draws the same three layers as drawFrame onto an offscreen bitmap the size of the view.
        // Bitmap.createBitmap throws IllegalArgumentException when the view has no size yet, and
        // exportImage turns that into a null result.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        drawBackground(canvas);
        drawStrokes(canvas);
        return bitmap;
    }

    // 获取随机笔刷
    private Bitmap getRandomBitmap(){
        // nextInt(size) yields 0 to size-1, so with the eight default brushes any index from 0 to
        // 7. An empty pool returns null, and callers then keep their current brush.
        int size = randomBitmaps.size();
        if (size == 0) return null;
        return randomBitmaps.get(random.nextInt(size));
    }

    // 加载一系列随机颜色的笔刷
    private void loadRandomBitmaps(){
        // Clearing first leaves one tinted copy per entry of shaderResIds. This runs at
        // construction and at every MULTI_RANDOM finger-down, which also discards a pool given
        // through setRandomBitmaps.
        randomBitmaps.clear();
        // Walks the array from its last entry to its first, so the pool lists the brushes in
        // reverse order.
        for (int i = shaderResIds.length; i > 0; i--) {
            Bitmap bitmap = BrushBitmaps.loadBitmap(context, shaderResIds[i - 1], brushSize, brushSize);
            // 随机颜色笔刷
            bitmap = tintBitmap(bitmap, randomColor());
            randomBitmaps.add(bitmap);
        }
    }

    public DynamicSurfaceView(Context context) {
        this(context ,null);
    }

    public DynamicSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DynamicSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initView, which loads brush bitmaps through this context.
        this.context = context;
        initView();
    }

    private void drawBackground(Canvas canvas){
        if (bgBitmap != null){
            Log.e("TAG1","drawBgImg "+bgBitmap.getWidth() + "," + bgBitmap.getHeight() + "====" +canvas.getWidth());
            // Falls back to 720 by 1080 before the view is measured. The scaled copy replaces
            // bgBitmap, so each later frame rescales the already scaled image.
            int w = getMeasuredWidth() > 0? getMeasuredWidth() :720;
            int h = getMeasuredHeight() > 0? getMeasuredHeight() : 1080;
            bgBitmap = Bitmap.createScaledBitmap(bgBitmap, w, h, false);
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                canvas.drawBitmap(bgBitmap,0,0,null);
            }
        }

    }
    // 初始化画笔、笔刷、笔触 对象
    private void initView(){
        random = new Random();
        strokes = new CopyOnWriteArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        holder = getHolder();
        // Registers this view for surfaceCreated and surfaceDestroyed, which start and stop the
        // render thread.
        holder.addCallback(this);
        // 默认笔刷位图
        brushBitmap = BrushBitmaps.loadBitmap(context, R.drawable.star, brushSize, brushSize);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        // 笔刷数组初始化，用于无限随机
        loadRandomBitmaps();

    }


    private int randomColor(){
        return AppState.nextColor();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("TAG1-DynamicSurfaceView","surfaceCreated");
        startRenderThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("TAG1-DynamicSurfaceView","surfaceDestroyed ");
        // Only clears the flag. The thread finishes its current frame and then leaves its loop,
        // and this method does not wait for it.
        stopRendering();
    }

    // 渲染线程
    private class RenderThread extends Thread {
        @Override
        public void run() {
            // The identity check ends a thread that startRenderThread has replaced even while
            // running stays true. There is no pause between frames; each pass locks, redraws
            // everything and posts.
            while (running && renderThread == this) {
                try {
                    // Caught per frame so one failed frame does not end the loop.
                    drawFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawFrame(){
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface is not ready. The frame is then skipped and
            // nothing is unlocked.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // Full repaint: the color covers the previous frame before the background and
                // stamps are drawn over it.
                canvas.drawColor(backgroundColor);
                drawBackground(canvas);
                drawStrokes(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG1-DynamicSurfaceView","toDraw " + e.getMessage());
        } finally {

            if (canvas != null) {
                // Placed in finally so a locked canvas is posted and released even when drawing
                // threw.
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    private void drawStrokes(Canvas canvas){
        // Iterates a snapshot of the copy-on-write list, so stamps added or removed mid-frame show
        // up on the next frame.
        for (DynamicStroke stroke : strokes) {
            stroke.draw(canvas);
        }
    }

    // 设置背景图片
    public void setBgImg(Bitmap bitmap){
        bgBitmap = bitmap;
    }
    // 设置图案笔刷位图
    public void setBitmap(Bitmap bitmap) {
        this.brushBitmap = bitmap;
    }

    // 渲染线程 控制开关
    volatile boolean running = true;
    /**
     * Both flags are volatile so the render thread sees changes made on the UI thread.
     */
    volatile RenderThread renderThread;
    /**
     * A new thread is started each time the surface is created. It ends once surfaceDestroyed
     * clears running, or once a newer thread has taken its place.
     */
    void startRenderThread() {
        // Set before starting, so a thread started after stopRendering does not exit at once.
        running = true;
        renderThread = new RenderThread();
        renderThread.start();
    }

    // 停止渲染线程
    public void stopRendering() {
        Log.e("TAG1","停止子线程");
        this.running = false;
    }

    // 设置动画笔刷类型
    public void setDynamicType(DynamicType dynamicType) {
        // Read at every touch event, so a change mid-gesture makes the later moves and finger-up
        // follow the new type.
        this.dynamicType = dynamicType;
    }

    // 笔迹之间的过度存在间隔
    float touchX;
    float touchY;
    float lastX;
    float lastY;
    /**
     * Uses straight-line distance with a strict limit. For example, a move from (0,0) to (18,24)
     * is exactly 30 and is rejected at distance 30. A point far enough becomes the next anchor.
     */
    private boolean isFarEnough(float x, float y, int distance) {
        this.touchX = x;
        this.touchY = y;
        // lastX and lastY start at 0, so the first move ever is measured from the view's top-left
        // corner.
        double deltaX = Math.abs(touchX - lastX);
        double deltaY = Math.abs(touchY - lastY);
        double length = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
        boolean far = length > distance;
        if (far) {
            lastX = x;
            lastY = y;
        }
        return far;
    }

    public boolean isStrokesEmpty(){
        return strokes.isEmpty();
    }
    public void clearStrokes(){
        if (strokes != null) {
            strokes.clear();
        }
        // Also empties both history stacks, so undo and redo have nothing left to restore.
        undoStack.clear();
        redoStack.clear();
        if (undoListener != null) {
            undoListener.onCleared();
        }
    }

    /**
     * SIMPLE_RANDOM picks from this pool at finger-down, but the next MULTI_RANDOM finger-down
     * rebuilds the pool from shaderResIds.
     */
    public void setRandomBitmaps(List<Bitmap> bitmaps){
        randomBitmaps.clear();
        randomBitmaps.addAll(bitmaps);
    }

    private Bitmap tintBitmap(Bitmap bitmap, int tintColor) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is left as it was.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(newBitmap);
        Paint paint = new Paint();
        paint.setColor(tintColor);
        canvas.drawPaint(paint);
        Paint paint2 = new Paint();
        paint2.setFilterBitmap(true);
        // DST_IN keeps the destination, here the solid tint, scaled by the source's alpha. Opaque
        // brush pixels become the tint and transparent ones stay transparent, giving the brush
        // shape in one color.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint2);
        return newBitmap;
    }
    public void setShaderResId(int shaderResId) {
        // Takes effect at the next SIMPLE or SIMPLE_COLOR_RANDOM finger-down, which load this
        // resource.
        this.shaderResId = shaderResId;
    }

    int shaderResId = R.drawable.shader_normal4;
    /**
     * Each entry is one gesture's stamps, newest last; both stacks are popped from the end.
     */
    List<List<DynamicStroke>> undoStack = new ArrayList<>();
    List<List<DynamicStroke>> redoStack = new ArrayList<>();
    /**
     * Collects the stamps of the gesture in progress; created at finger-down and filed on the undo
     * stack at finger-up.
     */
    List<DynamicStroke> currentStroke = null;
    private UndoListener undoListener;
    /**
     * Moves the newest group off dynamicList. For example, with undoStack [A, B], undo leaves [A]
     * and redoStack [B]. Redo then appends B back to strokes, above everything else, restores
     * undoStack to [A, B] and reports redo disabled because redoStack is now empty. An empty
     * dynamicList changes nothing.
     */
    public void transferStrokes(List<List<DynamicStroke>> dynamicList, String type) {
        Log.e("TAG1","原dynamicList.size()=" + dynamicList.size());
        if (dynamicList.size() > 0) {
            List<DynamicStroke> lastStrokes = dynamicList.remove(dynamicList.size() - 1);
            if ("undo".equals(type)) {
                if (strokes != null) {
                    strokes.removeAll(lastStrokes);
                    // Undo stays enabled while any stamp is still shown.
                    if (undoListener != null) undoListener.onUndoEnabled(strokes.size() > 0);
                }
                if (redoStack != null) redoStack.add(lastStrokes);
            } else {
                if (strokes != null) strokes.addAll(lastStrokes);
                if (undoStack != null) undoStack.add(lastStrokes);
                if (undoListener != null) undoListener.onRedoEnabled(dynamicList.size() > 0);
            }
        }
    }

    public void undo(){
        transferStrokes(undoStack, "undo");
        if (undoListener != null){
            undoListener.onRedoEnabled(true);
        }
    }
    public void redo(){
        transferStrokes(redoStack, "redo");
        if (undoListener != null) {
            undoListener.onUndoEnabled(true);
        }
    }

    /**
     * 生成当前的画布
     * @return Uri
     */
    public Uri exportImage(boolean shouldSave){
        try {
            Bitmap bitmap = renderToBitmap();
            if (bitmap != null) {
                // A null Uri results when rendering or saving throws.
                return BitmapSaver.save(bitmap, context, shouldSave);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so multi-touch pointer-down and pointer-up events, which carry
        // a pointer index in their value, match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each branch starts a new gesture group and settles the brush for it. lastX and
                // lastY are not reset here.
                if(dynamicType == DynamicType.SIMPLE){
                    currentStroke = new ArrayList<>();
                    Bitmap bitmap = BrushBitmaps.loadBitmap(context, shaderResId, brushSize, brushSize);
                    // A null load keeps the previous brush.
                    if (bitmap != null) setBitmap(bitmap);
                }else if (dynamicType == DynamicType.SIMPLE_COLOR_RANDOM){
                    currentStroke = new ArrayList<>();
                    Bitmap bitmap = BrushBitmaps.loadBitmap(context, shaderResId, brushSize, brushSize);
                    if (bitmap != null) {
                        bitmap = tintBitmap(bitmap, randomColor());
                        // The second tint refills the whole copy before masking, so the brush ends
                        // up in the second color taken from AppState.
                        if (bitmap != null) setBitmap(tintBitmap(bitmap, randomColor()));
                    }
                }else if (dynamicType == DynamicType.SIMPLE_RANDOM){
                    currentStroke = new ArrayList<>();
                    // One pool bitmap serves the whole gesture.
                    Bitmap bitmap = getRandomBitmap();
                    if (bitmap != null) setBitmap(bitmap);
                }else if (dynamicType == DynamicType.MULTI_RANDOM) {
                    currentStroke = new ArrayList<>();
                    // Re-tints the pool with new colors for this gesture; each move stamp then
                    // picks from it.
                    loadRandomBitmaps();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dynamicType == DynamicType.SIMPLE) {
                    // Example: if the last gesture ended at (100,100) and this one moves through
                    // (115,100) and then (140,100), only the second point stamps (distance 40) and
                    // becomes the new anchor.
                    if (isFarEnough(x, y, 30)) {
                        Log.e("TAG1","DynamicType.SIMPLE");

                        BitmapStroke simpleStroke = new BitmapStroke(brushBitmap);
                        simpleStroke.setPosition(x, y);
                        strokes.add(simpleStroke);
                        currentStroke.add(simpleStroke);
                    }
                }else if(dynamicType == DynamicType.MULTI_RANDOM) {
                    if (isFarEnough(x, y, 30)) {
                        Log.e("TAG1","DynamicType.MULTI_RANDOM");
                        Bitmap bitmap = getRandomBitmap();
                        // Falls back to brushBitmap when the pool is empty.
                        BitmapStroke randomStroke = new BitmapStroke(bitmap == null ? brushBitmap : bitmap);
                        randomStroke.setPosition(x, y);
                        strokes.add(randomStroke);
                        currentStroke.add(randomStroke);
                    }
                }else if (dynamicType == DynamicType.SIMPLE_RANDOM) {
                    if (isFarEnough(x, y, 30)) {
                        Log.e("TAG1","DynamicType.SIMPLE_RANDOM");
                        BitmapStroke randomStroke = new BitmapStroke(brushBitmap);
                        randomStroke.setPosition(x, y);
                        strokes.add(randomStroke);
                        currentStroke.add(randomStroke);
                    }
                }else if (dynamicType == DynamicType.SIMPLE_COLOR_RANDOM) {
                    if (isFarEnough(x, y, 30)) {
                        Log.e("TAG1","DynamicType.SIMPLE_COLOR_RANDOM");
                        BitmapStroke randomStroke = new BitmapStroke(brushBitmap);
                        randomStroke.setPosition(x, y);
                        strokes.add(randomStroke);
                        currentStroke.add(randomStroke);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dynamicType == DynamicType.SIMPLE) {
                    // The group is filed even when it is empty after a tap, and a later undo pops
                    // that group with no visible change.
                    undoStack.add(currentStroke);
                    if (undoListener != null){
                        undoListener.onUndoEnabled(true);
                    }
                } else if (dynamicType == DynamicType.MULTI_RANDOM) {
                    undoStack.add(currentStroke);
                    if (undoListener != null){
                        undoListener.onUndoEnabled(true);
                    }
                }else if(dynamicType == DynamicType.SIMPLE_RANDOM){
                    undoStack.add(currentStroke);
                    if (undoListener != null){
                        undoListener.onUndoEnabled(true);
                    }
                }else if(dynamicType == DynamicType.SIMPLE_COLOR_RANDOM){
                    undoStack.add(currentStroke);
                    if (undoListener != null){
                        undoListener.onUndoEnabled(true);
                    }
                }
                // A new stroke that left stamps ends the redo history; a tap keeps it.
                if (!currentStroke.isEmpty()) {
                    redoStack.clear();
                    if (undoListener != null) undoListener.onRedoEnabled(false);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel end here. This position, like each stamp's, is the point
                // isFarEnough measures against.
                lastX = x;
                lastY = y;
                break;
        }
        // Consuming every event keeps the following move and finger-up events coming to this view.
        return true;
    }


    public void setOnUndoEnabledListener(UndoListener undoListener) {
        // Optional; each notification in this class checks it for null first.
        this.undoListener = undoListener;
    }

}
