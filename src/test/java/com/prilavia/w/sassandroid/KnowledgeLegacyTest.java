/*
 * Exercises four knowledge screens that the tests start directly: KnowActivity lists types and
 * filters by keyword, KnowDetailActivity lists one type's materials, ZhishikuActivity shows the
 * folder tree with search, and ZhishikuListActivity is a list with a folder panel. Each test signs
 * in through KnowledgeSupport, which returns the server whose recorded mail orders the last test
 * counts. Each test then waits for server data before clicking rows and checking the started
 * intents, toasts and saved files.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.w.sassandroid.KnowledgeSupport.row;
import static com.prilavia.w.sassandroid.KnowledgeSupport.text;
import static com.prilavia.w.sassandroid.KnowledgeSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts yet (types, one type, folder tree, list with folder panel). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeLegacyTest {
    private StandInServer server;

    @Before
    public void signIn() {
        server = KnowledgeSupport.signIn();
    }

    @Test
    public void typesListOpensATypeAndSearchFiltersMaterials() {
        KnowActivity activity = Robolectric.buildActivity(KnowActivity.class).setup().get();
        ListView types = activity.findViewById(R.id.lv_type);
        Wait.until(() -> types.getAdapter().getCount() == 2);
        // A tap on row 0 starts the detail screen with that type's id 1 and its name as extras.
        types.performItemClick(row(types, 0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("typeId", 0));
        assertEquals("产品资料", detail.getStringExtra("title"));

        activity.findViewById(R.id.iv_search).performClick();
        // An empty filter only shows a toast.
        assertEquals("请输入筛选条件", toast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("车型");
        activity.findViewById(R.id.iv_search).performClick();
        ListView found = activity.findViewById(R.id.lv_notice);
        Wait.until(() -> found.getAdapter().getCount() == 1);
        assertEquals("车型手册", text(row(found, 0), R.id.tv_title));
        // While results show, the title reads as a back label; the back button brings back the
        // type list and the original title.
        assertEquals("返回", text(activity.getWindow().getDecorView(), R.id.tv_title));
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals("知识库", text(activity.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void oneTypeListsItsMaterialsWithDownloadUrls() {
        // The same typeId and title extras that the type list passes when it opens this screen.
        Intent intent = new Intent().putExtra("typeId", 1).putExtra("title", "产品资料");
        KnowDetailActivity activity = Robolectric.buildActivity(KnowDetailActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_type);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("产品资料", text(activity.getWindow().getDecorView(), R.id.tv_title));
        list.performItemClick(row(list, 0), 0, 0);
        Intent word = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordShowView.class.getName(), word.getComponent().getClassName());
        // This screen hands over the download-endpoint URL with the file name as a parameter,
        // while the tree search below passes a direct file URL.
        assertEquals("http://203.0.113.10/phone/file/download?fileName=zsk_handbook.pdf", word.getStringExtra("url"));
        assertEquals("车型手册", word.getStringExtra("title"));
    }

    @Test
    public void folderTreeAndSearch() {
        ZhishikuActivity activity = Robolectric.buildActivity(ZhishikuActivity.class).setup().get();
        ViewGroup tree = activity.findViewById(R.id.ll_item);
        // The two root folders give two tree rows.
        Wait.until(() -> tree.getChildCount() == 2);
        assertEquals("销售知识库", text(tree.getChildAt(0), R.id.tv_title));

        activity.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索条件", toast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("保养");
        activity.findViewById(R.id.iv_search).performClick();
        ListView found = activity.findViewById(R.id.lv_notice);
        TextView header = activity.findViewById(R.id.tv_shaixuan);
        // The wait keys on the header switching to its result text, after which the list holds one
        // match.
        Wait.until(() -> "搜素结果".equals(header.getText().toString()));
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(row(found, 0), 0, 0);
        Intent word = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordShowView.class.getName(), word.getComponent().getClassName());
        assertEquals("http://203.0.113.10/files/zsk_service.pdf", word.getStringExtra("url"));
    }

    @Test
    public void listWithFolderPanelFiltersDownloadsAndMails() {
        ZhishikuListActivity activity = Robolectric.buildActivity(ZhishikuListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        ViewGroup tree = activity.findViewById(R.id.ll_item);
        // The material list and the folder panel load separately, so the wait covers both.
        Wait.until(() -> list.getAdapter().getCount() == 7 && tree.getChildCount() == 2);

        activity.findViewById(R.id.tv_mulu).performClick();
        // tv_mulu reveals the folder panel, sc_view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sc_view).getVisibility());
        ViewGroup root = tree.getChildAt(0).findViewById(R.id.ll_item);
        // Expanding the first root puts its header at index 0, so index 2 is its second
        // sub-folder.
        root.findViewById(R.id.ll_default).performClick();
        View leaf = root.getChildAt(2);
        assertEquals("销售技巧", text(leaf, R.id.tv_title));
        leaf.findViewById(R.id.ll_default).performClick();
        // Choosing that leaf narrows the list to its one material and paints its title white,
        // 0xffffffff.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("话术入门", text(row(list, 0), R.id.tv_title));
        assertEquals(0xffffffff, ((TextView) leaf.findViewById(R.id.tv_title)).getCurrentTextColor());

        row(list, 0).findViewById(R.id.ll_xiazai).performClick();
        // The first download writes zsk_talk.pdf under words; the second tap then finds that file
        // and only shows a toast.
        KnowledgeSupport.until(() -> "下载成功，请到本地文件管理中查看".equals(toast()));
        assertTrue(DownloadUtil.get().getPath("words", "zsk_talk.pdf").isFile());
        row(list, 0).findViewById(R.id.ll_xiazai).performClick();
        assertEquals("文件已下载过，请到本地文件管理中查看", toast());

        row(list, 0).findViewById(R.id.ll_fenxiang).performClick();
        // The chooser is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent carries the title as its subject and text that ends with the
        // file URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("话术入门", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://203.0.113.10/files/zsk_talk.pdf"));

        // The leaf's mail icon opens the dialog, and the recorded order names folder 12.
        leaf.findViewById(R.id.iv_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_username)).setText("skills@example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> "资料稍后后会发送到邮箱，请您耐心等待".equals(toast()));
        JSONObject order = new JSONObject();
        order.put("learningMaterialsTypeId", 12);
        order.put("userEmail", "skills@example.com");
        assertEquals(1, KnowledgeSupport.count(server, "materialMails", order));
    }
}
