/*
 * Shows a static instruction screen for binding a WeChat account; onCreate only configures the
 * shared header, giving it a title, hiding its right-side text and image, and wiring the left
 * button to close this screen through MainApp's removeAndFinish.
 */
package com.zalrara.rwxt.view;

import android.os.Bundle;
import android.view.View;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.widget.BaseHeader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_wechat)
public class BindWechatActivity extends BaseActivity {

    @ViewInject(R.id.header)
    private BaseHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.getInstance().removeAndFinish(BindWechatActivity.class);
            }
        });

        header.setTitle("微信绑定教程");
        // Unlike the About screen, the header colours are left at their defaults here.
        header.setRightTextVisibility(View.INVISIBLE);
        header.setRightImgVisibility(View.INVISIBLE);
    }
}
