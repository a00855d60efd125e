/*
 * Supplies the main ViewPager with pages from a fragment list in list order: the page count is the
 * list size, and position n returns the n-th fragment.
 */
package com.zalrara.rwxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrara.rwxt.base.BaseFragment;

import java.util.ArrayList;

/**
 * 主界面 ViewPager 的适配器，按列表顺序提供各个标签页的 Fragment。
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> mFragments;

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size-1 makes ArrayList.get throw.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
