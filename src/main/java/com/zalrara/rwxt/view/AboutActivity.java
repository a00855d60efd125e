/*
 * Displays a static About screen whose only behaviour lives in the shared header bar: onCreate
 * sets its title and colours, hides both right-side controls, and makes the left button close this
 * screen through MainApp's removeAndFinish.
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

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.header)
    private BaseHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header.setTitle("关于PAAT协作平台");
        header.setHeaderColor(getResources().getColor(R.color.main_blue));
        header.setTitleTvColor(getResources().getColor(R.color.white));
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through MainApp's removeAndFinish, keyed by this class, rather than by
                // calling finish() directly.
                MainApp.getInstance().removeAndFinish(AboutActivity.class);
            }
        });

        // INVISIBLE rather than GONE keeps both right-side views occupying their space in the
        // header layout.
        header.setRightTextVisibility(View.INVISIBLE);
        header.setRightImgVisibility(View.INVISIBLE);
    }
}
