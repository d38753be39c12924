/*
 * Holds a MyDrawView inflated from view_paintview and turns two-finger gestures into pinch-zoom
 * and pan of that view plus rotation of this whole layout. dispatchTouchEvent forwards only
 * single-pointer events to the children, so the drawing view never sees a multi-finger event. It
 * then runs every event through its own gesture state: the down time, the baselines captured when
 * the second finger lands, and mode. After each pinch step correctPosition shifts this layout back
 * within bounds, and resetRefreshView undoes scale, pan and rotation.
 */
package com.example.liusheng.painboard.View;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.bjqlapp.bjql.R;

/*
 * 自定义的RelativeLayout类，主要用于控制子元素Cfv的缩放和位置变化，即双指捏合放大缩小行为
 * 子元素的缩放关键在于scale和pivot属性
 */

public class PaintViewLayout extends RelativeLayout {

    /**
     * Two-finger moves within this many milliseconds of the first down are ignored.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    private float oldSpan;     //双指按下后，一个点的绝对坐标至另一个点绝对坐标直接的距离
    private PointF oldCenter = null;   //按下时，双指的绝对坐标中心点
    /**
     * Finger angle in degrees, captured when the second finger lands; moves compare against it
     * without updating it.
     */
    private float oldAngle;
    private float pivotX;
    private float pivotY;
    private long downTime;
    private boolean rotateEnabled = true;
    /**
     * Matrix values buffer; indices 2 and 5 hold the x and y translation that getBoundsOffset
     * reads.
     */
    private float[] matrixValues = new float[9];
    Context context;
    String mode = "Draw";       //当前事件的类型，此控件只响应PaintViewLayout事件
    MyDrawView paintView;
    /**
     * Captured at construction; resetRefreshView rotates by its negation.
     */
    float initialRotation = getRotation();

    public PaintViewLayout(Context context) {
        this(context, null);
    }

    public PaintViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PaintViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        Log.e("TAG1","initView");
        this.context = context;
        View view = inflate(getContext(), R.layout.view_paintview, this);
        paintView = view.findViewById(R.id.cfv_draw_view);
    }

    /**
     * Midpoint of the two pointers, e.g. (0,0) and (100,40) give (50,20), or null unless exactly
     * two are down.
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
     * Degrees from -180 to 180 of the vector from pointer 1 to pointer 0, or 0 unless exactly two
     * pointers are down.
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
     * Distance between the two pointers, or 0 unless exactly two are down.
     */
    public static float spacing(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return 0;
        }
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    //将事件分发到paintView以及PaintViewLayout自身
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only single-pointer events reach the children, so once a second finger is down they are
        // withheld, including the second finger's own down and up events.
        if (event.getPointerCount() == 1) {
            super.dispatchTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e("PaintViewLayout", "onTouchEvent ACTION_DOWN");
                mode = "PaintViewLayout";
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("PaintViewLayout", "onTouchEvent ACTION_POINTER_DOWN");
                mode = "PaintViewLayout";
                oldSpan = spacing(event);
                oldCenter = midpoint(event);
                oldAngle = angle(event);
                Log.e("PaintViewLayout", "mOldPointer : " + oldCenter);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.e("PaintViewLayout", "onTouchEvent ACTION_POINTER_UP");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("PaintViewLayout", "onTouchEvent ACTION_UP");
                paintView.getMatrix().getValues(matrixValues);
                mode = "";
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode.equals("PaintViewLayout")) {
                    Log.e("PaintViewLayout", "onTouchEvent ACTION_MOVE");
                    // A move soon after the first down is treated as part of a tap and skipped.
                    if (System.currentTimeMillis() - downTime <= tapTimeout) {
                        return true;
                    }
                    if (event.getPointerCount() == 2) {      //事件不作用到paintview
                        float span = spacing(event);
                        PointF pointF = midpoint(event);
                        float angle = angle(event);
                        // Skips the step if a measure is missing, including an angle of exactly 0
                        // when the fingers are level with pointer 0 on the right.
                        if (span == 0 || pointF == null || angle == 0 || oldCenter == null) {
                            return true;
                        }

                        // Ratio to the previous step's spacing, e.g. 180 after 200 gives 0.9, then
                        // limited so the drawing view's scale stays within 0.6 to 5.
                        float scale = span / oldSpan;
                        scale = limitScale(this.paintView.getScaleX(), scale);

                        paintView.setScaleX(paintView.getScaleX() * scale );
                        paintView.setScaleY(paintView.getScaleY() * scale );
                        oldSpan = span;

                        //paintView相对父控件的坐标
                        //保证双指操作的跟踪效果
                        paintView.setX(paintView.getX() + pointF.x - oldCenter.x);
                        paintView.setY(paintView.getY() + pointF.y - oldCenter.y);
                        oldCenter = pointF;    //记录本次，下次使用

                        if (rotateEnabled) {
                            // Adds the turn since the second finger landed to this layout's
                            // rotation; a single wrap keeps it within -360 to 360, e.g. 365
                            // becomes 5.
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
     * Returns the shift that pulls this layout's edges back, using the matrix translation and the
     * drawing view's scale. It is zero unless this layout's scaleX exceeds 1, and on each axis the
     * second check wins when both fire.
     */
    private PointF getBoundsOffset() {
        PointF pointF = new PointF(0.0f, 0.0f);
        if (getScaleX() > 1.0f) {
            getMatrix().getValues(matrixValues);
            if (matrixValues[2] > (-(this.pivotX * (paintView.getScaleX() - 1.0f)))) {
                pointF.x = -(matrixValues[2] + (this.pivotX * (paintView.getScaleX() - 1.0f)));
            }
            if ((matrixValues[2] + (paintView.getWidth() * paintView.getScaleX())) - (this.pivotX * (paintView.getScaleX() - 1.0f)) < getWidth()) {
                pointF.x = getWidth() - ((matrixValues[2] + (paintView.getWidth() * paintView.getScaleX())) - (this.pivotX * (paintView.getScaleX() - 1.0f)));
            }
            if (matrixValues[5] > (-(this.pivotY * (paintView.getScaleY() - 1.0f)))) {
                pointF.y = -(matrixValues[5] + (this.pivotY * (paintView.getScaleY() - 1.0f)));
            }
            if ((matrixValues[5] + (paintView.getHeight() * paintView.getScaleY())) - (this.pivotY * (paintView.getScaleY() - 1.0f)) < getHeight()) {
                pointF.y = getHeight() - ((matrixValues[5] + (paintView.getHeight() * paintView.getScaleY())) - (this.pivotY * (paintView.getScaleY() - 1.0f)));
            }
        }
        return pointF;
    }

    /**
     * Applies the bounds shift, or puts this layout back at (0,0) when its scale is exactly 1.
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
    public MyDrawView getPaintView(){
        return paintView;
    }
    /**
     * Puts the drawing view back at the origin at scale 1 and sets this layout's rotation to the
     * negated initial rotation; e.g. an initial rotation of 0 restores 0.
     */
    public void resetRefreshView(){
        Log.e("TAG1","resetRefreshView()");
        MyDrawView paintView =this.getPaintView();
        paintView.setX(0);
        paintView.setY(0);
        paintView.setScaleX(1);
        paintView.setScaleY(1);
        this.setRotation(0-initialRotation);
    }


    /**
     * Trims a step factor so currentScale times it stays within the bounds, e.g. current 0.7 and
     * step 0.8 give 0.56, so the step becomes 0.6 / 0.7, about 0.857. A growing step when already
     * above 5, or a shrinking one when already below 0.6, passes unchanged.
     */
    private float limitScale(float currenScale, float scale) {
        float MAX_SCALE = 5.0f;   //最小缩小到原来的0.6倍，最大放大到原来的5倍
        float MIN_SCALE = 0.6f;
        if (((currenScale <= MAX_SCALE) && (scale > 1.0)) || ((currenScale >= MIN_SCALE) && (scale < 1.0))) {
            if (currenScale * scale < MIN_SCALE) {
                scale = MIN_SCALE / currenScale;
            }

            if (currenScale * scale > MAX_SCALE) {
                scale = MAX_SCALE / currenScale;
            }

        }
        return scale;
    }

}
