/*
 * Implements a finger-painting surface that keeps strokes in an off-screen ARGB_4444 bitmap,
 * paintBitmap, drawn over a background bitmap and under an optional vertical text seal.
 * onTouchEvent picks its behaviour from brushType: most freehand brushes draw straight into
 * paintCanvas on each move, while the shapes, WATER and YuanZhuBi are only previewed in
 * drawBitmaps and committed on ACTION_UP. Each ACTION_UP appends a copied path and paint to
 * undoPaintDatas, and undo and redo move the newest entry between the two lists, then rebuild
 * paintBitmap from savedBitmap plus the undo list. The bitmaps are created in a runnable posted
 * from initPaints, so touches are ignored until it has run, and clearCanvas, setMiddleCanvasBitmap
 * and setPaintBitmap rely on them. Once setMiddleCanvasBitmap loads a picture, onDraw scales the
 * bitmap to the view and touch points are divided back into bitmap coordinates.
 */
package com.example.liusheng.painboard.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.liusheng.painboard.utils.BitmapSaver;
import com.example.liusheng.painboard.util.BrushBitmaps;
import com.example.liusheng.painboard.b.PaintData;
import com.example.liusheng.painboard.state.AppState;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;
import com.example.liusheng.painboard.listener.UndoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyDrawView extends View {
    /**
     * System tap timeout in milliseconds. ACTION_MOVE events that arrive within it after
     * ACTION_DOWN are dropped, so a quick tap does not draw.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    // Paint variables
    public Paint pixelPaint;
    public Paint highlightPaint;//荧光笔
    public Paint fluorePaint;
    public Paint penPaint;
    public Paint eraserPaint;
    public Paint brushPaint;
    public Paint markPaint;
    public Paint waterPaint;
    public BrushType brushType;
    /**
     * backgroundBitmap, paintBitmap and paintCanvas stay null until the runnable posted in
     * initPaints creates them at the view's measured size.
     */
    public Bitmap backgroundBitmap = null;
    public Bitmap paintBitmap = null;
    public Canvas paintCanvas = null;
    /**
     * Entries in drawing order. redrawPaints replays the whole list on top of savedBitmap, so its
     * order decides which stroke lies on top.
     */
    List<PaintData> undoPaintDatas;
    /**
     * Entries taken off undoPaintDatas. The newest is restored first, and a new stroke on
     * ACTION_UP empties the list.
     */
    List<PaintData> redoPaintDatas;
    /**
     * Spans from the ACTION_DOWN point to the latest touch point and is set without sorting, so
     * left can exceed right when the finger moves left or up.
     */
    RectF selectionRect = new RectF();
    private Path currentPath;//笔路径
    /**
     * Holds a single dash effect for the MARK brush. setPaintSize replaces entry 0 so the stamp
     * grows with the brush.
     */
    PathEffect[] dashEffects;
    PaintFlagsDrawFilter drawFilter;
    /**
     * Scratch buffer for setPaintBitmap, reallocated whenever the drawing bitmap is recreated.
     */
    int[] pixels;
    /**
     * Copy of the picture passed to setMiddleCanvasBitmap. redrawPaints paints it first, so undo
     * and redo rebuild the strokes over it and do not wipe it.
     */
    Bitmap savedBitmap;
    /**
     * Only placeholders: the posted runnable and setMiddleCanvasBitmap overwrite both with the
     * real bitmap size, which setBackgroundBitmap scales to.
     */
    int bitmapWidth = 600;
    int bitmapHeight = 800;
    /**
     * Last size passed to setPaintSize. configurePencil reads it on each ACTION_DOWN with the
     * YuanZhuBi brush.
     */
    float paintSize = 6;
    /**
     * Used only by YuanZhuBi. It stays unstyled until configurePencil runs on that brush's first
     * ACTION_DOWN.
     */
    Paint pencilPaint = new Paint();//圆铅笔
    private Context context;
    private Path tempPath;
    private Path eraserPath;
    private OnStrokeListener drawListener;
    private UndoListener undoListener;
    /**
     * Previous touch point, in bitmap coordinates. Freehand strokes use it as the quadratic
     * control point, and PIXEL uses it as a block's corner.
     */
    private float lastX, lastY;
    private long downTime;
    private boolean tapPending = false;
    /**
     * Start and latest touch points, already divided by the scale factor when the canvas is
     * scaled.
     */
    float startX, startY, currentX, currentY;
    /**
     * Set by ACTION_POINTER_DOWN and cleared only on the final ACTION_UP, so once a second finger
     * lands, the rest of the gesture draws nothing.
     */
    private boolean multiTouch = false;
    int sealSize = 300;
    /**
     * Placeholder box. calcSealRect replaces it from the view size on every measure pass.
     */
    RectF sealRect = new RectF(10, 10, 10 + sealSize, 10 + sealSize);
    // 印文区相对与方框的偏移
    int sealOffset = 30;
    // 内边框宽度
    int sealPadding = 12;
    // 字体大小
    int sealTextSize = 100;
    // 印文
    String sealText = "小画家章";
    // 印章文字
    char[] sealChars = null;
    Paint sealBorderPaint; // 印章边框画笔
    Paint sealTextPaint; // 印章字体画笔
    // 是否显示印章
    boolean hasSeal = false;
    /**
     * Factors returned by the last scaleCanvas call. onTouchEvent only tests it for null and
     * recomputes the ratio itself.
     */
    float[] scaleFactors = null;
    /**
     * Reused for every PIXEL block to avoid allocating a rectangle per move event.
     */
    RectF pixelRect = new RectF();
    /**
     * needsScale is raised by setMiddleCanvasBitmap and makes onDraw fit the bitmap to the view.
     * isScaled records that scaling has happened, so touch coordinates get converted.
     */
    boolean needsScale = false;
    boolean isScaled = false;
    /**
     * Off-screen layer that collects whatever drawSeal draws, so saveImage can put the seal onto
     * the exported picture.
     */
    Canvas overlayCanvas;
    Bitmap overlayBitmap;

    /**
     * Both constructors run the same setup. The bitmaps themselves arrive later, from the runnable
     * that initPaints posts.
     */
    public MyDrawView(Context context) {
        super(context);
        this.context = context;
        brushType = BrushType.NORMAL;
        initPaints();
        initSeal();
    }

    public MyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        brushType = BrushType.NORMAL;
        initPaints();
        initSeal();
    }

    /**
     * Scales the view canvas so a width×height bitmap fills the measured view. For example, a
     * 1080×1920 view and a 540×960 bitmap give sx = sy = 2. The two axes are scaled independently,
     * so a bitmap with a different aspect ratio is stretched.
     */
    private float[] scaleCanvas(Canvas canvas, int width, int height) {
        int vw = getMeasuredWidth();
        int vh = getMeasuredHeight();
        float sx = vw / (float) width;
        float sy = vh / (float) height;
        canvas.scale(sx, sy);
        isScaled = true;
        Log.e("TAG1", "scale sx=" + sx + " ,sy=" + sy);
        return new float[]{sx, sy};
    }

    /**
     * Layers are drawn back to front: background, committed strokes, then a live preview for
     * brushes whose shape is not in paintBitmap while the finger moves. The preview is drawn on
     * the view canvas only, never into paintBitmap.
     */
    private void drawBitmaps(Canvas canvas) {

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (paintBitmap != null && !paintBitmap.isRecycled()) {
            Log.e("TAG2", "old paintBitmap w=" + paintBitmap.getWidth() + " h=" + paintBitmap.getHeight());
            canvas.drawBitmap(paintBitmap, 0, 0, null);
        }
        if (brushType == BrushType.CIRCLE) {
            canvas.drawOval(selectionRect, markPaint);
        } else if (brushType == BrushType.JUXING) {
            canvas.drawRect(selectionRect, markPaint);
        } else if (brushType == BrushType.XIAN) {
            canvas.drawLine(startX, startY, currentX, currentY, markPaint);
        } else if (brushType == BrushType.WATER) {
            canvas.drawPath(currentPath, waterPaint);
        } else if (brushType == BrushType.YuanZhuBi) {
            canvas.drawPath(currentPath, pencilPaint);
        }
    }

    private void initPaints() {
        Random rand = new Random();
        undoPaintDatas = new ArrayList<PaintData>();
        redoPaintDatas = new ArrayList<PaintData>();
        currentPath = new Path();
        tempPath = new Path();
        eraserPath = new Path();

        // Clears no flags and adds anti-aliasing to every draw made on a canvas that uses this
        // filter.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG
        );
        // Thin white stroke drawn over the FLUORE colour stroke. setPaintSize keeps it at half the
        // main width, which gives a light core inside a coloured band.
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStrokeWidth(6);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);

        fluorePaint = new Paint();
        fluorePaint.setAntiAlias(true);
        fluorePaint.setDither(true);
        fluorePaint.setStyle(Paint.Style.STROKE);
        fluorePaint.setStrokeCap(Paint.Cap.ROUND);
        fluorePaint.setStrokeJoin(Paint.Join.ROUND);
        fluorePaint.setStrokeWidth(18f);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeWidth(6);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);

        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeWidth(8);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setColor(Color.RED);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setDither(true);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(8);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        markPaint.setColor(Color.RED);

        pixelPaint = new Paint();
        pixelPaint.setAntiAlias(true);
        pixelPaint.setDither(true);
        pixelPaint.setStyle(Paint.Style.FILL);
        pixelPaint.setStrokeWidth(8);
        pixelPaint.setStrokeCap(Paint.Cap.SQUARE);
        pixelPaint.setStrokeJoin(Paint.Join.MITER);

        // Translucent stroke: alpha 80 of 255 is roughly 31% opacity. Drawing the growing path
        // into the bitmap on every move would stack that alpha, so this brush is committed only
        // once, on ACTION_UP.
        waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        waterPaint.setAntiAlias(true);
        waterPaint.setStyle(Paint.Style.STROKE);
        waterPaint.setStrokeJoin(Paint.Join.ROUND);
        waterPaint.setStrokeCap(Paint.Cap.ROUND);
        waterPaint.setStrokeWidth(10);
        waterPaint.setColor(getResources().getColor(com.bjqlapp.bjql.R.color.water_pen));
        // setColor replaces alpha as well, so the alpha is applied after it.
        waterPaint.setAlpha(80);

        dashEffects = new PathEffect[1];
        Path p = new Path();
        // Stamp a 10×30 rectangle every 2 pixels along the path. Because the advance is much
        // shorter than the stamp, the stamps overlap into a solid broad band.
        p.addRect(0, 0, 10, 30, Path.Direction.CCW);
        dashEffects[0] = new PathDashPathEffect(p, 2, 0, PathDashPathEffect.Style.TRANSLATE);

        eraserPaint = new Paint();
        // With DST_IN the result keeps the destination scaled by the source alpha. A source alpha
        // of 0 therefore turns every pixel the stroke covers transparent, which is how the eraser
        // removes ink from paintBitmap.
        eraserPaint.setAlpha(0);
        //Xfermode 是通过xfermode的PorterDuffXfermode的成员Mode来控制的
        // Mode.DST_IN 模式：取两层绘图交集，显示目标层
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(12f);

        // 等测量完成后再按View大小创建画布位图
        post(new Runnable() {
            @Override
            public void run() {

                // Falls back to 720×1080 if the runnable runs before the view has a measured size.
                int vw = getMeasuredWidth() > 0 ? getMeasuredWidth() : 720;
                int vh = getMeasuredHeight() > 0 ? getMeasuredHeight() : 1080;
                paintBitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_4444);
                // The background starts as a blank copy with the same size and config as the
                // drawing layer.
                backgroundBitmap = paintBitmap.copy(Bitmap.Config.ARGB_4444, true);

                paintCanvas = new Canvas(paintBitmap);
                // Drawing with alpha 0 in the default mode changes nothing, so the new bitmap
                // stays fully transparent.
                paintCanvas.drawARGB(0, 255, 255, 255);
                paintCanvas.setDrawFilter(drawFilter);
                bitmapWidth = paintBitmap.getWidth();
                bitmapHeight = paintBitmap.getHeight();
                // pixels holds exactly one bitmap's worth of ints. setPaintBitmap relies on the
                // incoming bitmap fitting inside it.
                pixels = new int[bitmapWidth * bitmapHeight];
                // 用于合并画布和印文的画布
                overlayBitmap = paintBitmap.copy(Bitmap.Config.ARGB_4444, true);
                // 画布
                overlayCanvas = new Canvas(overlayBitmap);
            }

        });

    }

    /**
     * The border stroke width equals sealPadding, 12 pixels. sealChars starts from the default
     * sealText, and calcSealRect reads it on the first measure pass, so it must be set before
     * onMeasure runs.
     */
    private void initSealPaints() {
        // 印章边框画笔设置
        sealBorderPaint = new Paint();
        sealBorderPaint.setColor(Color.RED);
        sealBorderPaint.setStyle(Paint.Style.STROKE);// 空心
        sealBorderPaint.setStrokeWidth(sealPadding);
        sealBorderPaint.setAntiAlias(true);

        sealTextPaint = new Paint();
        sealTextPaint.setAntiAlias(true);
        sealTextPaint.setColor(Color.RED);
        sealTextPaint.setTextSize(sealTextSize);
        sealTextPaint.setStrokeWidth(sealPadding);
        sealChars = sealText.toCharArray();
    }

    private void initSeal() {
        initSealPaints();
    }

    /**
     * Clears the history only; the pixels in paintBitmap are left as they are.
     */
    void clearPaintData() {
        undoPaintDatas.clear();
        redoPaintDatas.clear();
    }

    /**
     * Moves the newest stroke to the redo list and repaints. The listener is told about both lists
     * even when nothing could be undone.
     */
    public void undo() {
        redrawPaints(undoPaintDatas);
        if (null != undoListener) {
            undoListener.onUndoEnabled(!undoPaintDatas.isEmpty());
            undoListener.onRedoEnabled(!redoPaintDatas.isEmpty());
        }
    }

    /**
     * 保存临时文件
     */
    public String saveTempFile() {
        try {
            if (paintBitmap == null) {
                return null;
            }
            Bitmap finalBitmap = paintBitmap
                    .copy(Bitmap.Config.ARGB_4444, true);
            return BitmapSaver.save(finalBitmap, context,
                    "temp_temp.png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Mirror of undo: the newest redo entry goes back onto the undo list and the canvas is
     * rebuilt.
     */
    public void redo() {
        redrawPaints(redoPaintDatas);

        if (null != undoListener) {
            undoListener.onUndoEnabled(!undoPaintDatas.isEmpty());
            undoListener.onRedoEnabled(!redoPaintDatas.isEmpty());
        }
    }

    public boolean getHasSeal() {
        return hasSeal;
    }

    /**
     * Returns the live list, not a copy. Changes to it change what undo replays.
     */
    public List<PaintData> getmUndoPaintDatas() {
        return undoPaintDatas;
    }

    /**
     * The given list becomes the one that new strokes are added to and that redrawPaints compares
     * against by identity.
     */
    public void setmUndoPaintDatas(List<PaintData> data) {
        undoPaintDatas = data;
    }


    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    /**
     * The scale must be applied on each frame, because onDraw receives a canvas without the
     * previous frame's transform. The seal is drawn last so it lies above the strokes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBitmap != null && needsScale) {
            scaleFactors = scaleCanvas(canvas, paintBitmap.getWidth(), paintBitmap.getHeight());
        }
        canvas.setDrawFilter(drawFilter);
        drawBitmaps(canvas);
        drawSeal(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The seal box is anchored to the view's size, so it is recomputed on each measure pass.
        calcSealRect(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the posted runnable has created the bitmaps there is nothing to draw into.
        // Returning true still claims the gesture.
        if (null == paintCanvas) {
            return true;
        }
        currentX = event.getX();
        currentY = event.getY();
        // Divides view coordinates by the view/bitmap ratio. For example, with a 1080-wide view
        // and a 540-wide bitmap the ratio is 2, so a touch at x = 300 draws at x = 150.
        if (isScaled && scaleFactors != null) {
            Log.e("TAG1", "onTouchEvent x=" + currentX + " ,y=" + currentY);

            currentX = event.getX() / ((float) getMeasuredWidth() / (float) paintBitmap.getWidth());
            currentY = event.getY() / ((float) getMeasuredHeight() / (float) paintBitmap.getHeight());

            Log.e("TAG1", "onTouchEvent 缩放后 x=" + currentX + " ,y=" + currentY + " ，"
                    + " Bitmap w=" + (float) paintBitmap.getWidth() + " h=" + (float) paintBitmap.getHeight()
                    + " getMeasuredWidth()=" + (float) getMeasuredWidth() + " getMeasuredHeight()=" + getMeasuredHeight()
                    + " sx=" + (float) getMeasuredHeight() / (float) paintBitmap.getHeight());
        }

        // Masking out the pointer index lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                Log.e("TAG1******Mydrawview", "onTouchEvent ACTION_DOWN");
                tapPending = true;
                downTime = System.currentTimeMillis();

                startX = currentX;
                startY = currentY;
                selectionRect.set(currentX, currentY, currentX, currentY);
                // Each gesture takes a fresh colour from AppState and applies it to the pen,
                // highlighter, mark and pencil paints. waterPaint keeps its fixed colour, and
                // brushPaint keeps the tint chosen in setPattern.
                int nextColor = AppState.nextColor();
                fluorePaint.setColor(nextColor);
                penPaint.setColor(nextColor);
                markPaint.setColor(nextColor);
                pencilPaint.setColor(nextColor);
                // MARK and TAN share markPaint, so the shader and the 200 alpha that TAN leaves on
                // it are removed before the dash effect is set.
                if (brushType == BrushType.MARK) {

                    // no shader
                    markPaint.setAlpha(255);
                    markPaint.setPathEffect(null);
                    markPaint.setShader(null);
                    // effect
                    markPaint.setPathEffect(dashEffects[0]);
                } else if (brushType == BrushType.PIXEL) {
                    pixelPaint.setStrokeMiter(1);
                    pixelPaint.setColor(nextColor);
                } else if (brushType == BrushType.TAN) {
                    markPaint.setPathEffect(null);
                    int brushWidth = (int) markPaint.getStrokeWidth();//得到画笔宽度
                    Bitmap loadBitmap = BrushBitmaps.loadBitmap(this.getContext(),
                            com.bjqlapp.bjql.R.drawable.pen, brushWidth, brushWidth);
                    loadBitmap = tintBitmap(loadBitmap, nextColor);
                    BitmapShader shader = new BitmapShader(loadBitmap,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    // With a shader set, the texture supplies the colour. White keeps the tint
                    // from being altered, and alpha 200, set after it, makes the stroke partly
                    // translucent.
                    markPaint.setColor(Color.WHITE);
                    markPaint.setAlpha(200);
                    markPaint.setShader(shader);
                } else if (brushType == BrushType.WATER) {
                } else if (brushType == BrushType.YuanZhuBi) {
                    pencilPaint = configurePencil(pencilPaint);
                }
                //记录当前位置
                lastX = currentX;
                lastY = currentY;
                if (currentPath == null) {
                    currentPath = new Path();
                }
                //初始化
                tempPath.reset();
                tempPath.moveTo(currentX, currentY);

                //初始化
                currentPath.reset();
                currentPath.moveTo(currentX, currentY);

                //初始化
                eraserPath.reset();
                eraserPath.moveTo(currentX, currentY);

                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("TAG1******Mydrawview", "onTouchEvent ACTION_MOVE");
                // Any move within the tap timeout after ACTION_DOWN marks the gesture as a tap
                // again and returns before drawing. Once the timeout passes, tapPending stays
                // false and the gesture draws.
                tapPending = false;
                if (System.currentTimeMillis() - downTime <= tapTimeout) {
                    tapPending = true;
                    return true;
                }


                // With a second finger down, or while still inside the tap window, moves neither
                // draw nor notify the listener.
                if (!multiTouch && !tapPending) {
                    selectionRect.set(startX, startY, currentX, currentY);
                    // Shapes only repaint here, so drawBitmaps shows the preview from
                    // selectionRect. They are written into the bitmap on ACTION_UP.
                    if ((brushType == BrushType.CIRCLE)
                            || (brushType == BrushType.JUXING)
                            || (brushType == BrushType.XIAN)) {
                        invalidate();
                    } else if (brushType == BrushType.FLUORE) {
                        // Ends each curve at the midpoint of the previous and current points, with
                        // the previous point as control, for a smooth line. For example, previous
                        // (10,10) and current (20,30) give an end point of (15,20). The whole path
                        // is redrawn each move, which opaque paints hide.
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        paintCanvas.drawPath(currentPath, fluorePaint);
                        paintCanvas.drawPath(currentPath, highlightPaint); // 高光
                        invalidate();
                    } else if (brushType == BrushType.NORMAL) {
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        paintCanvas.drawPath(currentPath, penPaint);
                        invalidate();
                    } else if (brushType == BrushType.BITMAP) {
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        paintCanvas.drawPath(currentPath, brushPaint);
                        invalidate();
                    } else if (brushType == BrushType.MARK) {
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        paintCanvas.drawPath(currentPath, markPaint);
                        invalidate();
                    } else if (brushType == BrushType.PIXEL) {
                        // Each block runs from the previous point to the current point plus one
                        // stroke width. For example, previous (0,0), current (5,5) and width 8
                        // give the block (0,0)–(13,13).
                        pixelRect.setEmpty();
                        float strokeWidth = pixelPaint.getStrokeWidth();
                        float right = currentX + strokeWidth;
                        float bottom = currentY + strokeWidth;
                        pixelRect.set(lastX, lastY, right, bottom);
                        paintCanvas.drawRect(pixelRect, pixelPaint);
                        // The blocks go into the path too, so undo and redo replay them.
                        currentPath.addRect(pixelRect, Path.Direction.CCW);
                        invalidate();
                        lastX = right;
                        lastY = bottom;
                    } else if (brushType == BrushType.TAN) {
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        paintCanvas.drawPath(currentPath, markPaint);
                        invalidate();
                    } else if (brushType == BrushType.WATER) {
                        // WATER and YuanZhuBi only grow their path here, and drawBitmaps shows it
                        // until ACTION_UP commits it.
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        invalidate();
                    } else if (brushType == BrushType.YuanZhuBi) {
                        currentPath.quadTo(lastX, lastY, (currentX + lastX) / 2,
                                (currentY + lastY) / 2);
                        invalidate();
                    } else if (brushType == BrushType.ERASER) {
                        // The eraser uses straight segments and redraws the whole eraser path each
                        // move, which is harmless because erasing the same pixels again changes
                        // nothing.
                        eraserPath.lineTo(currentX, currentY);
                        paintCanvas.drawPath(eraserPath, eraserPaint);
                        invalidate();
                    } else if (brushType == BrushType.JUXING) {
                        paintCanvas.drawRect(selectionRect, penPaint);
                        invalidate();
                    } else if (brushType == BrushType.CIRCLE) {

                        paintCanvas.drawOval(new RectF(selectionRect.left,
                                selectionRect.top, selectionRect.right,
                                selectionRect.bottom), penPaint);
                        invalidate();
                    } else if (brushType == BrushType.XIAN) {
                        paintCanvas.drawLine(startX, startY, currentX, currentY,
                                penPaint);
                        invalidate();
                    }
                    // For every brush, including PIXEL, the current touch point becomes the start
                    // of the next segment.
                    lastX = currentX;
                    lastY = currentY;
                    if (drawListener != null) {
                        // Called after every drawn move event, not only when the finger lifts.
                        drawListener.onStrokeFinished();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                Log.e("TAG1******Mydrawview", "onTouchEvent ACTION_UP");
                // Copies of the path and paint are stored, so resetting the live paths below or
                // restyling the live paints later cannot alter history. An entry is added for the
                // current brush whether or not any move was drawn.
                if (brushType == BrushType.NORMAL) {

                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(penPaint)
                    ));

                } else if (brushType == BrushType.FLUORE) {
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(fluorePaint),
                            new Paint(highlightPaint)
                    ));
                } else if (brushType == BrushType.MARK) {
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(markPaint)
                    ));
                } else if (brushType == BrushType.PIXEL) {
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(pixelPaint)
                    ));
                } else if (brushType == BrushType.TAN) {
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(markPaint)
                    ));
                } else if (brushType == BrushType.BITMAP) {
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(brushPaint)
                    ));
                } else if (brushType == BrushType.WATER) {
                    // WATER is drawn into the bitmap only here, once, so its translucency does not
                    // build up.
                    paintCanvas.drawPath(currentPath, waterPaint);
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(waterPaint)
                    ));
                } else if (brushType == BrushType.YuanZhuBi) {
                    paintCanvas.drawPath(currentPath, pencilPaint);
                    undoPaintDatas.add(new PaintData(
                            new Path(currentPath), new Paint(pencilPaint)
                    ));
                } else if (brushType == BrushType.JUXING) {
                    // Shapes go into the bitmap and are turned into a path so that undo and redo
                    // can replay them like freehand strokes.
                    paintCanvas.drawRect(selectionRect, penPaint);
                    Path rectPath = new Path();
                    rectPath.addRect(selectionRect, Path.Direction.CCW);
                    undoPaintDatas.add(new PaintData(
                            rectPath, new Paint(penPaint)
                    ));
                } else if (brushType == BrushType.CIRCLE) {
                    paintCanvas.drawOval(selectionRect, penPaint);
                    Path ovalPath = new Path();
                    ovalPath.addOval(selectionRect, Path.Direction.CCW);
                    undoPaintDatas.add(new PaintData(
                            ovalPath, new Paint(penPaint)
                    ));
                } else if (brushType == BrushType.XIAN) {
                    paintCanvas.drawLine(startX, startY, currentX, currentY,
                            penPaint);
                    Path linePath = new Path();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(currentX, currentY);
                    undoPaintDatas.add(new PaintData(
                            linePath, new Paint(penPaint)
                    ));
                } else if (brushType == BrushType.ERASER) {

                    undoPaintDatas.add(new PaintData(
                            new Path(eraserPath), new Paint(eraserPaint)
                    ));
                }
                // Undo is announced as available after every ACTION_UP.
                if (undoListener != null) {
                    undoListener.onUndoEnabled(true);
                }
                // A new stroke ends the redo history; a tap or a two-finger gesture keeps it.
                if (!multiTouch && !tapPending) {
                    redoPaintDatas.clear();
                    if (undoListener != null) {
                        undoListener.onRedoEnabled(false);
                    }
                }
                // 清空temppath
                eraserPath.reset();
                tempPath.reset();
                currentPath.reset();
                // Only the final ACTION_UP ends a multi-touch gesture, so the next gesture can
                // draw again.
                multiTouch = false;
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("TAG1******Mydrawview", "onTouchEvent ACTION_POINTER_DOWN");
                multiTouch = true;
                tapPending = false;
                break;
            // Deliberately falls through to default and does nothing; multiTouch stays set until
            // ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:
                Log.e("TAG1******Mydrawview", "onTouchEvent ACTION_POINTER_UP");
            default:
                break;
        }
        return true;
    }

    /**
     * Changes the brush only. Colours, textures and effects are applied at the next ACTION_DOWN.
     */
    public void setBrushBitmap(BrushType bt) {
        brushType = bt;
    }

    /**
     * Makes the given picture the new drawing layer at its own size, rescales the background to
     * match, keeps a copy in savedBitmap as the base that undo rebuilds on, turns on view scaling
     * and clears the history. paintBitmap and backgroundBitmap must already exist, because both
     * are read here.
     */
    public void setMiddleCanvasBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            int w = bm.getWidth();
            int h = bm.getHeight();
            Log.e("TAG1", "old w=" + paintBitmap.getWidth() + " h=" + paintBitmap.getHeight() + "  new w=" + w + ", h=" + h);
            paintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, w, h, false);
            paintCanvas = new Canvas(paintBitmap);
            bitmapWidth = paintBitmap.getWidth();
            bitmapHeight = paintBitmap.getHeight();
            pixels = new int[bitmapWidth * bitmapHeight];
            // Drawn with a default paint at the origin, so the picture is copied at full opacity
            // without scaling.
            paintCanvas.drawBitmap(bm, 0, 0, new Paint());
            needsScale = true;

            // clear undo/redo history
            if (undoPaintDatas != null) {
                undoPaintDatas.clear();
            }
            if (redoPaintDatas != null) {
                redoPaintDatas.clear();
            }

            savedBitmap = bm.copy(Bitmap.Config.ARGB_4444, true);
            invalidate();
        }
    }

    public void setOnDrawViewIsDrawListener(OnStrokeListener l) {
        this.drawListener = l;
    }

    public void setOnUndoEnabledListener(UndoListener listener) {
        this.undoListener = listener;
    }

    /**
     * Copies the pixels of the given bitmap into the top-left of paintBitmap, using its width as
     * the row stride. These pixels are not kept in savedBitmap or the history, so the next undo or
     * redo, which clears and rebuilds paintBitmap, drops them.
     */
    public void setPaintBitmap(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled())
            return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        try {
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            paintBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            invalidate();
        } catch (Exception e) {
            // If the copy throws, for example because the bitmap needs more room than the buffer
            // or paintBitmap has, the incoming bitmap is recycled and no redraw is requested.
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }

    }

    /**
     * Applies one width to every paint, with the highlight core at half. The MARK stamp grows with
     * it: size 20 gives a 20×40 rectangle. Entries already in the history keep the widths they
     * were copied with.
     */
    public void setPaintSize(float size) {
        this.paintSize = size;
        Log.e("TAG1", "setPaintSize paintSize=" + size);
        Path p = new Path();
        p.addRect(0, 0, 10 + size * 0.5f, 30 + size * 0.5f, Path.Direction.CCW);
        dashEffects[0] = new PathDashPathEffect(p, 2, 0, PathDashPathEffect.Style.TRANSLATE);
        highlightPaint.setStrokeWidth(size * 0.5f);
        fluorePaint.setStrokeWidth(size);
        penPaint.setStrokeWidth(size);
        eraserPaint.setStrokeWidth(size);
        brushPaint.setStrokeWidth(size);
        markPaint.setStrokeWidth(size);
        pixelPaint.setStrokeWidth(size);
        waterPaint.setStrokeWidth(size);
        pencilPaint.setStrokeWidth(size);

    }

    /**
     * Switches to the BITMAP brush and builds its tiled texture. Indexes 7, 8 and 9 pick their own
     * textures, and any other index uses the first one. The texture is as wide as markPaint's
     * stroke, which matches the brush size after setPaintSize.
     */
    public void setPattern(int index) {
        Log.e("TAG1", "得到笔 position=" + index);
        setBrushBitmap(BrushType.BITMAP);
        invalidate();
        int nextColor = AppState.nextColor();
        int bitmapResId;
        switch (index) {
            case 7:
                bitmapResId = com.bjqlapp.bjql.R.drawable.bishua2;
                break;
            case 8:
                bitmapResId = com.bjqlapp.bjql.R.drawable.bishua3;
                break;
            case 9:
                bitmapResId = com.bjqlapp.bjql.R.drawable.bishua4;
                break;
            default:
                bitmapResId = com.bjqlapp.bjql.R.drawable.bishua1;
                break;
        }
        int brushWidth = (int) markPaint.getStrokeWidth();
        Bitmap loadBitmap = BrushBitmaps.loadBitmap(this.getContext(),
                bitmapResId, brushWidth, brushWidth);
        // The colour is fixed here, because ACTION_DOWN does not recolour brushPaint. Every BITMAP
        // stroke keeps this tint until setPattern is called again.
        loadBitmap = tintBitmap(loadBitmap, nextColor);
        BitmapShader shader = new BitmapShader(loadBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);//	主要描述shader的XY方向如何描绘,重复.CLAMP拉伸
        brushPaint.setColor(Color.WHITE);
        brushPaint.setShader(shader);
    }

    /**
     * An empty or null text hides the seal but keeps the previous characters. sealRect is not
     * recomputed here, only on the next measure pass.
     */
    public void setSealText(String text) {
        if (!TextUtils.isEmpty(text)) {
            hasSeal = true;
            sealText = text;
            sealChars = sealText.toCharArray();
            invalidate();
        } else {
            hasSeal = false;
            invalidate();
        }
    }

    /**
     * Called after each move event that draws.
     */
    public interface OnStrokeListener {
        void onStrokeFinished();
    }

    /**
     * Recycles the current background before replacing it with the given bitmap scaled to the
     * drawing layer's size. The caller's bitmap itself is not recycled.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap, boolean stretch) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        this.backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, bitmapWidth, bitmapHeight, false);
        invalidate();
    }

    /**
     * Moves the newest entry of the given list to the other list, then rebuilds the canvas: clear,
     * savedBitmap, then every undo entry. For example, undo [A,B,C] with redo [] becomes undo
     * [A,B] and redo [C], showing A and B. An empty list changes nothing. Any list other than
     * undoPaintDatas is treated as the redo side.
     */
    public void redrawPaints(List<PaintData> drawDatas) {
        Log.e("TAG1", "reDraw");
        int size = drawDatas.size();
        if (size > 0) {
            PaintData pd = drawDatas.remove(size - 1);
            if (drawDatas == undoPaintDatas) {
                redoPaintDatas.add(pd);
            } else {
                undoPaintDatas.add(pd);
            }
            // CLEAR zeroes every pixel whatever colour is passed, leaving the layer fully
            // transparent.
            paintCanvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);// 清空
            if (savedBitmap != null) {
                paintCanvas.drawBitmap(savedBitmap, 0, 0, null);
            }
            Log.i("------", "undo paint datas.size  + :" + undoPaintDatas.size());
            for (PaintData pd2 : undoPaintDatas) {
                pd2.draw(paintCanvas);
            }
            invalidate();
        }
    }

    public void clearCanvas() {

        // DST_OUT with an opaque source removes every destination pixel. The background,
        // savedBitmap and the seal are not touched.
        paintCanvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.DST_OUT);
        clearPaintData();
        invalidate();
        if (undoListener != null) {
            undoListener.onCleared();
        }
    }

    /**
     * Flattens a white base, the background, the strokes and the seal into one bitmap, so the
     * saved image has no transparent areas.
     */
    public Uri saveImage(boolean tempFile) {
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(paintBitmap.getWidth(),
                    paintBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas rCanvas = new Canvas(resultBitmap);
            rCanvas.drawColor(Color.WHITE);
            // Drawing white first fills any transparent parts of the background and strokes.
            rCanvas.drawBitmap(backgroundBitmap, 0, 0, new Paint());
            rCanvas.drawBitmap(paintBitmap, 0, 0, new Paint());
            // The seal that drawSeal gathers in overlayBitmap goes onto the saved picture too.
            if (hasSeal && overlayBitmap != null) {
                rCanvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
            }

            // 保存成文件
            if (resultBitmap != null) {
                Log.e("TAG1", "save w=" + resultBitmap.getWidth() + " h=" + resultBitmap.getHeight());
                return BitmapSaver.save(resultBitmap, context, tempFile);

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills an ARGB_8888 copy with the colour, then DST_IN keeps that colour only where the
     * original has alpha, scaled by it. The result is the texture's shape in a single colour.
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {// 把图片颜色变了
        Bitmap tinted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(tinted);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawPaint(paint);
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /**
     * Based on history, not pixels. A picture loaded with setMiddleCanvasBitmap or setPaintBitmap
     * still counts as empty.
     */
    public boolean isPaintEmpty() {
        return undoPaintDatas.isEmpty();
    }

    /**
     * Changes the given paint in place and returns it. The shadow has a 40-pixel blur and is
     * offset 40 pixels right and down, and the width comes from paintSize.
     */
    private Paint configurePencil(Paint paint) {
        float radius = 40F;
        float dx = 40f;
        float dy = 40f;

        paint.setShadowLayer(radius, dx, dy, Color.RED);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStrokeMiter(1);

        return paint;
    }


    /**
     * 计算印章矩形范围
     */
    private void calcSealRect(int width, int height) {
        // Stacks the glyphs in a column: the height is the sum of the glyph heights plus 10 pixels
        // between each pair, and the width is the widest glyph.
        int tempW = 0;
        int tempH = 0;
        for (int i = 0; i < sealChars.length; i++) {

            Rect r = measureText("" + sealChars[i]);
            if (i == 0) {
                tempH += r.height();
            } else {
                tempH += (r.height() + 10);
            }

            if (r.width() > tempW) {
                tempW = r.width();
            }
        }
        // With padding 12 and offset 30, the right edge works out to width − tempW + 24 + tempW −
        // 30 = width − 6, and the bottom to height − 6. For example, four glyphs 90 tall and 95
        // wide give a box from (width−125, height−430) to (width−6, height−6).
        float baseX = width - tempW;
        float baseY = height - tempH;
        Log.e("TAG1", "calcContext tempW=" + tempW + " tempH=" + tempH);
        sealRect = new RectF(baseX, baseY - 10,
                baseX + sealPadding * 2 + tempW, baseY + sealPadding * 2
                + tempH);
        sealRect = new RectF(sealRect.left - sealOffset, sealRect.top
                - sealOffset, sealRect.right - sealOffset, sealRect.bottom
                - sealOffset);
        Log.e("TAG1", "calcContext rect=" + sealRect.toString());
    }

    /**
     * 画印章
     */
    private void drawSeal(Canvas canvas) {
        // Uses the same running height as calcSealRect, so each glyph's baseline sits lower by its
        // height plus 10. x is indented by sealPadding / 2, which is 6 under integer division.
        if (hasSeal) {

            int tempH = 0;
            int tempW = 0;
            for (int i = 0; i < sealChars.length; i++) {
                Rect rect = measureText(sealChars[i] + "");
                if (i == 0) {
                    tempH += rect.height();
                } else {
                    tempH += (rect.height() + 10);
                }

                if (rect.width() > tempW) {
                    tempW = rect.width();
                }
                float x = sealRect.left + sealPadding / 2;
                float y = sealRect.top + sealPadding + tempH;
                canvas.drawText(sealChars[i] + "", x, y, sealTextPaint);
                // Every frame also writes the seal into overlayBitmap, which saveImage later
                // composites.
                if (overlayCanvas != null) {
                    overlayCanvas.drawText(sealChars[i] + "", x, y, sealTextPaint);
                }
            }
            canvas.drawRoundRect(sealRect, 10, 10, sealBorderPaint);
            if (overlayCanvas != null) {
                overlayCanvas.drawRoundRect(sealRect, 10, 10, sealBorderPaint);
            }
        }
    }

    /**
     * 测量文字字体宽高
     */
    private Rect measureText(String text) {
        // Returns the tight bounds of the text at sealTextPaint's size, which both seal methods
        // use for their heights and widths.
        Rect rect = new Rect();
        sealTextPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
