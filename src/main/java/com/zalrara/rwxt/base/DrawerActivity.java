/*
 * Hosts a DrawerLayout whose navigation drawer the left image control toggles: openDrawer reads
 * the current drawer state, logs it, then closes the drawer if it is open and opens it otherwise.
 */
package com.zalrara.rwxt.base;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.utils.XLog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_drawer)
public class DrawerActivity extends BaseActivity {

    @ViewInject(R.id.drawer_main)
    private DrawerLayout drawerLayout;

    @ViewInject(R.id.drawer_box)
    private NavigationView drawerBox;

    private boolean isDrawerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Event(R.id.drawer_left_img)
    private void openDrawer(View v){
        // The state is read from the layout on every click, so the toggle stays correct after the
        // user swipes the drawer open or shut.
        isDrawerOpen = drawerLayout.isDrawerOpen(drawerBox);
        if (isDrawerOpen) {
            XLog.i(isDrawerOpen+"");
            drawerLayout.closeDrawer(drawerBox);
        } else {
            XLog.i(isDrawerOpen+"");
            drawerLayout.openDrawer(drawerBox);
        }
    }


}
