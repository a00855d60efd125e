/*
 * Shows one full-screen, zoomable image whose address arrives in the "img_url" intent extra, under
 * a header that keeps only the back button; the title and both right-side controls are hidden.
 */
package com.zalrara.rwxt.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.utils.ImageLoadUtils;
import com.zalrara.rwxt.utils.XLog;
import com.zalrara.rwxt.widget.BaseHeader;
import com.zalrara.rwxt.widget.photo.PhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_view_big_img)
public class ViewBigImgActivity extends BaseActivity {
    /** 图片对象 */
    @ViewInject(R.id.image_view)
    private PhotoView imageView;

    /** 头部导航栏对象 */
    @ViewInject(R.id.header)
    private BaseHeader header;

    /** 当前图片地址 */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back closes this screen through MainApp's removeAndFinish.
        header.setLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                MainApp.getInstance().removeAndFinish(ViewBigImgActivity.class);
            }
        });
        header.setTitleTvVisibility(View.GONE);
        header.setRightTextVisibility(View.INVISIBLE);
        header.setRightImgVisibility(View.INVISIBLE);

        //获取图片地址
        imgUrl = getIntent().getStringExtra("img_url");
        XLog.i("imgUrl: " + imgUrl);
        // A null or empty address skips the loader and shows the load-failed image.
        if (!TextUtils.isEmpty(imgUrl)) {
            // The third argument to display is passed as an empty string.
            ImageLoadUtils.display(imageView, imgUrl, "");
        } else if (TextUtils.isEmpty(imgUrl)){
            imageView.setImageResource(R.mipmap.ic_load_failed);
        }
        // 启用图片缩放功能
        imageView.enable();
    }
}
