package com.zalrara.rwxt.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalrara.rwxt.R;

/**
 * 加载中对话框：转圈的进度条和一行提示文字。
 */
public class LoadingDialog extends Dialog {

    /**
     * @param context context
     * @param themeResId 对话框主题
     * @param msg 提示文字
     * @param cancelable 能否按返回键取消
     * @param cancelOnTouchOutside 点击对话框外部能否取消
     */
    public LoadingDialog(Context context, int themeResId, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context, themeResId);
        // findViewById finds the message view only after this layout is set, so this call must
        // come first.
        setContentView(R.layout.layout_loading_dialog);
        TextView msgTv = (TextView) findViewById(R.id.loading_msg_tv);
        msgTv.setText(msg);
        setCancelable(cancelable);
        // Passing true here also makes the dialog cancelable, so cancelable false with
        // cancelOnTouchOutside true still lets Back close it.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
