/*
 * Declares only a holder pairing a name TextView and an action TextView.
 */
package com.zalrara.rwxt.adapter;

import android.widget.TextView;

public class AuthorGdAdapter {
    private class ViewHolder {
        TextView name;
        TextView action;
    }
}
