package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentNew;
import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentZhishi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.w.sassandroid.KnowledgeSupport.row;
import static com.prilavia.w.sassandroid.KnowledgeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1-F4 and F10: the knowledge base screen (InfoActivity) with its tabs, root switch and search. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest {
    private InfoActivity activity;
    private TabLayout tabs;

    @Before
    public void open() {
        KnowledgeSupport.signIn();
        activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tab_layout);
        Wait.until(() -> tabs.getTabCount() > 0);
    }

    private ListView list(Class<? extends Fragment> page) {
        return activity.getSupportFragmentManager().findFragmentByTag(page.getName()).getView().findViewById(R.id.listview);
    }

    @Test
    public void opensOnTheFirstRootWithATabPerFolder() {
        assertEquals("销售知识库", text(activity.getWindow().getDecorView(), R.id.tv_select));
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新", tabs.getTabAt(0).getText());
        assertEquals("产品知识", tabs.getTabAt(1).getText());
        assertEquals("销售技巧", tabs.getTabAt(2).getText());
    }

    @Test
    public void newestTabListsTheLastThreeDays() {
        ListView list = list(FragmentNew.class);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertEquals("车型手册A", text(first, R.id.tv_name));
        assertEquals("新品", text(first, R.id.tv_lable));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_lable).getVisibility());
    }

    @Test
    public void switchingTheRootRebuildsTabsAndLists() {
        activity.findViewById(R.id.ll_select).performClick();
        ListView pop = activity.popupWindow.getContentView().findViewById(R.id.listview);
        assertEquals(2, pop.getAdapter().getCount());
        pop.performItemClick(row(pop, 1), 1, 1);
        Wait.until(() -> list(FragmentNew.class).getAdapter().getCount() == 1);
        assertEquals("售后知识库", text(activity.getWindow().getDecorView(), R.id.tv_select));
        assertEquals(2, tabs.getTabCount());
        assertEquals("保养常识", tabs.getTabAt(1).getText());
        assertEquals("保养周期表", text(row(list(FragmentNew.class), 0), R.id.tv_name));
    }

    @Test
    public void categoryTabShowsASectionPerFolderAndItsSubfolders() {
        tabs.getTabAt(1).select();
        Wait.until(() -> list(FragmentZhishi.class).getAdapter().getCount() == 2);
        ListView list = list(FragmentZhishi.class);
        Wait.until(() -> ((ListView) list).getAdapter().getCount() == 2
                && ((android.view.ViewGroup) row(list, 0).findViewById(R.id.ll_item)).getChildCount() == 3);
        View section = row(list, 0);
        assertEquals("产品知识", text(section, R.id.tv_name));
        // newest three of 车型手册 (first sub-folder); the last one links to the whole list
        android.view.ViewGroup items = section.findViewById(R.id.ll_item);
        assertEquals("车型手册A", text(items.getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.ll_gengduo).getVisibility());

        // choosing the sub-folder 配置对比 reloads only this section
        android.widget.GridView grid = section.findViewById(R.id.grid_folder1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Wait.until(() -> ((android.view.ViewGroup) row(list, 0).findViewById(R.id.ll_item)).getChildCount() == 1);
        View more = ((android.view.ViewGroup) row(list, 0).findViewById(R.id.ll_item)).getChildAt(0);
        assertEquals("配置对比表", text(more, R.id.tv_name));
        more.findViewById(R.id.ll_gengduo).performClick();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ZhishiMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("配置对比", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").contains("queryLearningMaterialsMore?enterpriseId=1&typeId=112&userId=1"));
    }

    @Test
    public void searchOpensTheResultListOrAsksForAKeyword() {
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键词", KnowledgeSupport.toast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("手册");
        activity.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhishiMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("搜索结果", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").endsWith("learningMaterialsBaseSearch?enterpriseId=1&learnMaterialsName=%E6%89%8B%E5%86%8C&userId=1"));
    }
}
