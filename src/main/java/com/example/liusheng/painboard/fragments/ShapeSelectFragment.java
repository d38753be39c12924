/*
 * Lets the user pick one of four brush shapes from image buttons and announces the choice as a
 * ShapeSelectEvent on the default EventBus. The rectangle starts highlighted but no event is
 * posted for it until it is tapped. Each tap clears all four highlights, paints the tapped view
 * red, and maps its view id to a BrushType.
 */
package com.example.liusheng.painboard.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bjqlapp.bjql.R;
import com.bytedance.applog.tracker.Tracker;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader;
import com.example.liusheng.painboard.event.ShapeSelectEvent;

import org.greenrobot.eventbus.EventBus;

// 选择画笔形状tab的fragment
public class ShapeSelectFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ShapeSelectFragment.class.getSimpleName();


    ImageView rectView;

    ImageView circleView;

    ImageView lineView;

    ImageView triangleView;

    public ShapeSelectFragment() {
    }

    public static ShapeSelectFragment newInstance(String param1) {
        ShapeSelectFragment fragment = new ShapeSelectFragment();
        Bundle args = new Bundle();
        args.putString(TAG, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {

        // Views come from the base class's root view v, so this must run after that view has been
        // inflated.
        rectView = v.findViewById(R.id.iv_rect);
        circleView = v.findViewById(R.id.iv_circle);
        lineView = v.findViewById(R.id.iv_line);
        triangleView = v.findViewById(R.id.iv_trangle);

        // 默认第一个形状选中
        rectView.setBackgroundColor(Color.RED);

        // One shared listener serves all four views; onClick tells them apart by view id.
        rectView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        lineView.setOnClickListener(this);
        triangleView.setOnClickListener(this);
    }

    /**
     * Returns without changes if any view is still unbound, so it is a no-op before initViews has
     * run.
     */
    void resetBackgrounds() {

        if (rectView == null || circleView == null
                || lineView == null || triangleView == null) {
            return;
        }
        rectView.setBackgroundColor(Color.TRANSPARENT);
        circleView.setBackgroundColor(Color.TRANSPARENT);
        lineView.setBackgroundColor(Color.TRANSPARENT);
        triangleView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        // Clearing before highlighting keeps at most one shape red, even when the same view is
        // tapped twice.
        resetBackgrounds();
        v.setBackgroundColor(Color.RED);
        // Ids not listed fall to default and post nothing, though the view still turns red.
        switch (v.getId()) {

            case R.id.iv_rect:
                EventBus.getDefault().post(new ShapeSelectEvent(TAG, AssetBitmapLoader.BrushType.JUXING));
                break;
            case R.id.iv_circle:
                EventBus.getDefault().post(new ShapeSelectEvent(TAG, AssetBitmapLoader.BrushType.CIRCLE));

                break;
            case R.id.iv_line:
                EventBus.getDefault().post(new ShapeSelectEvent(TAG, AssetBitmapLoader.BrushType.XIAN));

                break;
            case R.id.iv_trangle:
                EventBus.getDefault().post(new ShapeSelectEvent(TAG, AssetBitmapLoader.BrushType.TRIANGLE));

                break;
            default:
                break;

        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shape_select;
    }
}
