/*
 * Two-item dialog for a given task: the first item opens TaskInfoDetailActivity and the second
 * opens TaskTreeActivity. Each is started from the stored context with the task id in the
 * "task_id" extra. Views are looked up and wired in onCreate, after setContentView supplies
 * layout_menu_dlg.
 */
package com.zalrara.rwxt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.view.TaskInfoDetailActivity;
import com.zalrara.rwxt.view.TaskTreeActivity;

public class SelectDialog extends AlertDialog implements View.OnClickListener {
    private TextView viewDetailTv;
    private TextView viewRelTv;

    private Context context;
    private int taskId;

    public SelectDialog(Context context, int themeResId, int taskId) {
        super(context, themeResId);
        this.context = context;
        this.taskId = taskId;
    }

    public SelectDialog(Context context, int taskId) {
        super(context);
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_dlg);
        viewDetailTv = (TextView) findViewById(R.id.select_menu_view_all);
        viewRelTv = (TextView) findViewById(R.id.select_menu_view_rel);
        viewDetailTv.setOnClickListener(this);
        viewRelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_menu_view_all:
                // it is declared in the first case but also used by the second, because the whole
                // switch forms one scope.
                Intent it;
                it = new Intent(context, TaskInfoDetailActivity.class);
                it.putExtra("task_id", taskId);
                context.startActivity(it);
                break;
            case R.id.select_menu_view_rel:
                it = new Intent(context, TaskTreeActivity.class);
                it.putExtra("task_id", taskId);
                context.startActivity(it);
                break;
        }
        // Runs after any click, so the dialog closes right after an activity is started.
        dismiss();
    }
}
