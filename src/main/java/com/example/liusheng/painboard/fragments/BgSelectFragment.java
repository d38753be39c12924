/*
 * Shows a horizontal strip of background thumbnails and announces which index was tapped.
 * newInstance stores the given string in the fragment arguments. initViews builds the list from
 * getBackgroundIds and wires a click handler. Each click posts a BgChangedEvent on the default
 * EventBus, then calls the optional BgSelectListener with the same position. The list order
 * defines the positions receivers get, so index 0 is always the pick entry.
 */
package com.example.liusheng.painboard.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Adapter.BgColorAdapter;
import com.example.liusheng.painboard.event.BgChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BgSelectFragment extends BaseFragment {

    /**
     * Optional callback. When it is null, only the direct call is skipped; the EventBus post still
     * happens.
     */
    public BgSelectListener listener;

    /**
     * The string is stored under the key "BaseFragment", the same literal this class uses as the
     * event source.
     */
    public static BgSelectFragment newInstance(String bgColor) {
        BgSelectFragment fragment = new BgSelectFragment();
        Bundle args = new Bundle();
        args.putString("BaseFragment", bgColor);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds the adapter data: the pick entry at index 0, then previews 1 to 30 at indexes 1 to
     * 30, for 31 entries.
     */
    private List<Integer> getBackgroundIds(){
        List<Integer> bgIds = new ArrayList<>();
        bgIds.add(R.drawable.bg_image_pick);
        bgIds.add(R.drawable.bg_image_preview_1);
        bgIds.add(R.drawable.bg_image_preview_2);
        bgIds.add(R.drawable.bg_image_preview_3);
        bgIds.add(R.drawable.bg_image_preview_4);
        bgIds.add(R.drawable.bg_image_preview_5);
        bgIds.add(R.drawable.bg_image_preview_6);
        bgIds.add(R.drawable.bg_image_preview_7);
        bgIds.add(R.drawable.bg_image_preview_8);
        bgIds.add(R.drawable.bg_image_preview_9);
        bgIds.add(R.drawable.bg_image_preview_10);
        bgIds.add(R.drawable.bg_image_preview_11);
        bgIds.add(R.drawable.bg_image_preview_12);
        bgIds.add(R.drawable.bg_image_preview_13);
        bgIds.add(R.drawable.bg_image_preview_14);
        bgIds.add(R.drawable.bg_image_preview_15);
        bgIds.add(R.drawable.bg_image_preview_16);
        bgIds.add(R.drawable.bg_image_preview_17);
        bgIds.add(R.drawable.bg_image_preview_18);
        bgIds.add(R.drawable.bg_image_preview_19);
        bgIds.add(R.drawable.bg_image_preview_20);
        bgIds.add(R.drawable.bg_image_preview_21);
        bgIds.add(R.drawable.bg_image_preview_22);
        bgIds.add(R.drawable.bg_image_preview_23);
        bgIds.add(R.drawable.bg_image_preview_24);
        bgIds.add(R.drawable.bg_image_preview_25);
        bgIds.add(R.drawable.bg_image_preview_26);
        bgIds.add(R.drawable.bg_image_preview_27);
        bgIds.add(R.drawable.bg_image_preview_28);
        bgIds.add(R.drawable.bg_image_preview_29);
        bgIds.add(R.drawable.bg_image_preview_30);
        // Preview 0 is appended at index 31 only when the inherited argument is non-null and
        // differs from the literal "BaseFragment". With null or that literal, the list stays at 31
        // entries.
        if (argument != null && !argument.equals("BaseFragment")) {
            bgIds.add(R.drawable.bg_image_preview_0);
        }
        return bgIds;
    }
    @Override
    protected void initViews() {
        RecyclerView paperColorsRecyclerView = rootView.findViewById(R.id.hlv_bg_selector);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        paperColorsRecyclerView.setLayoutManager(llm);
        // Gives every item 10 px of space on its left and top; the right and bottom offsets stay
        // 0.
        paperColorsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 10;
                outRect.top = 10;
            }
        });
        BgColorAdapter adapter = new BgColorAdapter(getActivity(),
                getBackgroundIds(),
                new BgColorAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, int color) {
                        // Posted before the listener runs, so EventBus subscribers and the
                        // listener receive the same index.
                        EventBus.getDefault().post(new BgChangedEvent("BaseFragment", position));
                        if(listener!=null)
                        {
                            listener.onSelected(position);
                        }
                    }
                });
        paperColorsRecyclerView.setAdapter(adapter);
    }

    public  void setListener(BgSelectListener listener)
    {
        this.listener=listener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bg_select;
    }
    public  interface BgSelectListener
    {
        public void onSelected(int position);
    }
}
