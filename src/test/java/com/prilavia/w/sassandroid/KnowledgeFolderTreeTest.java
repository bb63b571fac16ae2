/*
 * Builds a two-level folder list from JSON with ZhishikuMulu.parse and loads it into a
 * KnowLinlayout inside a bare activity, then clicks through it. Tapping the root header expands
 * its children, and tapping a child reports its id to the listener's turn method. changeViewBg(12)
 * colors the chosen title white while its sibling stays black. Tapping the root again collapses
 * the tree.
 */
package com.prilavia.w.sassandroid;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.prilavia.w.sassandroid.mode.ZhishikuMulu;
import com.prilavia.w.sassandroid.view.KnowLinlayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The folder tree widget (KnowLinlayout on view_know_lin): expand, highlight, collapse. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeFolderTreeTest {
    @Test
    public void expandsHighlightsAndCollapses() {
        JSONArray data = JSON.parseArray("[{\"id\":1,\"name\":\"销售知识库\",\"children\":["
                + "{\"id\":11,\"name\":\"产品知识\",\"children\":[]},{\"id\":12,\"name\":\"销售技巧\",\"children\":[]}]}]");
        List<ZhishikuMulu> folders = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ZhishikuMulu folder = new ZhishikuMulu();
            folder.parse(data.getJSONObject(i), true);
            folders.add(folder);
        }
        // A one-slot array lets the anonymous listener record the id it receives.
        int[] turned = new int[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KnowLinlayout tree = new KnowLinlayout(activity);
        tree.addViews(folders, new KnowLinlayout.MyListener() {
            @Override
            public void download(int id) {
            }

            @Override
            public void turn(int id) {
                turned[0] = id;
            }
        }, 0);

        // Each folder row holds its header, ll_default, and its expanded children in ll_item.
        ViewGroup root = tree.getChildAt(0).findViewById(R.id.ll_item);
        root.findViewById(R.id.ll_default).performClick();
        // Three children after expanding: the header and the two sub-folders.
        assertEquals(3, root.getChildCount());
        root.getChildAt(2).findViewById(R.id.ll_default).performClick();
        // Index 2 is the second sub-folder, so its id 12 reaches turn.
        assertEquals(12, turned[0]);

        tree.changeViewBg(12);
        assertEquals(Color.WHITE, ((TextView) root.getChildAt(2).findViewById(R.id.tv_title)).getCurrentTextColor());
        // Only the id passed to changeViewBg turns white; the sibling with id 11 keeps black text.
        assertEquals(Color.BLACK, ((TextView) root.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());

        root.findViewById(R.id.ll_default).performClick();
        // Collapsing leaves only the header in the row.
        assertEquals(1, root.getChildCount());
    }
}
