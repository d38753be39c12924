/*
 * Hosts a drawing canvas (a MyDrawView inflated from view_nested) and, once a bitmap is set, an
 * ImageView overlay added above it, and routes touches between the two. dispatchTouchEvent decides
 * when the first finger lands which path owns the gesture. Inside the image's current bounds,
 * handleImageTouch drags the image with one finger and pinch-scales and rotates it with two.
 * Otherwise the event reaches the children first and then onDrawTouch, which pinch-scales and pans
 * the canvas, rotates this whole layout and pulls it back within bounds. Both paths share the mode
 * string, the imageRect and center snapshot and the matrixValues buffer, while setViewSize and
 * resetRefreshView place the canvas and undo gesture transforms.
 */
package com.example.liusheng.painboard.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bjqlapp.bjql.R;

public class MyNestedView extends RelativeLayout {

    private static String logTag = "MyNestedView";
    /**
     * System tap timeout in milliseconds; onDrawTouch ignores two-finger moves that arrive within
     * this time of the first down.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    private MyDrawView drawView;
    /**
     * Finger distance at the previous canvas pinch step; each move scales by the ratio of the new
     * distance to this one and then stores the new distance.
     */
    private float oldSpan;
    private PointF oldCenter = null;
    /**
     * Finger angle in degrees, recorded when the second finger lands on the canvas; moves compare
     * against it but do not update it.
     */
    private float oldAngle;
    private float pivotX;
    private float pivotY;
    private long downTime;
    /**
     * Scratch buffer for 3x3 matrix values, where indices 2 and 5 are the x and y translations;
     * both getBoundsOffset and the canvas ACTION_UP overwrite it.
     */
    private float[] matrixValues = new float[9];
    private boolean rotateEnabled = true;
    RelativeLayout.LayoutParams layoutParams;
    ImageView imageView;
    /**
     * Image bounds in this layout's coordinates, refreshed from the ImageView at every dispatched
     * event and shifted by one-finger drags; stays empty while there is no image.
     */
    RectF imageRect = new RectF();
    /**
     * Set from the bitmap as width divided by height, e.g. 400x200 gives 2.0; pinch scaling
     * derives the new height as the new width divided by this.
     */
    float aspectRatio = 1.0f;//图片宽高比
    /**
     * Last finger position during a one-finger image drag; each move applies only the step since
     * this point and then replaces it.
     */
    PointF downPoint = new PointF();
    PointF prePoint1 = new PointF();
    PointF prePoint2 = new PointF();
    /**
     * Finger distance at the previous image pinch step, used by the image path the way oldSpan is
     * used by the canvas path.
     */
    float preSpan = 0f;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Finger angle when the second finger landed on the image; nextRotation holds the image's
     * rotation at that moment, and each move sets the rotation to nextRotation plus the angle
     * change since then.
     */
    float preRotation = 0;
    float nextRotation = 0;
    //被判定为滚动操作的最小距离
    int touchSlop = 30;

    float left,top;
    /**
     * Center of imageRect rounded down to whole pixels; pinch scaling keeps the image centered on
     * it.
     */
    Point center;
    /**
     * Becomes true in setViewSize; resetRefreshView then centers the canvas at width by height
     * instead of placing it at the origin.
     */
    boolean sizeSet = false;
    Context context;
    /**
     * Gesture state shared by both touch paths: "Img" for a one-finger image drag, "Img2" after a
     * second finger lands on the image, "Draw" for the canvas, and empty between gestures.
     */
    String mode = "";
    int width,height;
    /**
     * Product of every accepted image pinch step; limitImageScale trims a step that would push it
     * past 0.5 or 2.
     */
    private float scale = 1.0f;    //当前伸缩比例
    /**
     * Chosen at ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean imageGesture;
    /**
     * Read when the field initializer runs, which is after the superclass constructor;
     * resetRefreshView sets the rotation to its negation.
     */
    float initialRotation = getRotation();

    /**
     * True while an ImageView overlay exists, from the first setImgBitmap or setImgId call until
     * removeImage or the next setImgId call.
     */
    public boolean hasImage() {
        return imageView != null;
    }
    public MyNestedView(Context context) {
        super(context);
        initView(context);

    }

    public MyNestedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyNestedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MyNestedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates view_nested into this layout and keeps its MyDrawView. The measured sizes read here
     * are taken before any measure pass, and setViewSize replaces width and height later. The
     * screen size and the system touch slop are cached for later checks.
     */
    private void initView(Context context) {
        Log.e("TAG1","initView");
        this.context = context;
        View view = inflate(getContext(), R.layout.view_nested, this);
        drawView = view.findViewById(R.id.mydraw_view);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        initScreenSize(this.context);
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        Log.e("TAG1","slop="+touchSlop);
    }

    /**
     * Midpoint of the first two pointers, or null unless exactly two are down; e.g. (0,0) and
     * (100,40) give (50,20).
     */
    public static PointF midpoint(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() != 2) {
            return null;
        }
        float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
        float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
        return new PointF(x, y);
    }

    /**
     * Direction in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0; e.g.
     * pointer 0 at (100,100) and pointer 1 at (0,0) give 45. It returns 0 unless exactly two
     * pointers are down, so callers cannot tell that case from a level pair.
     */
    public static float angle(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() != 2) {
            return 0f;
        }
        double dx = motionEvent.getX(0) - motionEvent.getX(1);
        double dy = motionEvent.getY(0) - motionEvent.getY(1);
        double radians = Math.atan2(dy ,dx);
        double result =Math.toDegrees(radians);

        Log.e("TAG3", "dx="+dx+" dy="+dy+" 弧度 radians=" + radians +" 角度result="+ result);

        return (float) result;
    }

    /**
     * Distance between the two pointers, e.g. 5 for a 3 by 4 offset; 0 unless exactly two are
     * down.
     */
    public static float spacing(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return 0;
        }
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Consumes every event. Image-owned gestures never reach the children; all other events are
     * dispatched to the children first, so the canvas can draw, and then fed to onDrawTouch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Re-reading the bounds on each event makes imageRect match wherever the last drag or
        // pinch left the image.
        if (imageView!=null){
            imageRect = new RectF(imageView.getLeft(),imageView.getTop(),imageView.getRight(),imageView.getBottom());
        }

        center = new Point((int)(imageRect.left+imageRect.width()/2), (int)(imageRect.top+imageRect.height()/2) );
        // Routing is decided when the first finger lands: the whole gesture then goes to the image
        // or to the drawing, wherever its later events fall.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hit test uses the image's unrotated layout box, so a rotated image is grabbed by
            // its original rectangle.
            imageGesture = imageRect.contains(event.getX(),event.getY())&&(imageView!=null);
        }
        if (imageGesture&&(imageView!=null)){
            handleImageTouch(event);
        }else {
            super.dispatchTouchEvent(event);
            onDrawTouch(event);
        }
        return true;
    }


    /**
     * Returns the live imageRect object; the touch paths replace it with a new RectF rather than
     * changing it in place.
     */
    public RectF getImageViewConfig(){
        return imageRect;
    }
    public MyDrawView getMyDrawView(){
        return drawView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.e("TAG3", "onLayout changed=" + changed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("TAG3", "onMeasure");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /*利用ImageView显示图片*/
    public void setImgBitmap(Bitmap bitmap){
        // The first bitmap creates the overlay with a translucent dark background and adds it as
        // the last child, so it draws above the canvas. Later bitmaps only swap the picture and
        // the aspect ratio, keeping the image's position, size and rotation.
        if (imageView==null){
            imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundColor(Color.parseColor("#22000000"));
            this.addView(imageView);

            aspectRatio = bitmap.getWidth() / ((float) bitmap.getHeight());   //设置 宽和高的 比例关系
        } else {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);

                aspectRatio = bitmap.getWidth() / ((float) bitmap.getHeight());   //设置 宽和高的 比例关系
            }
        }
    }

    /**
     * Toggles the overlay: with no image it adds one showing the sy_bg drawable, and with an image
     * it removes it. Unlike setImgBitmap, it leaves aspectRatio as it was.
     */
    public void setImgId(int resID){
        if (imageView==null){
            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.sy_bg);
            imageView.setBackgroundColor(Color.parseColor("#22000000"));
            this.addView(imageView);
        } else {
            if (imageView != null) {
                removeView(imageView);
                imageView = null;
            }
        }
    }

    /**
     * Sizes the canvas to w by h, centered in this layout, and marks the size as set for
     * resetRefreshView.
     */
    public void setViewSize(int w,int h)
    {
        width = w;
        height = h;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawView.setLayoutParams(layoutParams);
        sizeSet = true;
        invalidate();
        // The new layout params take effect on a later layout pass, so left and top here still
        // reflect the canvas's previous placement.
        left =drawView.getX();
        top = drawView.getTop();
        Log.e("TAG3", "setViewWH left=" + left + " top" + top);

    }

    /**
     * Computes how far to shift this layout so its scaled content stops leaving a gap at an edge,
     * and returns zero unless this layout's own scaleX exceeds 1. It compares the translation in
     * this layout's matrix (indices 2 and 5) against terms built from the canvas scale. On each
     * axis the far-edge check runs last, so its correction wins when both checks fire.
     */
    private PointF getBoundsOffset() {
        PointF pointF = new PointF(0.0f, 0.0f);
        if (getScaleX() > 1.0f) {
            getMatrix().getValues(matrixValues);
            if (matrixValues[2] > (-(this.pivotX * (drawView.getScaleX() - 1.0f)))) {
                pointF.x = -(matrixValues[2] + (this.pivotX * (drawView.getScaleX() - 1.0f)));
            }
            if ((matrixValues[2] + (drawView.getWidth() * drawView.getScaleX())) - (this.pivotX * (drawView.getScaleX() - 1.0f)) < getWidth()) {
                pointF.x = getWidth() - ((matrixValues[2] + (drawView.getWidth() * drawView.getScaleX())) - (this.pivotX * (drawView.getScaleX() - 1.0f)));
            }
            if (matrixValues[5] > (-(this.pivotY * (drawView.getScaleY() - 1.0f)))) {
                pointF.y = -(matrixValues[5] + (this.pivotY * (drawView.getScaleY() - 1.0f)));
            }
            if ((matrixValues[5] + (drawView.getHeight() * drawView.getScaleY())) - (this.pivotY * (drawView.getScaleY() - 1.0f)) < getHeight()) {
                pointF.y = getHeight() - ((matrixValues[5] + (drawView.getHeight() * drawView.getScaleY())) - (this.pivotY * (drawView.getScaleY() - 1.0f)));
            }
        }
        return pointF;
    }
    /**
     * Undoes canvas gestures by setting the scale back to 1 and this layout's rotation to the
     * negated initial rotation. Without a set size the canvas goes to the origin; with one, it is
     * centered along the axis that has room.
     */
    public void resetRefreshView(){
        Log.e("TAG1","resetRefreshView()");
        if (!sizeSet){
            MyDrawView myDrawView = this.getMyDrawView();
            myDrawView.setX(0);
            myDrawView.setY(0);
            myDrawView.setScaleX(1);
            myDrawView.setScaleY(1);
            this.setRotation(0-initialRotation);
        }else {
            MyDrawView myDrawView = this.getMyDrawView();
            // Wider canvas: pinned to the left and centered vertically, e.g. measured height 1920
            // and height 810 give y = 960 - 405 = 555. When that margin is 0 it is centered
            // horizontally instead, using half of getRight(), this layout's right edge in its
            // parent.
            if (width>height){
                myDrawView.setX(0);
                int margin = this.getMeasuredHeight()/2-height/2;
                myDrawView.setY(margin);
                if (margin==0){
                    float marginX = this.getRight()/2-width/2;
                    myDrawView.setX(marginX);
                }
            }else {
                // Taller or square canvas: centered horizontally, e.g. right edge 1080 and width
                // 600 give 540 - 300 = 240, with integer division done before the float
                // conversion. A zero margin switches to vertical centering.
                float marginX = this.getRight()/2-width/2;
                myDrawView.setX(marginX);
                myDrawView.setY(0);
                if (marginX==0){
                    int marginY = this.getMeasuredHeight()/2-height/2;
                    myDrawView.setY(marginY);
                }
            }

            myDrawView.setScaleX(1);
            myDrawView.setScaleY(1);
            this.setRotation(0-initialRotation);
            // Re-applies the centered size so that the next layout pass agrees with the position
            // set above.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            myDrawView.setLayoutParams(layoutParams);
            this.invalidate();
        }
    }


    /**
     * Shifts this layout by the bounds offset. At a scale of exactly 1 it puts this layout back at
     * (0,0) instead, which happens after every canvas pinch step unless something else has scaled
     * this layout.
     */
    private void correctPosition() {
        PointF boundsOffset = getBoundsOffset();
        setX(getX() + boundsOffset.x);
        setY(getY() + boundsOffset.y);
        if (getScaleX() == 1.0f) {
            setX(0.0f);
            setY(0.0f);
        }
    }

    /**
     * Rejects a pinch step that would make the image wider or taller than the display by returning
     * 1, meaning no change, rather than a capped factor. E.g. a 900 px wide image with step 1.3
     * gives 1170, which on a 1080 px display returns 1. With no image the step passes through.
     */
    private float clampScaleToScreen(float scale, int screenWidth, int screenHeight, ImageView imageView) {
        if (imageView == null) {
            return scale;
        }

        float scaledWidth = imageView.getWidth() * scale;
        float scaledHeight = imageView.getHeight() * scale;
        if (scaledWidth > screenWidth || scaledHeight > screenHeight) {
            return 1;
        }
        return scale;
    }

    public void removeImage(){
        if (imageView!=null){
            this.removeView(imageView);
            imageView = null;
        }
    }
    /**
     * Caches the default display's size, which clampScaleToScreen uses as the limit for image
     * pinches.
     */
    private void initScreenSize(Context context) {
        Rect rect = new Rect();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRectSize(rect);
        screenWidth = rect.width();
        screenHeight = rect.height();
    }

    /**
     * Moves, scales and rotates the image overlay directly; it is called only while imageView is
     * set, and it always returns true.
     */
    public boolean handleImageTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e("TAG1", "ACTION_DOWN");
                mode = "Img";
                // Only a single-finger down records the drag anchor.
                if (event.getPointerCount() == 1) {
                    downPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("TAG1", "ACTION_POINTER_DOWN");
                mode = "Img2";
                //多点按下  记录两点间的距离和当前角度
                if (event.getPointerCount() > 1) {
                    Log.e("TAG1", "多点 getPointerCount=" + event.getPointerCount());
                    prePoint1.set(event.getX(0), event.getY(0));
                    prePoint2.set(event.getX(1), event.getY(1));

                    float delX = prePoint2.x - prePoint1.x;
                    float delY = prePoint2.y - prePoint1.y;
                    preSpan = (float) Math.sqrt(delX * delX + delY * delY);
                    Log.e("TAG1", "prePoint1=" + prePoint1.toString() + " prePoint2=" + prePoint2.toString() + " diffPoint12=" + preSpan);
                    preRotation = angle(event);
                    nextRotation = imageView.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("TAG1", "ACTION_MOVE");
                // A one-finger move drags only in mode Img. After a pinch the mode stays Img2
                // until ACTION_UP, so lifting one finger does not start a drag.
                if (event.getPointerCount() == 1) {  //单点 移动
                    if (mode.equals("Img")) {
                        PointF nextPoint = new PointF(event.getX(), event.getY());
                        // The step since the previous move is truncated to whole pixels, e.g. 12.7
                        // becomes 12, and the fraction is lost because downPoint still takes the
                        // exact position.
                        int deltaX = (int) (nextPoint.x - downPoint.x);  //移动的距离 用于矩形同步移动
                        int deltaY = (int) (nextPoint.y - downPoint.y);
                        downPoint.set(nextPoint);
                        imageRect = new RectF(imageRect.left + deltaX, imageRect.top + deltaY, imageRect.right + deltaX, imageRect.bottom + deltaY);
                        center = new Point((int) (imageRect.left + imageRect.width() / 2), (int) (imageRect.top + imageRect.height() / 2));
                        Log.e("TAG1", "单点 rectFiv=" + imageRect.toString());
                        // layout() moves the image at once, without a layout pass; ACTION_UP
                        // copies the result into the layout params so that a later pass keeps it.
                        imageView.layout((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom);
                        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        imageView.setTag(imageRect);
                    }
                } else {              //多点 缩放旋转
                    if (mode.equals("Img2")) {
                        if (imageView != null) {
                            Log.e("TAG1", "多点 getPointerCount=" + event.getPointerCount());
                            PointF curPoint1 = new PointF(event.getX(0), event.getY(0));
                            PointF curPoint2 = new PointF(event.getX(1), event.getY(1));

                            float delX = curPoint2.x - curPoint1.x;
                            float delY = curPoint2.y - curPoint1.y;
                            float diffPointCurr = (float) Math.sqrt(delX * delX + delY * delY);
                            Log.e("TAG1", "curPoint1=" + curPoint1.toString() + " curPoint2=" + curPoint2.toString() + " diffPointCurr=" + diffPointCurr+" delX="+delX+" delY="+delY);

                            // Incremental factor since the previous move. It is then limited
                            // against the running total in this.scale, and rejected outright if
                            // the result would exceed the display.
                            float scale = diffPointCurr / preSpan;      //缩放比例 = 当前距离 / 前一次的距离
                            Log.e("TAG11", "scale=" + scale);
                            scale = limitImageScale(this.scale, scale);
                            Log.e("TAG11", "check scale=" + scale);
                            scale = clampScaleToScreen(scale, screenWidth, screenHeight, imageView);
                            Log.e("TAG11", "check2 scale=" + scale);

                            layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            // Both width and height come from the image's current size, with the
                            // height following the aspect ratio, e.g. width 300 at ratio 1.5 gives
                            // 200.
                            layoutParams.width = (int) (scale * imageView.getWidth());
                            layoutParams.height = (int) (layoutParams.width / aspectRatio);

                            //使缩放时，保持图片的中心不变
                            layoutParams.leftMargin = (int) (center.x - this.imageRect.width() * scale / 2);
                            // Worked example: center.y 500, rect height 100 and factor 1.2 give
                            // topMargin 500 - 60 = 440; the margins apply on the next layout pass.
                            layoutParams.topMargin = (int) (center.y - this.imageRect.height() * scale / 2);

                            imageView.setLayoutParams(layoutParams);
                            preSpan = diffPointCurr;
                            // Accumulates the accepted factor so limitImageScale sees the total; a
                            // factor of 1 from clampScaleToScreen leaves it unchanged.
                            this.scale *= scale;


                            float nowRotation = angle(event);//获得旋转角度=当前角度-前一次角度
                            Log.e("TAG11", "imageView.getRotation()=" + imageView.getRotation());
                            Log.e("TAG11", "mNextRotation=" + nextRotation +" mPreRotation="+preRotation);
                            // The image's rotation when the second finger landed, plus the whole
                            // finger turn since then, so it does not build up across moves; e.g.
                            // 30 + (50 - 10) = 70.
                            float rotation = (nextRotation + (nowRotation - preRotation));

                            // A single wrap keeps results within -360 to 360, e.g. 370 becomes 10;
                            // values already in that range are kept.
                            if (rotation > 360) {
                                rotation -= 360;
                            }

                            if (rotation < -360){
                                rotation += 360;
                            }

                            Log.e("TAG11", "rotation=" + rotation);
                            imageView.setRotation(rotation);    //图片 自身旋转的角度

                            imageView.setTag(imageRect);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (layoutParams != null) {
                    Log.e("TAG1", "ACTION_POINTER_UP "+" layoutParams.leftMargin="+layoutParams.leftMargin+" layoutParams.topMargin="+layoutParams.topMargin);
                }
                break;
            // Ends any image gesture. After a drag the final rect is written to the margins so the
            // next layout pass does not snap the image back, and mode is cleared.
            case MotionEvent.ACTION_UP:
                imageView.setTag(imageRect);
                if (mode.equals("Img")) {
                    layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.leftMargin=(int)imageRect.left;
                    layoutParams.topMargin=(int)imageRect.top;
                    imageView.setLayoutParams(layoutParams);
                }
                mode = "";
                break;
        }
        return true;
    }

    /**
     * Turns two-finger moves into a canvas pinch and pan plus rotation of this layout. One-finger
     * events only manage mode and timing, since drawing is left to the children. Always returns
     * true.
     */
    public boolean onDrawTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e(logTag, "onTouchEvent ACTION_DOWN");
                mode = "Draw";
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e(logTag, "onTouchEvent ACTION_POINTER_DOWN");
                mode = "Draw";
                // Baselines for the pinch's first move; midpoint is null if more than two pointers
                // are down at this point.
                oldSpan = spacing(event);
                oldCenter = midpoint(event);
                oldAngle = angle(event);
                Log.e(logTag, "mOldPointer : " + oldCenter);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.e(logTag, "onTouchEvent ACTION_POINTER_UP");

                break;
            case MotionEvent.ACTION_UP:
                Log.e(logTag, "onTouchEvent ACTION_UP");
                drawView.getMatrix().getValues(matrixValues);
                mode = "";
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode.equals("Draw")) {
                    Log.e(logTag, "onTouchEvent ACTION_MOVE");
                    // Moves within the tap timeout of the first down are ignored, e.g. a move 50
                    // ms after down does nothing with any timeout above 50 ms.
                    if (System.currentTimeMillis() - downTime <= tapTimeout) {
                        return true;
                    }
                    if (event.getPointerCount() == 2) {
                        float span = spacing(event);
                        PointF pointF = midpoint(event);
                        float angle = angle(event);
                        // Skips the step when any measure is missing; an angle of exactly 0, with
                        // the fingers level and pointer 0 on the right, is skipped as well.
                        if (span == 0 || pointF == null || angle == 0 || oldCenter == null) {
                            return true;
                        }

                        // Factor since the previous move, e.g. spacing 220 after 200 gives 1.1,
                        // limited so the canvas scale stays within 0.6 to 5 when this step would
                        // cross those bounds.
                        float scale = span / oldSpan;
                        scale = limitDrawScale(drawView.getScaleX(), scale);
                        drawView.setScaleX(drawView.getScaleX() * scale );
                        drawView.setScaleY(drawView.getScaleY() * scale );
                        oldSpan = span;

                        // The canvas follows the fingers' midpoint, e.g. a midpoint going from
                        // (100,100) to (110,95) moves it by 10 and -5.
                        drawView.setX(drawView.getX() + pointF.x - oldCenter.x);
                        drawView.setY(drawView.getY() + pointF.y - oldCenter.y);
                        oldCenter = pointF;    //记录本次，下次使用

                        if (rotateEnabled) {
                            // The turn measured against oldAngle is added to this layout's current
                            // rotation, so the whole layout rotates, not just the canvas.
                            float rotation = getRotation() + angle - oldAngle;
                            if (rotation > 360) {
                                rotation -= 360;
                            }

                            if (rotation < -360){
                                rotation += 360;
                            }
                            setRotation(rotation);
                        }
                        correctPosition();

                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Adjusts a step factor so that currentScale times it lands within 0.6 to 5; e.g. current 4.8
     * and step 1.1 give 5 / 4.8, about 1.042. Only growing steps while current is at most 5, and
     * shrinking steps while current is at least 0.6, are adjusted; others pass unchanged.
     */
    private float limitDrawScale(float currentScale, float scale) {
        float MAX_SCALE = 5.0f;   //绘制时，最小缩小到原来的0.6倍，最大放大到原来的5倍
        float MIN_SCALE = 0.6f;
        if (((currentScale<= MAX_SCALE) && (scale > 1.0)) || ((currentScale >= MIN_SCALE) && (scale < 1.0))) {
            if (currentScale * scale < MIN_SCALE) {
                scale = MIN_SCALE / currentScale;
            }

            if (currentScale * scale > MAX_SCALE) {
                scale = MAX_SCALE / currentScale;
            }

        }
        return scale;
    }
    /**
     * Same clamping with bounds 0.5 and 2, applied to the running image scale; e.g. running 0.6
     * and step 0.8 would give 0.48, so the step becomes 0.5 / 0.6, about 0.833.
     */
    private float limitImageScale(float currentScale, float scale) {
        float MAX_SCALE = 2.0f;   //图片 操作时 最大把图片放大两倍，最小缩小到原来的0.5倍
        float MIN_SCALE = 0.5f;

        if (((currentScale<= MAX_SCALE) && (scale > 1.0)) || ((currentScale >= MIN_SCALE) && (scale < 1.0))) {
            if (currentScale * scale < MIN_SCALE) {
                scale = MIN_SCALE / currentScale;
            }

            if (currentScale * scale > MAX_SCALE) {
                scale = MAX_SCALE / currentScale;
            }

        }
        return scale;
    }
}
