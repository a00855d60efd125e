/*
 * Custom avatar widget that inflates layout_avatar into itself and shows an image either loaded
 * from a URL through ImageLoadUtils or set directly from a drawable resource.
 */
package com.zalrara.rwxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.utils.ImageLoadUtils;

public class Avatar extends FrameLayout {
    private Context mContext;
    private ImageView mImage = null;

    public Avatar(Context context) {
        this(context, null);
    }
    public Avatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own layout params are ignored; the root is
        // then attached to this view with addView.
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.layout_avatar, null);
        mImage = (ImageView) view.findViewById(R.id.avatar_img);
        addView(view);
    }

    public void setImage(String url) {
        // Passes ic_default_avatar_big to the loader along with the URL and the flag.
        ImageLoadUtils.display(mImage, url, true, R.mipmap.ic_default_avatar_big);
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }
}
