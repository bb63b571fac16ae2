/*
 * Exercises UserInfoActivity against the server store: the ability figures, a new head photo from
 * the gallery or the camera, failed uploads with the network down, logout, and a chart with no
 * brand data. setUp prepares the state the main screen's profile load would leave, so each test
 * builds the activity with user 1 signed in and external storage mounted. Uploads and replies
 * finish off the main thread, so every check that depends on them polls through Wait.until.
 */
package com.prilavia.w.sassandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;
import com.prilavia.w.sassandroid.util.FileUtil;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (the page bridge's "userinfo"): ability figures, a new head photo, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private StandInServer server;
    /**
     * This is the live store row of user 1, so changes the server makes, such as a new headPhoto,
     * show up here.
     */
    private JSONObject user;


    @Before
    public void setUp() {
        // Called first, so the store is reset for this test's application before user 1 is read.
        server = Wait.server();
        // As MainActivity leaves it after loading the profile.
        user = server.store.find("users", "id", 1);
        // The clone leaves the store row unchanged while the profile gets empty Background and
        // home image lists.
        JSONObject profile = (JSONObject) user.clone();
        profile.put("pImages", JSONObject.parseObject("{\"Background\":[],\"home\":[]}"));
        UserInfoDetail detail = new UserInfoDetail();
        detail.parse(profile);
        MyApplication.userInfoDetail = detail;
        MyApplication.userId = 1;
        // Mounted storage is needed for the photo files the tests write under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads a URL's body one byte at a time as UTF-8; it fetches the ability figures directly, so
     * the expected values come from the same source as the screen's.
     */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            return out.toString("UTF-8");
        }
    }


    @Test
    public void newHeadPhotoFromTheGalleryOrTheCameraAndLogout() throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(user.getString("name"), ((TextView) profile.findViewById(R.id.et_username)).getText().toString());
        // The summary row (brand -1) of the ability figures heads the screen; the brands fill the list.
        JSONObject summary = null;
        // All rows are scanned and the last one with brandId -1 is kept as the summary.
        for (Object o : JSON.parseObject(get("http://203.0.113.10/phone/special/exam/radarChart?userId=1")).getJSONArray("data")) {
            if (((JSONObject) o).getIntValue("brandId") == -1) {
                summary = (JSONObject) o;
            }
        }
        String power = summary.getString("power");
        // This waits for the reply to fill in the figure; the rank is then checked against the
        // same row.
        Wait.until(() -> power.equals(((TextView) profile.findViewById(R.id.tv_zhanli)).getText().toString()));
        assertEquals(summary.getString("rank"), ((TextView) profile.findViewById(R.id.tv_paiming)).getText().toString());

        profile.findViewById(R.id.tv_photo).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bottom_select).getVisibility());
        // Shooting without camera and storage permissions shows a toast and requests them with
        // request code 0.
        profile.findViewById(R.id.tv_paizhao).performClick();
        assertEquals("请到设置中打开相机和存储权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        // The permissions are granted through the shadow, then the callback gets all-zero results
        // (0 is PERMISSION_GRANTED), which lets the activity go on to start the camera.
        shadowOf(profile.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        // Other intents started for a result may be queued first, so the loop skips them until it
        // reaches the image-capture intent.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(profile).getNextStartedActivityForResult();
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture closes the bottom chooser.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, profile.findViewById(R.id.bottom_select).getVisibility());

        // The face image written to DCIM is the file that the gallery result points to.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        picked.getParentFile().mkdirs();
        FileUtil.byteArrayToFile(Faces.second(), picked.getPath());
        // headPhoto is saved before the pick; the wait ends only once the head image is set and
        // the store row's headPhoto has changed, and the new value must then be a key of the
        // stored files.
        String before = user.getString("headPhoto");
        profile.findViewById(R.id.tv_photo).performClick();
        profile.findViewById(R.id.tv_xiangce).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Wait.until(() -> ((ImageView) profile.findViewById(R.id.cv_head)).getDrawable() != null
                && !user.getString("headPhoto").equals(before));
        assertTrue(server.store.files.containsKey(user.getString("headPhoto")));

        // A stored userId is saved first so the logout can be seen clearing it to an empty string;
        // MainActivity is then started with type -97 and the profile finishes.
        SharedPreferencesUtil.save(profile, "userInfo", "userId", "1");
        profile.findViewById(R.id.tv_exit).performClick();
        assertEquals("", SharedPreferencesUtil.get(profile, "userInfo", "userId"));
        Intent main = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(-97, main.getIntExtra("type", 0));
        assertTrue(profile.isFinishing());
    }

    /** Picks or shoots a new head photo while the network is down. */
    private static void uploadOffline(UserInfoActivity profile, int chooser) {
        // Toasts are reset first so an older one cannot satisfy the wait for the upload failure
        // toast.
        Wait.offline(() -> {
            ShadowToast.reset();
            profile.findViewById(R.id.tv_photo).performClick();
            profile.findViewById(chooser).performClick();
            // The chooser's started intent gets an OK result pointing at DCIM/picked.jpg,
            // whichever chooser was tapped.
            ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
            shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"))));
            Wait.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure, every dialog shown so far, including the wait dialog, must be closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void aHeadPhotoThatCannotBeSentIsReportedAndTheWaitCloses() throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The gallery pick reads this face image from DCIM/picked.jpg.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        picked.getParentFile().mkdirs();
        FileUtil.byteArrayToFile(Faces.second(), picked.getPath());
        uploadOffline(profile, R.id.tv_xiangce);

        // The permissions are granted up front so the camera chooser starts its capture without
        // asking; the same face image is written to the file under sassandroid/examPhoto
        // beforehand.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File shot = new File(Environment.getExternalStorageDirectory(), "sassandroid/examPhoto/temp_head_image.jpg");
        shot.getParentFile().mkdirs();
        FileUtil.byteArrayToFile(Faces.second(), shot.getPath());
        uploadOffline(profile, R.id.tv_paizhao);
    }

    @Test
    public void theAbilityChartOfACompanyWithoutBrandsStillDraws() {
        // examQuestions is cleared while holding the store's lock, because other threads use the
        // store; drawing the radar view into a 300 by 300 bitmap after the figures arrive must not
        // throw.
        synchronized (server.store) {
            server.store.table("examQuestions").clear();
        }
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Wait.until(() -> ((TextView) profile.findViewById(R.id.tv_zhanli)).getText().length() > 0);
        profile.findViewById(R.id.radarview).draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
