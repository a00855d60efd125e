/*
 * Callback reporting a picked drop menu entry: its view, index and id.
 */
package com.zalrara.rwxt.widget.DropMenu;

import android.view.View;

public interface OnMenuSelectedListener {
    void onSelected(View view, int index, int id);
}
