/*
 * Shows a horizontal list of brush choices and switches the active brush when a different one is
 * tapped. getBrushNames builds a SparseArray keyed 0 to 4. BrushAdapter maps each key to an icon
 * in BRUSH_ICONS and a title. Tapping a new row calls the matching BrushSettings select method,
 * then posts a BrushChangedEvent on the default EventBus carrying the brush type, icon resource
 * and position. The adapter tracks one selected row, starting at 0, and redraws the old and new
 * rows after each change.
 */
package com.example.liusheng.painboard.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjqlapp.bjql.R;
import com.bytedance.applog.tracker.Tracker;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;
import com.example.liusheng.painboard.event.BrushChangedEvent;
import com.example.liusheng.painboard.common.BrushSettings;

import org.greenrobot.eventbus.EventBus;

public class BrushSelectFragment extends BaseFragment {

    public static final String TAG = BrushSelectFragment.class.getSimpleName();

    /**
     * Indexed by the SparseArray key in onBindViewHolder, so this order must match the keys in
     * getBrushNames; for example, key 2 (marker) reads the third icon.
     */
    static final int BRUSH_ICONS[] = {
            R.drawable.ic_brush_round,
            R.drawable.ic_brush_fluore,
            R.drawable.ic_brush_mark,
            R.drawable.ic_brush_pixel,
            R.drawable.ic_brush_tan,
    };
    /**
     * Stores the given string in the arguments under TAG.
     */
    public static BrushSelectFragment newInstance(String bgColor) {
        BrushSelectFragment fragment = new BrushSelectFragment();
        Bundle args = new Bundle();
        args.putString(TAG, bgColor);
        fragment.setArguments(args);
        return fragment;
    }
    
    RecyclerView recyclerView;
    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(llm);
        // getBrushNames calls getString, which needs the fragment to be attached to a context.
        BrushAdapter adapter = new BrushAdapter(getBrushNames());
        recyclerView.setAdapter(adapter);
    }
    /**
     * Keys are appended in ascending order, so keyAt(i) equals i and the adapter position, key and
     * icon index all coincide. Any key added here must stay below BRUSH_ICONS.length, or binding
     * throws an index error.
     */
    public SparseArray<String> getBrushNames() {
        SparseArray<String> brushNames = new SparseArray<>();
        brushNames.append(0, getString(R.string.round_pen));
        brushNames.append(1, getString(R.string.highlighter));
        brushNames.append(2, getString(R.string.marker));
        brushNames.append(3, getString(R.string.pixel_pen));
        brushNames.append(4, getString(R.string.charcoal));
        return brushNames;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brash_select;
    }

    public  class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {
        /**
         * Holds the array built by the fragment; when it is null, the adapter reports zero items.
         */
        SparseArray<String> brushNames;
        public BrushAdapter(SparseArray<String> brushNames) {
            this.brushNames = brushNames;
        }

        /**
         * Index of the highlighted row. It starts at 0, so the round pen shows as selected before
         * any tap.
         */
        int selectedPosition = 0;
        @Override
        public void onBindViewHolder(BrushViewHolder holder, int position) {
            // keyAt and valueAt take an index, not a key. With keys 0 to 4, position 2 gives key
            // 2, so the row gets the marker title and the third icon.
            int key = brushNames.keyAt(position);
            String title = brushNames.valueAt(position);
            int iconRes = BRUSH_ICONS[key];
            holder.icon.setImageResource(iconRes);
            holder.title.setText(title);
            // Rows are recycled, so both branches must set the background; otherwise a reused row
            // could keep the red highlight.
            if(selectedPosition==position)
            {
                holder.itemView.setBackgroundColor(Color.RED);
            }
            else
            {
                holder.itemView.setBackgroundColor(Color.parseColor("#22000000"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to Tracker before any selection logic, including taps
                    // on the row that is already selected.
                    Tracker.onClick(view);
                    Log.e("TAG1","选择笔 position="+position);
                    // Tapping the current row does nothing: no BrushSettings call, no event and no
                    // redraw.
                    if(BrushAdapter.this.selectedPosition==position)
                    {
                        return;
                    }
                    else
                    {
                        // For positions 0 to 4, BrushSettings is updated before the event is
                        // posted, so the settings change comes first.
                        if (position==0){
                            BrushSettings.selectNormalBrush();

                            EventBus.getDefault().post(new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.NORMAL, iconRes,position));
                        }
                        else if (position==1){
                            BrushSettings.selectFluoreBrush();
                            EventBus.getDefault().post(new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.FLUORE, iconRes,position));
                        }
                        else if (position==2){
                            BrushSettings.selectMarkBrush();
                            EventBus.getDefault().post(new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.MARK, iconRes,position));
                        }
                        else if (position==3){
                            BrushSettings.selectPixelBrush();
                            EventBus.getDefault().post(new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.PIXEL, iconRes,position));
                        }
                        else if (position==4){
                            BrushSettings.selectTanBrush();
                            EventBus.getDefault().post( new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.TAN, iconRes,position));
                        }
                        else if (position==5){
                            EventBus.getDefault().post( new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.YuanZhuBi, iconRes,position));

                        }
                        else{
                            //bitmap

                            EventBus.getDefault().post(new BrushChangedEvent(BrushSelectFragment.TAG,
                                    BrushType.BITMAP, iconRes,position));
                        }
                        // The old index is saved before selectedPosition is overwritten inside the
                        // notify call. Both rows are then refreshed, so the new row turns red and
                        // the previous one returns to translucent black; moving from 0 to 3, for
                        // example, refreshes rows 3 and 0.
                        int old =BrushAdapter.this.selectedPosition;
                        BrushAdapter.this.notifyItemChanged(selectedPosition=position);
                        if(old!=-1)
                        {
                            BrushAdapter.this.notifyItemChanged(old);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return brushNames != null ? brushNames.size() : 0;
        }

        @Override
        public BrushViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot set to false, because RecyclerView attaches the row view
            // itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.brush_item_layout, viewGroup, false);
            return new BrushViewHolder(itemView);
        }

        /**
         * Looks up the icon and title views once per row, so binding does not search the row again
         * on each bind.
         */
        class BrushViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;

            public BrushViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                title = itemView.findViewById(R.id.tv_title);
            }
        }
    };

}
