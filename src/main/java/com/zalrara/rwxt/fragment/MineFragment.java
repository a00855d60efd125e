/*
 * Fills the "我" tab once its view exists. onViewCreated styles the header, shows the avatar, name
 * and job number read from the shared preferences, and builds one clickable row per title.
 * itemTitles and itemClasses are parallel arrays: the row at index i opens itemClasses[i]. The
 * loop runs over the titles, so itemClasses needs at least as many entries.
 */
package com.zalrara.rwxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseFragment;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.SharedPrefsUtil;
import com.zalrara.rwxt.view.AboutActivity;
import com.zalrara.rwxt.view.UserInfoActivity;
import com.zalrara.rwxt.view.VersionActivity;
import com.zalrara.rwxt.widget.Avatar;
import com.zalrara.rwxt.widget.BaseHeader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我：头像、姓名、工号（登录时保存的），以及我的账户、版本说明、关于的入口
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {
    /** 头部导航栏 */
    @ViewInject(R.id.header)
    private BaseHeader header;

    @ViewInject(R.id.avatar)
    private Avatar avatar;

    @ViewInject(R.id.mine_name_tv)
    private TextView nameTv;

    @ViewInject(R.id.mine_job_number_tv)
    private TextView jobNumberTv;

    /** 入口行的容器 */
    @ViewInject(R.id.mine_item_container)
    private LinearLayout containerLl;

    /** 入口行的标题 */
    private String[] itemTitles = {"我的账户", "版本说明", "关于"};
    /** 入口行打开的界面，与 itemTitles 同序 */
    private Class[] itemClasses = {UserInfoActivity.class, VersionActivity.class, AboutActivity.class};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after BaseFragment.onCreateView has injected the views, so the fields used below
        // are already set here.
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initUser();
        initItems();
    }

    private void initHeader() {
        header.setTitle("我");
        header.setLeftImgVisibility(View.INVISIBLE);
        header.setHeaderColor(getResources().getColor(R.color.main_blue));
        header.setTitleTvColor(getResources().getColor(R.color.white));
        header.setRightTextVisibility(View.INVISIBLE);
        // Only the title stays visible, shown in white on a main_blue bar.
        header.setRightImgVisibility(View.INVISIBLE);
    }

    /**
     * 显示登录时保存的头像、姓名和工号，没有头像时显示默认头像
     */
    private void initUser() {
        String avatarUrl = SharedPrefsUtil.getStringPrefs(getActivity(), Constants.PREFS_USER_PIC);
        // A null or empty url falls back to the large default avatar instead of loading an
        // address.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setImage(R.mipmap.ic_default_avatar_big);
        } else {
            avatar.setImage(avatarUrl);
        }
        nameTv.setText(SharedPrefsUtil.getStringPrefs(getActivity(), Constants.PREFS_USER_NAME));
        jobNumberTv.setText("工号：" + SharedPrefsUtil.getStringPrefs(getActivity(), Constants.PREFS_USER_JOB_NUMBER));
    }

    /**
     * 添加入口行，点击打开对应界面
     */
    private void initItems() {
        for (int i = 0; i < itemTitles.length; i++) {
            // With attachToRoot false, inflate returns the row itself, using layout params from
            // containerLl; the row is added explicitly below.
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.workspace_item, containerLl, false);
            TextView nameText = (TextView) mView.findViewById(R.id.workspace_item_name);
            nameText.setText(itemTitles[i]);
            // Copied into a final local so that each anonymous listener captures this row's class;
            // the changing loop counter cannot be captured.
            final Class target = itemClasses[i];
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), target));
                }
            });
            // Rows are appended in array order, so running initItems again on the same container
            // would add a second set.
            containerLl.addView(mView);
        }
    }
}
