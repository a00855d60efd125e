/*
 * Shows one file handed over by another screen as a Serializable FileDetail under the "file_obj"
 * extra, putting its name in both the body text and the header title. The open button passes the
 * file's id string to Utils.openUrl as the location to open. An empty id produces a short toast
 * instead, and with no FileDetail both the display and the open button do nothing.
 */
package com.zalrara.rwxt.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.rwxt.MainApp;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.model.FileDetail;
import com.zalrara.rwxt.utils.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_open_file)
public class OpenFileActivity extends BaseActivity {

    @ViewInject(R.id.file_name)
    private TextView fileNameTv;

    @ViewInject(R.id.id_header_title)
    private TextView titleTv;

    private FileDetail fDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the starter omitted the extra, and every later use of fDetail checks
        // for that.
        fDetail = (FileDetail) getIntent().getSerializableExtra("file_obj");
        if (fDetail != null) {
            fileNameTv.setText(fDetail.getFileName());
            titleTv.setText(fDetail.getFileName());
        }
    }

    @Event(value = R.id.id_header_left)
    private void backClick(View v) {
        MainApp.getInstance().removeAndFinish(OpenFileActivity.class);
    }

    @Event(value = R.id.open_file)
    private void openFile(View v) {
        if (fDetail != null) {
            // TextUtils.isEmpty covers both null and an empty id, and the toast reports either
            // case as an empty file path.
            if (TextUtils.isEmpty(fDetail.getFileId())) {
                Toast.makeText(OpenFileActivity.this, "文件路径为空。", Toast.LENGTH_SHORT).show();
            } else {
                Utils.openUrl(OpenFileActivity.this, fDetail.getFileId());
            }
        }
    }
}
