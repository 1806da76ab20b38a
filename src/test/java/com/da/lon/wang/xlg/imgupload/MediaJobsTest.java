/*
 * Robolectric tests drive the image chooser, the folder picker, the photo preview, the video
 * recorder and the topic poster through clicks and touch events. Each test checks the started
 * intents, result codes, toasts and the picked-image list held by MyApplication. That list and the
 * static fields on WebViewUtil and HomeActivity are shared by all these screens, so tests set them
 * before building an activity and put them back afterwards. Time-based behaviour is driven by
 * advancing the paused main looper with idleFor. Posting goes to a StubServer that answers a host
 * and path and records each request.
 */
package com.da.lon.wang.xlg.imgupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ImagePreviewActivity;
import com.da.lon.wang.xlg.activity.VideoActivity;
import com.da.lon.wang.xlg.activity.VideoSuccessActivity;
import com.da.lon.wang.xlg.util.WebViewUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing images from the device, previewing them, and recording a video. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * A fresh directory for each test, removed afterwards, so a folder listing sees only the files
     * the test itself creates.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chooserOpensTheAlbumAndReturnsThePickedImages() throws Exception {
        // setup runs create, start and resume, so the grid is filled before the first assertion.
        ActivityController<ChooseImageAvtivity> controller = Robolectric.buildActivity(ChooseImageAvtivity.class,
                new Intent().putExtra("only_choose", true)).setup();
        ChooseImageAvtivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.grid);
        // With nothing picked yet the grid holds a single cell, the one whose image click opens
        // the source dialog below.
        assertEquals(1, grid.getAdapter().getCount());

        // getView with a null convertView inflates a fresh cell, so its listener can be clicked
        // without the grid ever being laid out.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        // getLatestDialog returns the last dialog shown; it is cast to AlertDialog to reach the
        // album button in its layout.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.ablum).performClick();
        // getNextStartedActivity pops the intent recorded by startActivity; no album screen is
        // actually launched.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("take", album.getStringExtra("flg"));

        // Stands in for the album's answer by adding the pick straight to the application list,
        // which the chooser reads.
        ImageInfo picked = new ImageInfo();
        picked.path = "/pictures/a.jpg";
        MyApplication.getInstance().addImageInfo(picked);
        // The pause/resume cycle makes the chooser re-read the list, so the count goes from 1 to
        // 2: the picked image plus the cell it had before.
        controller.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
        activity.findViewById(R.id.sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the picked paths under "images", in the order they are held.
        assertEquals("/pictures/a.jpg", shadowOf(activity).getResultIntent().getStringArrayListExtra("images").get(0));
        // Destroying the chooser empties the shared list, which the next line checks, so later
        // tests start with no picked image.
        controller.destroy();
        assertEquals(0, MyApplication.getInstance().getImageInfosSize());
    }

    @Test
    public void folderShowsItsImagesAndATapSelectsOne() throws Exception {
        File dir = tmp.newFolder("camera");
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.png").createNewFile();
        // Of the three files only a.jpg and b.png are counted below, so the folder page lists
        // image files by extension and skips notes.txt.
        new File(dir, "notes.txt").createNewFile();
        // A static flag that outlives the test; it is switched on before the page is built and
        // reset at the end.
        WebViewUtil.isHaveChoose = true;
        PicDetailActivity activity = Robolectric.buildActivity(PicDetailActivity.class,
                new Intent().putExtra("dir", dir.getAbsolutePath()).putExtra("flg", "take")).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.selected).getVisibility());
        assertEquals(1, MyApplication.getInstance().getImageInfosSize());
        // The stored path is the folder path, a slash, then the file name; which of the two files
        // sits at position 0 is not asserted.
        assertTrue(MyApplication.getInstance().imageInfos.get(0).path.startsWith(dir.getAbsolutePath() + "/"));

        activity.findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());
        // Empties the shared list and resets the flag so later tests start from nothing picked.
        MyApplication.getInstance().deleteAllImageInfos();
        WebViewUtil.isHaveChoose = false;
    }

    @Test
    public void previewCountsThePhotosOpensOnTheTappedOneAndClosesOnATap() {
        // The preview reads the URLs under "PHOTOES" and the start index under "position"; index 1
        // is the second of two.
        Bundle photos = new Bundle();
        photos.putStringArray("PHOTOES", new String[]{"http://img.example/1.png", "http://img.example/2.png"});
        photos.putInt("position", 1);
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtras(photos)).setup().get();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tx_imagepreview_allcount)).getText().toString());
        // Position 1 is shown 1-based, so the current-page text reads "2", the same as the total
        // of 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tx_imagepreview_changtxt)).getText().toString());

        View pager = activity.findViewById(R.id.vp_imagepreview);
        // Both events share one down time and the same point (10, 10), making a short tap with no
        // movement, the up coming 50 ms later.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the looper a second runs any delayed tasks the tap posted, so the finish is
        // seen by the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoIsRefusedWhenTooShortAndElsePreviewedAndReturned() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        View shoot = activity.findViewById(R.id.shoot_button);
        // A press is a down event, looper time advanced, then an up event; held for 2 s this press
        // is too short and only a toast follows.
        touch(shoot, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(shoot, MotionEvent.ACTION_UP);
        assertEquals("视频录制时间太短", ShadowToast.getTextOfLatestToast());
        // A refused recording starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Held for 5 s the press is long enough; idle after the up runs the posted work that
        // starts the preview.
        touch(shoot, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        touch(shoot, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSuccessActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the recorded file's path under "data".
        String file = preview.getStringExtra("data");
        assertTrue(file, file.endsWith(".mp4"));

        // The success screen is built from the same intent, so it sees the same "data" path.
        VideoSuccessActivity success = Robolectric.buildActivity(VideoSuccessActivity.class, preview).setup().get();
        success.findViewById(R.id.video_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // As before Android 9: the result comes on the screen's way back, which still resumes it.
        controller.pause().stop();
        // receiveResult hands the success screen's result to the recorder's onActivityResult as
        // the answer to the preview intent.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(success).getResultIntent());
        // Restart and resume finish the way back; the recorder then finishes itself with the same
        // path in its result.
        controller.restart().resume();
        assertTrue(activity.isFinishing());
        assertEquals(file, shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertTrue(file, new File(file).exists());
        controller.destroy();
    }

    @Test
    public void noMoreImagesThanAllowedAreSelectedAndATapAgainUnselects() throws Exception {
        File dir = tmp.newFolder("shots");
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.jpg").createNewFile();
        // The static upload limit is cut to 1 so the second pick goes over it; the finally block
        // puts it back to 8 whatever happens.
        com.da.lon.wang.xlg.activity.HomeActivity.uploadMaxNum = 1;
        try {
            PicDetailActivity activity = Robolectric.buildActivity(PicDetailActivity.class,
                    new Intent().putExtra("dir", dir.getAbsolutePath())).setup().get();
            GridView grid = activity.findViewById(R.id.grid);
            // Two cells inflated on their own, so each keeps its own selected marker to check.
            View first = grid.getAdapter().getView(0, null, grid);
            View second = grid.getAdapter().getView(1, null, grid);
            first.findViewById(R.id.image).performClick();
            // This click is over the limit: a toast is shown, the list stays at 1 and the second
            // cell's marker stays GONE.
            second.findViewById(R.id.image).performClick();
            assertEquals("最多只能选1张", ShadowToast.getTextOfLatestToast());
            assertEquals(1, MyApplication.getInstance().getImageInfosSize());
            assertEquals(View.GONE, second.findViewById(R.id.selected).getVisibility());

            // Clicking a selected image again takes it out, bringing the list to 0 and hiding its
            // marker.
            first.findViewById(R.id.image).performClick();
            assertEquals(0, MyApplication.getInstance().getImageInfosSize());
            assertEquals(View.GONE, first.findViewById(R.id.selected).getVisibility());
        } finally {
            com.da.lon.wang.xlg.activity.HomeActivity.uploadMaxNum = 8;
        }
    }

    @Test
    public void holdingUntilTheLongestTimeGoesOnToThePreviewByItself() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        touch(activity.findViewById(R.id.shoot_button), MotionEvent.ACTION_DOWN);
        // The button is held for 9 s with no up event; the preview still starts, so recording ends
        // by itself at a limit of at most 9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSuccessActivity.class.getName(), preview.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void aTopicNeedsItsTextAndIsPostedWithThePickedImage() throws Exception {
        // The stub answers the add-topic path with a success body.
        StubServer server = StubServer.start().answer("api.upload.example", "/Ok-addtopic", "{\"code\":\"000000\",\"message\":\"ok\"}");
        File picture = tmp.newFile("p.jpg");
        ImageInfo info = new ImageInfo();
        info.path = picture.getAbsolutePath();
        // The picture is put in the shared list before the chooser is built, so the post includes
        // it.
        MyApplication.getInstance().addImageInfo(info);
        WebViewUtil.topicInfo = new com.da.lon.wang.xlg.bean.TopicInfo();
        WebViewUtil.topicInfo.setParty_id("3");
        // With the upload type set to the topic type the chooser posts a topic for party "3"
        // instead of returning images; both statics are cleared in finally.
        com.da.lon.wang.xlg.activity.HomeActivity.uploadType = ChooseImageAvtivity.TYPE_TOPIC;
        try {
            ChooseImageAvtivity activity = Robolectric.buildActivity(ChooseImageAvtivity.class).setup().get();
            activity.findViewById(R.id.sure).performClick();
            // With the text field empty a toast is shown and no request is sent.
            assertEquals(activity.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
            assertTrue(server.requestsTo("api.upload.example", "/Ok-addtopic").isEmpty());

            ((android.widget.EditText) activity.findViewById(R.id.edit)).setText("Hello party");
            activity.findViewById(R.id.sure).performClick();
            // The post does not finish within the click, so the test polls until the chooser
            // finishes.
            com.da.lon.wang.xlg.Wait.until(activity::isFinishing);
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            String body = server.requestsTo("api.upload.example", "/Ok-addtopic").get(0).body;
            // The request body carries both the typed text and the picture's file name.
            assertTrue(body, body.contains("Hello party") && body.contains("p.jpg"));
            // get(0) means the success broadcast must be the first one the application sent in
            // this test.
            assertEquals("com.xlg.repaly.success", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        } finally {
            com.da.lon.wang.xlg.activity.HomeActivity.uploadType = "default";
            WebViewUtil.topicInfo = null;
        }
    }

    /**
     * Sends one event at (1, 1) with down and event time both now; callers pair a down and an up
     * with looper time advanced between them.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
