package com.zalrara.rwxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain holder for a ready-made view, such as HeadAndFootAdapter's header and footer views.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * context is not used; the holder only wraps the given view.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(itemView);
    }
}
