/*
 * Search bar that inflates search_header, which holds a text field and a right image. The field's
 * editor action listener reacts only to the keyboard's search action. Non-blank input goes to the
 * ISearchListener set through setSearchListener, and blank input shows a short toast instead.
 * Click handling for the right image is supplied from outside through setRightImgClickListener.
 */
package com.zalrara.rwxt.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.inter.ISearchListener;

public class SearchHeader extends LinearLayout {
    private View view;
    private EditText editText;
    private ImageView rightImgView;
    /**
     * Called when rightImgView is tapped.
     */
    private View.OnClickListener rightImgClickListener;

    private Context context;
    public SearchHeader(Context context) {
        super(context);
        init(context);
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cxt) {
        context = cxt;

        view = LayoutInflater.from(context).inflate(R.layout.search_header, null);
        editText = (EditText) view.findViewById(R.id.search_header_et);
        rightImgView = (ImageView) view.findViewById(R.id.search_header_img);

        addView(view);

        // Registered once at init; the listener reads searchListener at the moment of each search,
        // so setSearchListener may be called after construction but must come before the first
        // search.
        addSearchListener();
    }

    private void addSearchListener() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String info = editText.getText().toString();
                    // The blank check uses the trimmed text, but the untrimmed text is passed on;
                    // for example, "  abc " is searched as "  abc ".
                    if(info != null && !TextUtils.isEmpty(info.trim())) {
                        searchListener.doSearch(info);
                        // Returning true marks the action as handled; for other actions or blank
                        // input, false lets the default editor behavior continue.
                        result = true;
                    } else {
                        Toast.makeText(context, "请输入搜索关键字。", Toast.LENGTH_SHORT).show();
                    }
                }
                return result;
            }
        });
    }

    public void setRightImgClickListener(OnClickListener listener) {
        rightImgClickListener = listener;
        rightImgView.setOnClickListener(listener);
    }

    private ISearchListener searchListener;
    public void setSearchListener(ISearchListener listener) {
        searchListener = listener;
    }
}
