/*
 * Shows a small shader image, recoloured to one colour, that can spin in place around its centre.
 * showShader loads the drawable at size by size pixels, tints it with tintBitmap and sets it as
 * the image. start attaches an endless rotation and stopRotation removes it. The position, colour
 * and resource id are only kept in fields for callers to read back. The overridden setX and setY
 * do not move the view on screen.
 */
package com.example.liusheng.painboard.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.util.BrushBitmaps;

/**
 * 自定义View
 * 特殊效果，旋转的
 */
@SuppressLint("AppCompatCustomView")
public class RotatingShaderView extends ImageView {

    /**
     * Last shader drawable shown or set; showShader overwrites it along with color.
     */
    int shaderResId = R.drawable.shader_normal4;
    int color = Color.RED;
    /**
     * Width and height in pixels requested from BrushBitmaps.loadBitmap; the field is never
     * changed here, so every shader loads at 20 by 20.
     */
    int size = 20;
    /**
     * posX and posY are plain stored coordinates; they replace the view's own x and y through the
     * getX and setX overrides.
     */
    float posX;
    float posY;
    Context context;
    //旋转动画Animation对象
    RotateAnimation rotateAnimation;
    Bitmap bitmap;

    public RotatingShaderView(Context context) {
        super(context);
        this.context = context;
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Pivots at 0.5 of the view's own width and height, so the image turns about its centre. At
     * 2000 ms per turn it runs at 180 degrees per second, at an even speed because of the linear
     * interpolator.
     */
    private void startRotation() {
        //旋转动画效果 参数意思依次为:fromDegrees为动画起始时的旋转角度
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //旋转一周所需时间,以毫秒为单位
        rotateAnimation.setDuration(2000);
        //动画的执行次数-1表示不停止
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //动画完成后是否停留在完成状态
        rotateAnimation.setFillAfter(true);
        //设置动画效果
        this.setAnimation(rotateAnimation);
    }

    /**
     * Cancels the animation and detaches it from the view. If start was never called there is
     * nothing to stop, and only an error is logged.
     */
    public void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            this.clearAnimation();
            setAnimation(null);
        } else {
            Log.e("TAG","rotate=null");
        }
    }

    public int getShaderResId() {
        return shaderResId;
    }

    /**
     * Returns the stored posX and not the view's on-screen position, because super.getX is not
     * called.
     */
    @Override
    public float getX() {
        return posX;
    }

    @Override
    public float getY() {
        return posY;
    }

    public int getmColor() {
        return color;
    }

    public void setShaderResId(int shaderResId) {
        this.shaderResId = shaderResId;
    }

    /**
     * Only records the value; since super.setX is not called, the view's translation and drawing
     * position are unchanged.
     */
    @Override
    public void setX(float posX) {
        this.posX = posX;
    }

    @Override
    public void setY(float posY) {
        this.posY = posY;
    }

    public void setmColor(int mColor) {
        this.color = mColor;
    }

    /**
     * Reports the stored fields under a fixed label.
     */
    @Override
    public String toString() {
        return "DynamicItemView{" +
                "TAG='" + ("TAG1-ItemView") + '\'' +
                ", shaderResId=" + shaderResId +
                ", mColor=" + color +
                ", x=" + posX +
                ", y=" + posY +
                '}';
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Returns a new mutable ARGB_8888 copy shaped like inBitmap, with every visible pixel in the
     * given colour. The input bitmap is left untouched.
     */
    private Bitmap tintBitmap(Bitmap inBitmap, int color) {

        Bitmap outBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(outBitmap);

        Paint paint = new Paint();
        paint.setColor(color);

        // Floods the whole copy with the target colour, wiping out the original RGB.
        canvas.drawPaint(paint);
        paint = new Paint();
        paint.setFilterBitmap(true);
        // DST_IN keeps the colour fill only where the source has alpha, scaled by that alpha.
        // Transparent areas of the shader stay transparent, and a half-transparent edge becomes
        // the colour at half opacity.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(inBitmap, 0, 0, paint);

        return outBitmap;
    }

    /**
     * Order matters: the bitmap must be loaded before it is tinted, and the tinted copy is what is
     * displayed.
     */
    public void showShader(int shaderResId, int mColor) {
        this.shaderResId = shaderResId;
        this.color = mColor;
        bitmap = BrushBitmaps.loadBitmap(context, shaderResId, size, size);
        bitmap = tintBitmap(bitmap, this.color);
        setImageBitmap(bitmap);
    }

    /**
     * Each call builds a new RotateAnimation and replaces the previous one held in
     * rotateAnimation.
     */
    public void start() {
        startRotation();
    }
}
