package com.example.adjustmodle.adjust;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.adjustmodle.AdjustConfig;

import java.util.List;

import beshield.github.com.base_libs.AdjustLabels;
import beshield.github.com.base_libs.Utils.BaseConfig;

/**
 * The row of adjustments: each shows its selected icon while modified. Entries that repeat an
 * earlier entry's title (the red, green and blue parts of the partial colour) are not listed;
 * they are reached through the colour chooser.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.Holder> {
    public interface OnItemClickListener {
        void onClick(int index, AdjustLabels bean);
    }

    private final OnItemClickListener listener;
    private List<AdjustLabels> list;

    public AdjustAdapter(OnItemClickListener listener, List<AdjustLabels> list) {
        this.listener = listener;
        this.list = list;
    }

    void setList(List<AdjustLabels> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        for (int i = 1; i < list.size(); i++) {
            for (int j = 0; j < i; j++) {
                String title = list.get(i).getTitle();
                if (title != null && title.equals(list.get(j).getTitle())) return i;
            }
        }
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int dp = (int) BaseConfig.density;
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams(72 * dp, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(parent.getContext());
        item.addView(icon, new LinearLayout.LayoutParams(32 * dp, 32 * dp));
        TextView title = new TextView(parent.getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(11);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setTypeface(AdjustConfig.typeface);
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item, icon, title);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AdjustLabels bean = list.get(position);
        holder.icon.setImageResource(bean.isModified() ? bean.getSelectedIcon() : bean.getIcon());
        holder.title.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onClick(index, list.get(index));
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
