/*
 * Binds a list of pictures to thumbnails in a grid, loading each one with Glide, which accepts
 * both resource ids and files. It forwards taps to an OnItemClickListener. The list reference is
 * kept as given, so changes to it show only after the adapter is notified.
 */
package com.example.liusheng.painboard.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bjqlapp.bjql.R;
import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;

import java.util.List;

/**
 * One thumbnail a picture: the pictures are drawable ids or files, as Glide loads them.
 */
public class BgColorAdapter extends RecyclerView.Adapter<BgColorAdapter.PictureViewHolder> {

    private Context context;
    /**
     * Typed List<?> so the same adapter serves drawable ids in the pickers and files on the works
     * screen.
     */
    private List<?> pictures;
    private OnItemClickListener listener;

    public BgColorAdapter(Context context, List<?> pictures, OnItemClickListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.material_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, final int position) {
        final Object picture = pictures.get(position);
        // Glide replaces any earlier load into a recycled view, so a thumbnail cannot show the
        // previous row's picture.
        Glide.with(context).load(picture).into(holder.thumbnail);
        // A fresh listener is set on every bind, capturing the position and picture of this bind.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded by Tracker before it is forwarded.
                Tracker.onClick(v);
                // A drawable hands on its id; a file, which has none, its position.
                listener.onItemClick(v, position, picture instanceof Integer ? (Integer) picture : position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_material);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int id);
    }
}
