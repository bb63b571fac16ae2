package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The zoomable image viewer, opened from an image material. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeViewerTest {
    @Test
    public void downloadsShowsAndRecordsTheImage() {
        StandInServer server = KnowledgeSupport.signIn();
        JSONObject viewed = new JSONObject();
        viewed.put("userId", 1);
        viewed.put("learningMaterialsId", 2);
        // Counted before the screen starts, so a browse row that is already in the table cannot
        // satisfy the wait below.
        int before = KnowledgeSupport.count(server, "materialBrowses", viewed);
        Intent intent = new Intent().putExtra("url", "http://203.0.113.10/files/zsk_car.png")
                .putExtra("learningMaterialsId", 2).putExtra("tag", "销售知识库_外观图")
                .putExtra("menu", "知识库").putExtra("title", "外观图");
        ScaleImageActivity activity = Robolectric.buildActivity(ScaleImageActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.scaleView);
        // KnowledgeSupport.until moves the main looper's clock on each poll. Without that, the
        // viewer's delayed result would never arrive and the drawable would stay null.
        KnowledgeSupport.until(() -> image.getDrawable() != null
                && KnowledgeSupport.count(server, "materialBrowses", viewed) == before + 1);
        assertEquals("外观图", KnowledgeSupport.text(activity.getWindow().getDecorView(), R.id.tv_title));
        // The drawable must be 64 pixels wide, the size of the file served for this URL, so it is
        // the downloaded image.
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
    }
}
