/*
 * Opens the knowledge base activity for the signed-in user and checks its tabs, the switch between
 * two root libraries, the per-folder sections of the category tab, mailing a folder, and search.
 * KnowledgeSupport.signIn returns the server, and the mail test counts the orders recorded there.
 * Tab pages are fragments tagged with their class name, so a page that has not been shown has no
 * list yet. Every test starts after the tabs built from the server data have appeared.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentNew;
import com.prilavia.w.sassandroid.fragment.ziliaoku.FragmentZhishi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.w.sassandroid.KnowledgeSupport.row;
import static com.prilavia.w.sassandroid.KnowledgeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge base screen (InfoActivity) with its tabs, root switch and search. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest {
    private StandInServer server;
    private InfoActivity activity;
    private TabLayout tabs;

    @Before
    public void open() {
        server = KnowledgeSupport.signIn();
        activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tab_layout);
        // Tabs come from the server's folder list, so nothing is touched until at least one
        // exists.
        Wait.until(() -> tabs.getTabCount() > 0);
    }

    /** The list of a tab's page, or null while that page is not shown yet. */
    private ListView list(Class<? extends Fragment> page) {
        // The lookup uses the page's class name as the fragment tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(page.getName());
        return fragment == null || fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.listview);
    }

    /** The material rows of section i of the category page. */
    private ViewGroup items(int i) {
        // The material rows of a section sit in its ll_item, and row builds the section view fresh
        // so the count is current.
        return row(list(FragmentZhishi.class), i).findViewById(R.id.ll_item);
    }

    @Test
    public void opensOnTheFirstRootWithATabPerFolder() {
        assertEquals("销售知识库", text(activity.getWindow().getDecorView(), R.id.tv_select));
        // One newest tab comes first, then one tab for each of the first root's two folders.
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新", tabs.getTabAt(0).getText());
        assertEquals("产品知识", tabs.getTabAt(1).getText());
        assertEquals("销售技巧", tabs.getTabAt(2).getText());
    }

    @Test
    public void newestTabListsTheLastThreeDays() {
        // The newest tab is the page shown first, so its list exists right after setup.
        ListView list = list(FragmentNew.class);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertEquals("车型手册A", text(first, R.id.tv_name));
        assertEquals("新品", text(first, R.id.tv_lable));
        // The label shows on the first row and is GONE, not merely hidden, on the second.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_lable).getVisibility());
    }

    @Test
    public void switchingTheRootRebuildsTabsAndLists() {
        activity.findViewById(R.id.ll_select).performClick();
        // The root picker is the activity's popupWindow field, and its list offers the two roots.
        ListView pop = activity.popupWindow.getContentView().findViewById(R.id.listview);
        assertEquals(2, pop.getAdapter().getCount());
        pop.performItemClick(row(pop, 1), 1, 1);
        // Picking the second root reloads the tabs and lists; the wait is on the newest list
        // shrinking to one row.
        Wait.until(() -> list(FragmentNew.class).getAdapter().getCount() == 1);
        assertEquals("售后知识库", text(activity.getWindow().getDecorView(), R.id.tv_select));
        assertEquals(2, tabs.getTabCount());
        assertEquals("保养常识", tabs.getTabAt(1).getText());
        assertEquals("保养周期表", text(row(list(FragmentNew.class), 0), R.id.tv_name));
    }

    @Test
    public void categoryTabShowsASectionPerFolderAndItsSubfolders() {
        tabs.getTabAt(1).select();
        // The category page is created on its first selection, so the wait checks first that its
        // list exists and then that section 0 holds three materials.
        Wait.until(() -> list(FragmentZhishi.class) != null && items(0).getChildCount() == 3);
        View section = row(list(FragmentZhishi.class), 0);
        assertEquals("产品知识", text(section, R.id.tv_name));
        // Two sections, one for each folder of the root.
        assertEquals(2, list(FragmentZhishi.class).getAdapter().getCount());
        // the newest three of 车型手册 (the first sub-folder); the last one links to the whole list
        assertEquals("车型手册A", text(items(0).getChildAt(0), R.id.tv_name));
        // The last of the three rows carries the link to the full list.
        assertEquals(View.VISIBLE, items(0).getChildAt(2).findViewById(R.id.ll_gengduo).getVisibility());

        // choosing the sub-folder 配置对比 reloads this section only
        GridView grid = section.findViewById(R.id.grid_folder1);
        // The cell view comes from the grid's adapter, and index 1 is the second sub-folder.
        grid.getAdapter().getView(1, null, grid).performClick();
        Wait.until(() -> items(0).getChildCount() == 1);
        View item = items(0).getChildAt(0);
        assertEquals("配置对比表", text(item, R.id.tv_name));
        // The link opens the material list with typeId 112 and the sub-folder name as its title.
        item.findViewById(R.id.ll_gengduo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhishiMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("配置对比", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").contains("queryLearningMaterialsMore?enterpriseId=1&typeId=112&userId=1"));
    }

    @Test
    public void mailingAFolderOrdersTheMail() {
        tabs.getTabAt(1).select();
        Wait.until(() -> list(FragmentZhishi.class) != null && items(0).getChildCount() == 3);
        // The order recorded below carries type id 111. The material list test uses that id for
        // 车型手册, the sub-folder this section opens on.
        row(list(FragmentZhishi.class), 0).findViewById(R.id.ll_mail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mail = dialog.findViewById(R.id.et_username);
        mail.setText("zhangwei@example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        // The toast appears once the mail request has been answered, so the server count is
        // checked after it.
        Wait.until(() -> "资料稍后后会发送到邮箱，请您耐心等待".equals(KnowledgeSupport.toast()));
        assertFalse(dialog.isShowing());
        JSONObject order = new JSONObject();
        order.put("learningMaterialsTypeId", 111);
        order.put("userEmail", "zhangwei@example.com");
        // count matches these fields against the recorded mail orders; 1 means exactly one request
        // was sent.
        assertEquals(1, KnowledgeSupport.count(server, "materialMails", order));
    }

    @Test
    public void searchOpensTheResultListOrAsksForAKeyword() {
        activity.findViewById(R.id.btn_search).performClick();
        // An empty keyword only shows a toast and starts nothing.
        assertEquals("请输入关键词", KnowledgeSupport.toast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("手册");
        activity.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhishiMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("搜索结果", next.getStringExtra("title"));
        // The keyword goes into the query percent-encoded as UTF-8, next to the enterprise and
        // user ids.
        assertTrue(next.getStringExtra("url").endsWith("learningMaterialsBaseSearch?enterpriseId=1&learnMaterialsName=%E6%89%8B%E5%86%8C&userId=1"));
    }
}
