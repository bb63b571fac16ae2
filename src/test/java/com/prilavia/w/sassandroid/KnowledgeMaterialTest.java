/*
 * Opens the material list with a title, a from value of 0 and the folder's list URL as extras.
 * Setup waits for the list's four rows before any test runs. The tests then tap parts of rows and
 * check the started intents, the server's click records, the saved files and the toasts. clicks
 * counts the server's materialClicks entries for user 1 with a given material id and click type.
 * The tests use type 1 for likes, 2 for downloads and 3 for shares, and most compare with a count
 * taken before the tap.
 */
package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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

/**
 * The material list (ZhishiMoreActivity) as the "more" link of the 车型手册 folder
 * opens it, and the actions of its rows: open, like, download, share.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeMaterialTest {
    private StandInServer server;
    private ZhishiMoreActivity activity;
    private ListView list;

    @Before
    public void open() {
        server = KnowledgeSupport.signIn();
        Intent intent = new Intent().putExtra("title", "车型手册").putExtra("from", 0)
                .putExtra("url", "http://203.0.113.10/phone/learn/materials/queryLearningMaterialsMore?enterpriseId=1&typeId=111&userId=1");
        activity = Robolectric.buildActivity(ZhishiMoreActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listview);
        // The four materials of type 111 arrive newest first.
        Wait.until(() -> list.getAdapter().getCount() == 4);
    }

    /** Row i of the list, drawn anew. */
    private View item(int i) {
        return row(list, i);
    }

    private int clicks(int materialId, int type) {
        JSONObject match = new JSONObject();
        match.put("userId", 1);
        match.put("learningMaterialsId", materialId);
        match.put("clickType", type);
        // An entry counts only if it matches all three fields.
        return KnowledgeSupport.count(server, "materialClicks", match);
    }

    @Test
    public void listsTheFolderNewestFirst() {
        assertEquals("车型手册", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("车型手册A", text(item(0), R.id.tv_name));
        assertEquals("展厅讲解视频", text(item(3), R.id.tv_name));
    }

    @Test
    public void opensImagesInTheViewerAndOtherMaterialsInTheDocumentView() {
        // Row 1 is an image, so it opens the viewer with its material id and a tag that joins the
        // root name and the title with an underscore.
        item(1).findViewById(R.id.rl_all).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://203.0.113.10/files/zsk_car.png", image.getStringExtra("url"));
        assertEquals(2, image.getIntExtra("learningMaterialsId", 0));
        assertEquals("销售知识库_外观图", image.getStringExtra("tag"));
        assertEquals("知识库", image.getStringExtra("menu"));
        assertEquals("外观图", image.getStringExtra("title"));

        // Row 0 is a document and goes to the document view instead.
        item(0).findViewById(R.id.rl_all).performClick();
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordShowView.class.getName(), document.getComponent().getClassName());
        assertEquals("http://203.0.113.10/files/zsk_handbook.pdf", document.getStringExtra("url"));
    }

    @Test
    public void likeThenUnlike() {
        // The like count is read before the first tap so that both steps compare against it.
        int before = Integer.parseInt(text(item(2), R.id.tv_zan));
        item(2).findViewById(R.id.ll_zan).performClick();
        Wait.until(() -> text(item(2), R.id.tv_zan).equals("" + (before + 1)));
        assertEquals(R.drawable.i_yidianzhan, shadowOf(((ImageView) item(2).findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
        // A like adds one type-1 click for material 3; the unlike below removes it, bringing the
        // count back to 0.
        assertEquals(1, clicks(3, 1));

        item(2).findViewById(R.id.ll_zan).performClick();
        Wait.until(() -> text(item(2), R.id.tv_zan).equals("" + before));
        assertEquals(R.drawable.i_dianzan, shadowOf(((ImageView) item(2).findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
        assertEquals(0, clicks(3, 1));
    }

    @Test
    public void downloadSavesTheFileAndCountsIt() {
        // The check compares with the count before the tap rather than with a fixed number.
        int before = clicks(1, 2);
        item(0).findViewById(R.id.ll_xiazai).performClick();
        KnowledgeSupport.until(() -> "下载成功，请到本地文件管理中查看".equals(toast()));
        // The saved name is the material name with .pdf under words, and the progress panel is
        // hidden again once the download is done.
        assertTrue(DownloadUtil.get().getPath("words", "车型手册A.pdf").isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
        Wait.until(() -> clicks(1, 2) == before + 1);
    }

    @Test
    public void pageLinksAreNotDownloadedAndHugeFilesGoByMail() {
        item(2).findViewById(R.id.ll_xiazai).performClick();
        // Row 2 is a page link, so download only shows a toast.
        assertEquals("页面链接无需下载，直接点击查看或分享即可", toast());

        item(3).findViewById(R.id.ll_xiazai).performClick();
        // Row 3 is over the 100 MB limit: a toast appears, then the mail dialog, which the test
        // waits for.
        assertEquals("文件超过100M，请通过邮箱转存下载", toast());
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_username)).setText("video@example.com");
        dialog.findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> "资料稍后后会发送到邮箱，请您耐心等待".equals(toast()));
        JSONObject order = new JSONObject();
        // This order names material 4 rather than a folder type.
        order.put("learningMaterialsId", 4);
        order.put("userEmail", "video@example.com");
        assertEquals(1, KnowledgeSupport.count(server, "materialMails", order));
    }

    @Test
    public void shareToAChatSendsTheFileAndCountsTheShare() {
        int before = clicks(1, 3);
        item(0).findViewById(R.id.ll_fenxiang).performClick();
        // ll_pengyou in the share dialog picks the chat target.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pengyou).performClick();
        assertEquals("分享中，启动微信……", toast());
        // the file is fetched first, then handed to WeChat, whose SDK answers on a device without it
        KnowledgeSupport.until(() -> "您还没有安装微信".equals(toast()));
        // Sharing saves the file under its server file name, while the download button above saves
        // it under the material name.
        assertTrue(DownloadUtil.get().getPath("words", "zsk_handbook.pdf").isFile());
        Wait.until(() -> clicks(1, 3) == before + 1);
    }
}
