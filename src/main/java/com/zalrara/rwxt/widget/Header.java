/*
 * Header bar with a back image, a title, a filter text and a sort image, built by inflating
 * layout_header into this RelativeLayout. init registers this class as the click listener of the
 * three tappable views. onClick maps each tap to BACK, FILTER or SORT and forwards it to the
 * IHeaderListener given through setParam. setParam must run before the first tap, because onClick
 * calls the listener without a null check.
 */
package com.zalrara.rwxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.inter.IHeaderListener;

public class Header extends RelativeLayout implements View.OnClickListener {
    public static final int BACK = 0;    // 返回图标
    /**
     * Codes are consecutive: BACK is 0, FILTER 1 and SORT 2.
     */
    public static final int FILTER = BACK + 1;  // 过滤按钮
    public static final int SORT = FILTER + 1;  // 排序按钮

    private ImageView sortImg;
    private TextView titleTv;
    private ImageView backImg;
    private TextView filterTv;
    private ImageView selectedImg;

    private Class clazz;
    private View view;
    private Context context;
    private IHeaderListener listener;

    public Header(Context context) {
        super(context);
        init(context);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setParam(Class c, IHeaderListener l, String title){
        clazz = c;
        listener = l;
        titleTv.setText(title);
    }

    public void hideFilterBtn() {
        filterTv.setVisibility(View.GONE);
    }

    public void hideSort() {
        // INVISIBLE rather than GONE, so the sort image keeps its space in the layout.
        sortImg.setVisibility(View.INVISIBLE);
    }

    private void init(Context cxt) {
        context = cxt;
        view = LayoutInflater.from(context).inflate(R.layout.layout_header, null);
        backImg = (ImageView) view.findViewById(R.id.header_back_img);
        sortImg = (ImageView) view.findViewById(R.id.header_right_img);
        titleTv = (TextView) view.findViewById(R.id.header_title_tv);
        filterTv = (TextView) view.findViewById(R.id.header_filter_tv);
        selectedImg = (ImageView) view.findViewById(R.id.header_selected_icon);

        backImg.setOnClickListener(this);
        sortImg.setOnClickListener(this);
        filterTv.setOnClickListener(this);

        addView(view);
    }

    public void setFilterTvColor(boolean isOn) {
        // When on, shows the selected icon and colors the filter text color_ACD0FF; when off,
        // removes the icon with GONE and turns the text white.
        selectedImg.setVisibility(isOn ? VISIBLE : GONE);
        filterTv.setTextColor(isOn ? getResources().getColor(R.color.color_ACD0FF) : getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no callback; only the three views registered in
        // init send clicks to this method.
        switch (view.getId()) {
            case R.id.header_back_img:
                listener.headerClick(BACK);
                break;
            case R.id.header_filter_tv:
                listener.headerClick(FILTER);
                break;
            case R.id.header_right_img:
                listener.headerClick(SORT);
                break;
        }
    }

}
