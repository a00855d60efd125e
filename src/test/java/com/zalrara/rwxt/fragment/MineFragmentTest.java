package com.zalrara.rwxt.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrara.rwxt.AppTest;
import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.MainActivity;
import com.zalrara.rwxt.view.AboutActivity;
import com.zalrara.rwxt.view.UserInfoActivity;
import com.zalrara.rwxt.view.VersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    @Test
    public void showsSavedUserAndRowsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("10002", "abc123")).getNextStartedActivity()).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_container)).getChildAt(1).performClick();
        assertTrue(texts(main).contains("李娜\n工号：10002\n我的账户\n版本说明\n关于\n"));
        // 李娜 has no picture: the default avatar
        ImageView avatar = (ImageView) main.findViewById(R.id.avatar).findViewById(R.id.avatar_img);
        assertEquals(R.mipmap.ic_default_avatar_big, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        ViewGroup rows = (ViewGroup) main.findViewById(R.id.mine_item_container);
        Class[] screens = {UserInfoActivity.class, VersionActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
