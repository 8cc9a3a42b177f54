/*
 * Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary), which no registry serves:
 * 34 colour effects, each computed from the pixels by a colour matrix, and the list to pick one.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The list of effects: a tap on one reports its position. */
public class e extends RecyclerView.Adapter<e.Holder> {
    public interface a {
        void a(int position);
    }

    /** Told the effects' intensity. */
    public interface b {
        void a(int intensity);
    }

    private final String[] items;
    private final a listener;
    private final int colorId;
    private final int selectedColorId;
    private final int intensity;
    private int selected = -1;

    public e(String[] items, a listener, int colorId, int selectedColorId, int intensity, boolean showIntensity) {
        this.items = items;
        this.listener = listener;
        this.colorId = colorId;
        this.selectedColorId = selectedColorId;
        this.intensity = intensity;
    }

    public void a(b intensityListener) {
        intensityListener.a(intensity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(items[position]);
        view.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), position == selected ? selectedColorId : colorId));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.a(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
