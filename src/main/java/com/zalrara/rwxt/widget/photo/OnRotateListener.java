/*
 * Package-private callback receiving a consumed rotation amount and x, y coordinates.
 */
package com.zalrara.rwxt.widget.photo;

interface OnRotateListener {

    public void onRotate(float consumed, float x, float y);

}
