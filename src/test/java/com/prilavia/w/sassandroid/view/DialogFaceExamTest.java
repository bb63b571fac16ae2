/*
 * Exercises DialogFaceExam, with the ShotCamera shadow supplying the picture the dialog shoots.
 * setUp writes a face picture to the path that FileUtil.getFacePic() resolves under DownloadUtil's
 * words directory, and sets MyApplication.faceUrl. open() builds a dialog whose listener writes
 * into the shared result field. run() advances the main looper clock and records each new
 * countdown text until that field is set. The test shows the dialog once without camera
 * permissions, then with them for a matching shot and for a non-matching one.
 */
package com.prilavia.w.sassandroid.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.prilavia.w.sassandroid.Faces;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.ShotCamera;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam face check counts down 3-2-1 (0 shoots at once), shoots by itself and compares with the stored face. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShotCamera.class)
public class DialogFaceExamTest {
    private Activity activity;
    private String result;

    @Before
    public void setUp() {
        Wait.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored face as FaceUtil.check(1) leaves it before the exam check opens.
        MyApplication.faceUrl = "http://203.0.113.32/sass-face/face/head1.jpg";
        java.io.File face = DownloadUtil.get().getPath("words", FileUtil.getFacePic());
        // The parent directory is created before the picture bytes are written to the face path.
        face.getParentFile().mkdirs();
        FileUtil.byteArrayToFile(Faces.first(), face.getPath());
    }

    private DialogFaceExam open() {
        // Clearing result keeps the previous dialog's outcome from ending the next wait.
        result = null;
        DialogFaceExam exam = new DialogFaceExam(activity, new DialogFaceExam.ResultListener() {
            @Override
            public void success() {
                result = "ok";
            }

            @Override
            public void errorResult(String error, String url) {
                // The message and URL are joined with a bar so that one string assertion can check
                // both.
                result = error + "|" + url;
            }
        });
        exam.showNormalDialog();
        return exam;
    }

    /** Runs the clock on in small steps until there is a result. */
    private void run(List<String> countdown) {
        Wait.until(() -> {
            // Each poll advances the main looper by 200 ms, so the countdown's posted steps run.
            // Without it the text would never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog d = ShadowDialog.getLatestDialog();
            String shown = ((TextView) d.findViewById(R.id.tv_daojishi)).getText().toString();
            // A text is recorded only when it is non-empty and differs from the last entry, so a
            // digit seen over several polls counts once. Polls reading 3, 3, 2, 1 give [3, 2, 1].
            if (!shown.isEmpty() && (countdown.isEmpty() || !countdown.get(countdown.size() - 1).equals(shown))) {
                countdown.add(shown);
            }
            return result != null;
        });
    }

    @Test
    public void countsDownShootsAndReportsAMismatchWithTheUploadedShot() {
        open();
        // Without camera and storage permissions, no dialog appears and a toast is shown instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("请打开相机和存储权限", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ShotCamera.next is the picture the next shot returns. Here it is the same face that
        // setUp stored, so success is expected.
        ShotCamera.next = Faces.first();
        List<String> countdown = new ArrayList<>();
        open();
        run(countdown);
        assertEquals("ok", result);
        assertEquals("[3, 2, 1]", countdown.toString());

        // A different face makes the comparison fail. The part of errorResult after the bar is
        // expected under the server's errorHead path.
        ShotCamera.next = Faces.second();
        open();
        run(new ArrayList<String>());
        assertTrue(result, result.startsWith("不是本人|http://203.0.113.32/sass-face/face/errorHead"));
    }
}
