/*
 * Shows four static pages in a RecyclerView, one per call-list layout. The layout resource id
 * doubles as the view type, so onCreateViewHolder inflates whatever getItemViewType returned, and
 * nothing is bound afterwards.
 */
package com.belnoro.callrecorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoro.callrecorder.R;

public class ViewsSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new SliderViewHolder(view);
    }

    /**
     * Array order sets page order: all, incoming, outgoing, favorite.
     */
    private int[] layouts = new int[]{
            R.layout.all_call_layout,
            R.layout.incoming_call_layout,
            R.layout.outgoing_call_layout,
            R.layout.favorite_call_layout,
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


    }

    /**
     * Returning the layout id gives each page its own view type, which onCreateViewHolder inflates
     * directly; a position past 3 throws.
     */
    @Override
    public int getItemViewType(int position) {
        return layouts[position];
    }

    @Override
    public int getItemCount() {
        return layouts.length;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, genre;

        public SliderViewHolder(View view) {
            super(view);

        }
    }

}
