/*
 * Shows a 6-row grid of 72 fixed colour swatches plus a "colorful" switch, and reports the user's
 * choice to the rest of the app through AppState and EventBus. The adapter tracks one selected
 * swatch, draws a selection box on it, and rounds only the four corner swatches. Tapping a swatch
 * turns the switch off, stores the parsed colour in AppState.selectedColor and posts a
 * ColorChangeEvent with its position. Turning the switch on clears the selection and posts
 * position -1. Turning it off again restores the last selected swatch's colour, if one is still
 * selected.
 */
package com.example.liusheng.painboard.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.bjqlapp.bjql.R;
import com.bytedance.applog.tracker.Tracker;
import com.example.liusheng.painboard.Adapter.CusGridLayoutManager;
import com.example.liusheng.painboard.drawable.ViewBorderUtils;
import com.example.liusheng.painboard.state.AppState;
import com.example.liusheng.painboard.event.ColorChangeEvent;
import com.example.liusheng.painboard.permission2.DensityUtils;
import com.example.liusheng.painboard.permission2.ScreenUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//选择画笔颜色tab的fragment
public class ColorSelectFragment extends BaseFragment {

    /**
     * Serves as the argument key in newInstance and as the source tag of every ColorChangeEvent
     * posted here.
     */
    public static final String TAG = ColorSelectFragment.class.getSimpleName();
    private Switch colorSwitch;

    RecyclerView colorList;
    private ColorAdapter adapter;
    private Context context;
    /**
     * Swatch width and height are the usable screen width divided by this; 72 colours over 6 rows
     * gives exactly 12 columns, so the grid spans the screen without scrolling.
     */
    private int columnCount = 12;//横向列数
    /**
     * Because the layout manager is horizontal, this is the number of rows, and the adapter also
     * uses it to locate the corner swatches.
     */
    private int spanCount = 6;//跨行

    public ColorSelectFragment() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("------","onConfigurationChanged clor select new fragment ");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The passed Context is kept only in a field, not in the arguments Bundle, so it is set only
     * on instances made through this method.
     */
    public static ColorSelectFragment newInstance(String param1,Context context) {
        ColorSelectFragment fragment = new ColorSelectFragment();
        Bundle args = new Bundle();
        args.putString(TAG, param1);
        fragment.setArguments(args);
        fragment.context = context;
        return fragment;
    }


    @Override
    protected void initViews() {
        colorSwitch = v.findViewById(R.id.switch_opencolorful);
        colorList = v.findViewById(R.id.colorlist_recyclerView);
        // Items fill column by column, so positions 0 to 5 form the first column; scrolling is
        // switched off because the cell size is chosen to fit the screen.
        CusGridLayoutManager cusGridLayoutManager = new CusGridLayoutManager(
                getActivity(), spanCount, CusGridLayoutManager.HORIZONTAL, false);
        cusGridLayoutManager.setScrollEnabled(false);
        cusGridLayoutManager.setAutoMeasureEnabled(true);
        colorList.setHasFixedSize(true);

        colorList.setLayoutManager(cusGridLayoutManager);

        adapter = new ColorAdapter(getColorList());
        colorList.setAdapter(adapter);

        colorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Tracker.onCheckedChanged(compoundButton, isChecked);
                // Switching on drops the single-colour choice: it posts position -1 and clears
                // selectedPosition, refreshing the old cell so its selection box is hidden.
                if (isChecked) {
                    AppState.colorfulEnabled = true;
                    EventBus.getDefault().post(new ColorChangeEvent(TAG, -1));
                    if (adapter != null && adapter.selectedPosition != -1) {
                        int position = adapter.selectedPosition;
                        adapter.notifyItemChanged(position);
                        adapter.selectedPosition = -1;
                        adapter.notifyItemChanged(adapter.selectedPosition);
                    }
                } else {
                    // Switching off only restores a colour when a swatch is still selected; after
                    // a switch-on has cleared the selection, nothing is posted here.
                    AppState.colorfulEnabled = false;
                    if (adapter != null && adapter.selectedPosition != -1) {
                        adapter.notifyItemChanged(adapter.selectedPosition);
                        AppState.selectedColor = Color.parseColor(adapter.colors.get(adapter.selectedPosition));
                        EventBus.getDefault().post(new ColorChangeEvent(TAG, adapter.selectedPosition));

                    }
                }
            }
        });

    }

    /**
     * Holds 72 entries, 6 rows by 12 columns, with the grey or black-and-white tones in positions
     * that are multiples of 6 minus one, ending each column.
     */
    public List<String> getColorList() {
        return Arrays.asList("#FFFFFF", "#13364A", "#296B8C", "#429DD5", "#75D3F8", "#D1EEFD", "#EBEBEB",
                "#061954", "#00018C", "#225AF9", "#7DA3FB", "#D6E0FE", "#D6D6D6", "#0F023A", "#270174", "#4819AF",
                "#7E49F8", "#D6C7FB", "#C2C2C2", "#400E56", "#5A187A", "#8D2BB8", "#C458F8", "#E9CAFC", "#ADADAD",
                "#370B19", "#6F213E", "#AD375C", "#E0779D", "#F3D4DE", "#999999", "#551004", "#A82B0C", "#ED5024",
                "#F09283", "#FADBD8", "#858585", "#532108", "#A2450E", "#F07320", "#F5A981", "#FBE4D6", "#707070",
                "#533506", "#A16D18", "#F3AF2C", "#F6CA7D", "#FBECD4", "#5C5C5C", "#543E09", "#A07D1D", "#F5CB32",
                "#F9DB7E", "#FCF2D6", "#474747", "#656211", "#C1BD2D", "#FDFD5B", "#FEF99B", "#FDFDDF", "#333333",
                "#505711", "#9CA529", "#DCED4F", "#EBF296", "#F6F9DD", "#000000", "#2B3D15", "#577A30", "#84BB4B",
                "#B9DC91", "#E1EDD6");
    }

    /**
     * selectedPosition is -1 when no swatch is selected, otherwise the index into colors of the
     * highlighted swatch.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        int selectedPosition = -1;
        List<String> colors;

        public ColorAdapter(List<String> colors) {
            this.colors = colors;
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {

            // With 72 colours and 6 rows, the corner checks below hit positions 0 (top-left), 5
            // (bottom of first column), 66 (top of last column) and 71 (last), so exactly four
            // swatches get one rounded corner.
            final String color = colors.get(position);

            // 分别设置边角色块的圆角形状

            if (position == 0) {
                // 第一个色块
                ViewBorderUtils.setRoundBackground(holder.itemView, 15, 0, 0, 0,
                        0, Color.parseColor(color), Color.parseColor(color));
            } else if (position == spanCount - 1) {
                // 第一列的最后一个色块

                ViewBorderUtils.setRoundBackground(holder.itemView, 0, 0, 0, 15,
                        0, Color.parseColor(color), Color.parseColor(color));

            } else if (position == colors.size() - spanCount) {
                // 最后一列的第一个色块
                ViewBorderUtils.setRoundBackground(holder.itemView, 0, 15, 0, 0,
                        0, Color.parseColor(color), Color.parseColor(color));

            } else if (position == colors.size() - 1) {
                // 最后一个色块
                ViewBorderUtils.setRoundBackground(holder.itemView, 0, 0, 15, 0,
                        0, Color.parseColor(color), Color.parseColor(color));

            } else {
                // 其他中间的色块
                ViewBorderUtils.setRoundBackground(holder.itemView, 0, 0, 0, 0,
                        0, Color.parseColor(color), Color.parseColor(color));

            }

            // The box visibility is set in both branches because recycled holders may still show
            // it from another position.
            if (selectedPosition == position) {
                holder.selectBoxView.setVisibility(View.VISIBLE);
            } else {
                holder.selectBoxView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    Log.i("******","onclick position " + position);


                    // The previous position is saved before overwriting so both the newly and
                    // formerly selected cells are rebound, moving the box in one tap.
                    int oldposition = selectedPosition;


                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);

                    if (oldposition != -1) {
                        notifyItemChanged(oldposition);
                    }

                    // If the switch was on, this runs its off branch with selectedPosition already
                    // set, which also sets the colour and posts an event; the lines below then set
                    // the same state again.
                    colorSwitch.setChecked(false);

                    AppState.colorfulEnabled = false;
                    // For example, tapping position 3 parses "#429DD5" into the stored colour and
                    // posts a ColorChangeEvent carrying 3.
                    AppState.selectedColor = Color.parseColor(colors.get(position));
                    EventBus.getDefault().post(new ColorChangeEvent(TAG, position));
                }
            });


        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pen_color_newimageview, viewGroup, false);

            int widthPixels = ScreenUtils.getScreenWidth(viewGroup.getContext());

            // Leaves 15dp at each side and splits the rest into 12 square cells; at 1080px width
            // where 15dp is 45px, (1080 - 90) / 12 gives 82px.
            int size = (widthPixels - DensityUtils.dp2px(15, viewGroup.getContext()) * 2) / columnCount;

            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;

            return new ColorViewHolder(view);
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {

            ImageView selectBoxView;
            ImageView selectBackView;

            public ColorViewHolder(View itemView) {
                super(itemView);

                selectBackView = itemView.findViewById(R.id.item_select_back);
                selectBoxView = itemView.findViewById(R.id.item_select_box);

            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color_newselect;
    }

}
