/*
 * Title bar widget that inflates base_header_layout in the two-argument constructor and keeps
 * references to its title, left and right texts, back and right images, divider line and red
 * circle. It exposes setters that change the text, color, size, visibility, images and click
 * listeners of those views. Each setter acts directly on one of these cached child views, so all
 * of them rely on the references that constructor fills in.
 */
package com.zalrara.rwxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;

public class BaseHeader extends LinearLayout {

	private View mView = null;
	private TextView mTitle = null;
	private TextView mRightTitle = null;
	private ImageView mBackImg = null;
	private ImageView mRightImg = null;
	private TextView mRightText = null;
	private View mMainLayout;
	private View lineView;

	private TextView mLeftText;

	public BaseHeader(Context context) {
		super(context);
	}

	public BaseHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = LayoutInflater.from(context).inflate(R.layout.base_header_layout, null);
		mTitle = (TextView) mView.findViewById(R.id.id_header_title);
		// mRightTitle and mRightText are found by the same id, so setRightTitleTvColor,
		// setTextColor and setRightTextColor all recolor one view.
		mRightTitle = (TextView) mView.findViewById(R.id.id_header_right_text);
		mBackImg = (ImageView) mView.findViewById(R.id.id_header_back);
		mRightImg = (ImageView) mView.findViewById(R.id.id_header_right);
		mRightText = (TextView) mView.findViewById(R.id.id_header_right_text);
		mMainLayout = mView.findViewById(R.id.header_main_ll);
		// The divider; both setDivideLineVisibility and setHeaderLineVisibility toggle this one
		// view.
		lineView = mView.findViewById(R.id.dividing_line);
		mLeftText = (TextView) mView.findViewById(R.id.id_left_text);
                // circle is declared near the bottom of the class next to setCircleVisibility, and
                // is filled here with the other child views.
                circle = (TextView) mView.findViewById(R.id.red_circle);
		addView(mView);

	}

	public void setLeftTextVisibility(int visibility) {
		mLeftText.setVisibility(visibility);
		// Any change to the left text's visibility also makes the back image INVISIBLE, which
		// hides it but keeps its space in the layout.
		mBackImg.setVisibility(INVISIBLE);
	}

	public void setLeftText(String s) {
		mLeftText.setText(s);
	}

	public void setLeftTextSize(float size) {
		mLeftText.setTextSize(size);
	}

	public void setLeftTextColor(int color) {
		mLeftText.setTextColor(color);
	}

	public void setLeftTextClick(View.OnClickListener listener) {
		mLeftText.setOnClickListener(listener);
	}

	public void setTitle(String t) {
		// A null title is ignored and the previous text stays; an empty string still clears it.
		if (t != null) {
			mTitle.setText(t);
		}
	}

	public void setTitleTvColor(int color) {
		mTitle.setTextColor(color);
	}	
	
	public void setTitleTvVisibility(int visibility) {
		mTitle.setVisibility(visibility);
	}

	public void setRightTitleTvColor(int color) {
		mRightTitle.setTextColor(color);
	}

	public void setHeaderColor(int color) {
		mMainLayout.setBackgroundColor(color);
	}

	public void setTextColor(int color) {
		mTitle.setTextColor(color);
		mRightTitle.setTextColor(color);

	}

	public void setLeftImg(int resId) {
		mBackImg.setImageResource(resId);
	}

	public void setLeftImgVisibility(int visibility) {
		mBackImg.setVisibility(visibility);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		mBackImg.setOnClickListener(listener);
	}

	/**
	 * Same effect as setLeftImg.
	 */
	public void setLeftImgResource(int resid) {
		mBackImg.setImageResource(resid);
	}

	public void setRightImgClickListener(View.OnClickListener listener) {
		mRightImg.setOnClickListener(listener);
	}

	public void setRightImgVisibility(int visible) {
		mRightImg.setVisibility(visible);
	}
	
	public void setDivideLineVisibility(int visible){
		lineView.setVisibility(visible);
	}

	public void setRightImgResource(int resid) {
		mRightImg.setImageResource(resid);
	}

	public void setRightText(String s) {
		mRightText.setText(s);
	}

	public void setRightTextColor(int color) {
		mRightText.setTextColor(color);
	}

	public void setRightTextSize(float size) {
		mRightText.setTextSize(size);
	}

	public void setRightTextVisibility(int visibility) {
		mRightText.setVisibility(visibility);
	}

	public void setRightTextClickListener(View.OnClickListener listener) {
		mRightText.setOnClickListener(listener);
	}

	public void setHeaderLineVisibility(int visible) {
		lineView.setVisibility(visible);
	}
        
        private TextView circle;
	public void setCircleVisibility(int visibility) {
		circle.setVisibility(visibility);
	}
}
