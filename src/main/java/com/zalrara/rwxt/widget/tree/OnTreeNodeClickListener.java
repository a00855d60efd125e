/*
 * Single-method callback interface that receives a Node together with an int position.
 */
package com.zalrara.rwxt.widget.tree;

public interface OnTreeNodeClickListener {

    void onClick(Node node, int position);
}
