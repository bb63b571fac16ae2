/*
 * Builds the member-rule text once, when the screen is created: loadView reads the level
 * descriptions from the membership object held in MyApplication and writes them into one text
 * view, and the back button closes the screen.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

import java.util.List;

/**
 * 会员规则: how members rise through the six levels, and the privileges of each level as the
 * member centre has them.
 */
public class MemberRuleActivity extends BaseActivity {
    @ViewFindById(R.id.tv_levels)
    TextView tvLevels;

    @Override
    public Object getView() {
        return R.layout.activity_member_rule;
    }

    @Override
    public void loadView() {
        StringBuilder sb = new StringBuilder();
        // With no membership object loaded, the view is set to an empty string.
        if (MyApplication.huiyuan != null) {
            List infos = MyApplication.huiyuan.getLevelInfoList();
            for (int i = 0; i < infos.size(); i++) {
                String info = (String) infos.get(i);
                if (info == null || "".equals(info)) {
                    continue;
                }
                // The level number comes from the list position, so a skipped blank entry still
                // uses up its number: entries "a", "", "c" give "Lv1：a" and "Lv3：c". Underscores
                // become the enumeration comma "、".
                sb.append("Lv").append(i + 1).append("：").append(info.replace("_", "、")).append("\n");
            }
        }
        // trim drops the newline left after the last level.
        tvLevels.setText(sb.toString().trim());
    }

    @Override
    public void initLogic() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
