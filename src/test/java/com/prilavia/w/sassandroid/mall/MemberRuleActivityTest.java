/*
 * Checks that MemberRuleActivity turns the member's levelInfoList into one line per level: entry i
 * becomes line Lv(i+1), and the underscore-separated parts of an entry are joined with a Chinese
 * enumeration comma.
 */
package com.prilavia.w.sassandroid.mall;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.MemberRuleActivity;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.UserHuiyuan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemberRuleActivityTest {

    @Test
    public void listsEachLevelsPrivileges() {
        Mall.signIn(1);
        // what the member centre keeps from /phone/member/user/{id}
        MyApplication.huiyuan = new UserHuiyuan();
        // The second entry has two parts, so the Lv2 line lists two privileges, while the one-part
        // first entry gives a single item on the Lv1 line.
        MyApplication.huiyuan.parse(JSON.parseObject("{\"level\":2,\"levelInfoList\":[\"等级头像\",\"等级头像_积分兑好礼\"]}"));
        MemberRuleActivity activity = Mall.start(MemberRuleActivity.class);
        assertEquals("Lv1：等级头像\nLv2：等级头像、积分兑好礼", ((TextView) activity.findViewById(R.id.tv_levels)).getText().toString());
    }
}
