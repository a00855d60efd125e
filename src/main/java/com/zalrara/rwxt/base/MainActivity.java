/*
 * Main screen with a two-tab bottom bar over a non-swiping pager. initTab inflates one equal-width
 * tab per name, and initVp fills the pager with a workspace fragment and a mine fragment in the
 * same order. A tab click switches the pager page and swaps the on/off icons. Pressing back twice
 * within two seconds ends the process.
 */
package com.zalrara.rwxt.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.adapter.FragmentAdapter;
import com.zalrara.rwxt.fragment.MineFragment;
import com.zalrara.rwxt.fragment.WorkspaceFragment;
import com.zalrara.rwxt.inter.OnFragmentInteractionListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseAppCompatActivity implements OnFragmentInteractionListener{

    @ViewInject(R.id.main_tab_container)
    private LinearLayout tabContainer;

    @ViewInject(R.id.maim_view_page)
    private NoScrollViewPage viewPage;

    /**
     * tabNames and tabIcons are read by the same index and must match the fragment order in
     * initVp; index 0 is the workspace tab.
     */
    private String[] tabNames = {"工作台" ,"我"};
    private int[] tabIcons = {
            R.mipmap.ic_tab_workspace_off,
            R.mipmap.ic_tab_me_off
    };
    /**
     * Holds the icons in tab order so tabClick can switch them by index.
     */
    private List<ImageView> tabItemIconList;
    private ArrayList<BaseFragment> mFragments = null;
    /**
     * Time of the last back press in milliseconds; zero means there has been none yet.
     */
    private long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTab();
        initVp();
    }

    private void initTab(){
        tabItemIconList = new ArrayList<ImageView>();
        for (int i =0; i<tabNames.length;i++){
            // The view is inflated without a parent, so its layout params are set by hand; a
            // weight of 1 on each tab splits the bar equally.
            View v = LayoutInflater.from(this).inflate(R.layout.main_tab_item,null);
            LinearLayout.LayoutParams paramsWeight = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsWeight.weight = 1;
            v.setLayoutParams(paramsWeight);
            // The tab index is stored on the view and read back in the listener, so one listener
            // shape serves every tab.
            v.setTag(R.id.tag_one, i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int)view.getTag(R.id.tag_one);
                    tabClick(pos);
                }
            });
            ImageView iv = (ImageView) v.findViewById(R.id.tab_icon);
            TextView tv = (TextView) v.findViewById(R.id.tab_text);
            tabItemIconList.add(iv);
            tv.setText(tabNames[i]);
            iv.setImageResource(tabIcons[i]);
            tabContainer.addView(v);
        }
        // The first tab starts highlighted, matching the pager's initial page 0.
        tabItemIconList.get(0).setImageResource(R.mipmap.ic_tab_workspace_on);
    }

    private void initVp() {
        mFragments = new ArrayList<>();
        mFragments.add(new WorkspaceFragment());
        mFragments.add(new MineFragment());
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),mFragments);
        viewPage.setAdapter(adapter);
    }

    private void tabClick(int pos){
        viewPage.setCurrentItem(pos);
        // Only two cases exist: 0 lights the workspace icon, and any other index lights the mine
        // icon.
        if (pos == 0){
            tabItemIconList.get(0).setImageResource(R.mipmap.ic_tab_workspace_on);
            tabItemIconList.get(1).setImageResource(R.mipmap.ic_tab_me_off);

        } else {
            tabItemIconList.get(0).setImageResource(R.mipmap.ic_tab_workspace_off);
            tabItemIconList.get(1).setImageResource(R.mipmap.ic_tab_me_on);
        }
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    // Back pressed twice within 2 seconds exits the app
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only key-up for back is handled here; all other actions and keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (clickTime == 0){
                        Toast.makeText(this,R.string.main_exit_tip,Toast.LENGTH_SHORT).show();
                        clickTime = System.currentTimeMillis();
                    }else {
                        long time = System.currentTimeMillis();
                        // Example: a press at 1000 ms then one at 2500 ms gives 1500 ≤ 2000 and
                        // exits; a press at 3500 ms instead gives 2500, so the tip shows again and
                        // 3500 becomes the new start.
                        if (time - clickTime <= 2000){
                            System.exit(0);
                        }
                        Toast.makeText(this,R.string.main_exit_tip,Toast.LENGTH_SHORT).show();
                        clickTime = time;
                    }
                    break;
                default:
                    result = super.onKeyUp(keyCode, event);
                    break;
            }
        } else
            result = super.onKeyUp(keyCode, event);
        return result;
    }
}
