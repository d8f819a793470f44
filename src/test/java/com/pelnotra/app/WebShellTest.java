/*
 * Robolectric tests that drive the web shell's bridge jobs in WebViewActivity through the
 * BridgeTest helpers: a page call goes in with call(), each job is played out with Robolectric
 * shadows, and the JSON the page receives is read with reply(). The photo tests feed a camera or
 * picker result back and check that every ImageId in the reply is among the files the test back
 * end received. The OCR tests run the capture screen on a card image. The prompt tests act on the
 * SetPwdDialog that opening the driver page shows. Each test opens the page with its own phone
 * number.
 */
package com.pelnotra.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;


import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.pelnotra.app.module.login.PasswordSettingActivity;
import com.pelnotra.app.module.webview.WebViewActivity;
import com.tencent.ocr.sdk.activity.OcrCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.common.PrefsStore;
import app.ui.SetPwdDialog;
import server.BackendServer;

import static com.pelnotra.app.BridgeTest.call;
import static com.pelnotra.app.BridgeTest.driverPage;
import static com.pelnotra.app.BridgeTest.open;
import static com.pelnotra.app.BridgeTest.pageLoaded;
import static com.pelnotra.app.BridgeTest.reply;
import static com.pelnotra.app.DriverRegistrationTest.nextScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web shell's photo, OCR and password-prompt jobs. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    /**
     * The application Robolectric made for this test; its cache, files and external directories
     * hold the images the tests write.
     */
    private Application app;
    /**
     * The back end kept by TestSupport is started only once, so its uploaded files can include
     * uploads from earlier tests; the tests therefore check that ids are present or that the count
     * changed, never a total.
     */
    private BackendServer server;

    /**
     * Grants storage, camera and phone-state permissions and marks external storage as mounted, so
     * the app's permission and storage checks pass in every test without a prompt.
     */
    @Before public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The next activity started for a result by this activity with that class (or action). */
    private static ShadowActivity.IntentForResult started(Activity a, String what) {
        // Each call takes intents off the shadow's queue, so any unmatched intents before the
        // match are used up. Because && binds tighter than ||, the null check on the component
        // only guards the class-name test.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) return r;
        }
        // This is reached when the queue runs out with no match, for example when the app started
        // nothing or started a different action.
        throw new AssertionError("not started: " + what);
    }

    /**
     * The set drops duplicate ids, so the checks below only ask whether a file id is present.
     */
    private Set<String> fileIds() {
        return server.uploadedFiles().stream().map(f -> f.id).collect(Collectors.toSet());
    }

    /** Chooser -> 拍照 -> the camera writes the photo into the app's file -> the page gets {ImageUri, ImageId}. */
    private void takePhoto(WebViewActivity a, Intent result) throws Exception {
        call(a, "getImageUriAndId", "{\"isSingle\":true}");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍照", shadowOf(chooser).getItems()[0].toString());
        shadowOf(chooser).clickOnItem(0);
        ShadowActivity.IntentForResult camera = started(a, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(a.imageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        TestSupport.copy("/cards/id_front.png", a.imageFile);
        File photo = a.imageFile;   // what the FileProvider serves for the uri
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(a.imageUri, () -> {
            try { return new FileInputStream(photo); } catch (IOException e) { throw new UncheckedIOException(e); }
        });
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, result);
    }

    @Test public void cameraPhotoIsUploadedAndItsUriAndIdReplied() throws Exception {
        WebViewActivity a = driverPage("13500000030");
        takePhoto(a, new Intent());   // a camera app that answers with an empty intent
        // The reply is polled because the upload finishes on another thread and the page is only
        // answered after it.
        TestSupport.idleUntil(() -> reply(a).contains("ImageId"), 10000);
        String r = reply(a);
        assertTrue(r, r.contains("\"ImageUri\":\"" + a.imageUri + "\"") && r.contains("\"method\":\"getImageUriAndId\""));
        // The greedy leading and trailing .* keep only the id. For example, ..."ImageId":"3fa9"}
        // becomes 3fa9. If the pattern does not match, replaceAll returns the whole reply, and the
        // contains check then fails.
        String id = r.replaceAll(".*\"ImageId\":\"([0-9a-f]+)\".*", "$1");
        assertTrue(r, fileIds().contains(id));
    }

    /**
     * The second chooser item opens the EasyPhotos picker, and the picker in turn asks for
     * content. Its two-item ClipData result makes it finish. The test then hands the picker's
     * result code and intent back to the web page by hand, because separately built Robolectric
     * activities do not pass results to each other.
     */
    @Test public void galleryPhotosAreUploadedTogether() throws Exception {
        WebViewActivity a = driverPage("13500000031");
        call(a, "getImageUriAndId", "{\"isSingle\":false}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = started(a, EasyPhotosActivity.class.getName());
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        ShadowActivity.IntentForResult pick = started(picker, Intent.ACTION_GET_CONTENT);
        File one = new File(app.getCacheDir(), "one.png"), two = new File(app.getCacheDir(), "two.png");
        TestSupport.copy("/cards/id_front.png", one);
        TestSupport.copy("/cards/id_back.png", two);
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(one));
        clip.addItem(new ClipData.Item(Uri.fromFile(two)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.idleUntil(() -> reply(a).contains("ImageId"), 10000);
        String r = reply(a);
        // The ids of several photos arrive in one string separated by ", ". For example, "ab12,
        // cd34" splits into two ids, which must both be on the server.
        String[] ids = r.replaceAll(".*\"ImageId\":\"([0-9a-f, ]+)\".*", "$1").split(", ");
        assertEquals(r, 2, ids.length);
        assertTrue(r, fileIds().containsAll(java.util.Arrays.asList(ids)));
    }

    /**
     * First a uri the app itself produced is uploaded, so the upload count grows by one; for
     * example, from 7 to 8. Then come a file outside the app's files directory, another app's
     * content uri and a string that is not a uri. None of these may change the reply or the count,
     * which must stay at 8.
     */
    @Test public void upLoadImageTakesOnlyTheAppsOwnPhotos() throws Exception {
        WebViewActivity a = driverPage("13500000032");
        takePhoto(a, null);
        TestSupport.idleUntil(() -> reply(a).contains("ImageId"), 10000);
        String uri = reply(a).replaceAll(".*\"ImageUri\":\"([^\"]+)\".*", "$1");
        int files = server.uploadedFiles().size();
        call(a, "upLoadImage", "{\"ImageUri\":\"" + uri + "\"}");
        TestSupport.idleUntil(() -> server.uploadedFiles().size() > files, 10000);
        // Waiting for this reply first makes it part of before, so a late answer to the valid call
        // cannot make the final equality fail.
        TestSupport.idleUntil(() -> reply(a).contains("\"method\":\"upLoadImage\""), 5000);

        File outside = new File(app.getFilesDir().getParentFile(), "outside.jpg");
        TestSupport.copy("/cards/id_front.png", outside);
        String before = reply(a);
        for (String other : new String[]{Uri.fromFile(outside).toString(), "content://com.other.app/files/x.jpg", "not a uri:"}) {
            call(a, "upLoadImage", "{\"ImageUri\":\"" + other + "\"}");
        }
        // This is a fixed wait, since the rejected calls produce no reply to wait for.
        Thread.sleep(500);
        assertEquals(before, reply(a));
        assertEquals(files + 1, server.uploadedFiles().size());
    }

    /** startOCR -> the OCR stand-in's capture screen -> the camera writes the card photo into its file. */
    private void scanCard(WebViewActivity a, String side, File card) throws Exception {
        call(a, "startOCR", "{\"isFront\":" + side + "}");
        Intent capture = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && OcrCaptureActivity.class.getName().equals(i.getComponent().getClassName())) capture = i;
        }
        assertNotNull(capture);
        OcrCaptureActivity screen = Robolectric.buildActivity(OcrCaptureActivity.class, capture).setup().get();
        ShadowActivity.IntentForResult camera = started(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(card.toPath(), new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test public void startOcrReadsIdCardAndRepliesFieldsAndImage() throws Exception {
        WebViewActivity a = driverPage("13500000033");
        File card = new File(app.getCacheDir(), "front.png");
        TestSupport.copy("/cards/id_front.png", card);
        scanCard(a, "true", card);
        // The long timeout covers recognising the card and uploading the image before the page is
        // answered.
        TestSupport.idleUntil(() -> reply(a).contains("\"method\":\"startOCR\""), 60000);
        String r = reply(a);
        assertTrue(r, r.contains("\"idNum\":\"110101199003071234\"") && r.contains("\"name\":\"张三\""));
        // The OCR reply names its upload imageId with a lower-case i, unlike the photo replies'
        // ImageId.
        assertTrue(r, fileIds().contains(r.replaceAll(".*\"imageId\":\"([0-9a-f]+)\".*", "$1")));
    }

    /**
     * A 600 by 380 image with no card on it must end in the failure toast. The page must get no
     * startOCR reply at all.
     */
    @Test public void startOcrOfUnreadableCardToasts() throws Exception {
        WebViewActivity a = driverPage("13500000034");
        File blank = new File(app.getCacheDir(), "blank.png");
        BufferedImage white = new BufferedImage(600, 380, BufferedImage.TYPE_INT_RGB);
        white.getGraphics().fillRect(0, 0, 600, 380);
        ImageIO.write(white, "png", blank);
        scanCard(a, "true", blank);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("身份证识别失败，请重试"), 60000);
        assertFalse(reply(a).contains("startOCR"));
    }

    @Test public void setPasswordPromptOpensPasswordSetting() {
        WebViewActivity a = driverPage("13500000035");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SetPwdDialog && d.isShowing());
        ((SetPwdDialog) d).okButton.performClick();
        // getIntExtra falls back to 0, so if FLAG_VERIFY_OLD is missing the check against 1 fails.
        Intent next = nextScreen(a);
        assertEquals(PasswordSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13500000035", next.getStringExtra("FLAG_PHONE"));
        assertEquals(1, next.getIntExtra("FLAG_VERIFY_OLD", 0));
    }

    /**
     * Ticking the checkbox and then cancelling must store pwd_set_not_notify as true.
     */
    @Test public void setPasswordPromptDontRemind() {
        driverPage("13500000036");
        SetPwdDialog d = (SetPwdDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.checked_pwd_not_notify)).performClick();
        d.findViewById(R.id.btn_cancel).performClick();
        assertEquals(true, PrefsStore.getInstance().get("pwd_set_not_notify", false));
        // Resetting clears the remembered dialog, so a null after reopening proves that the second
        // page showed no prompt. Without it, the first dialog would still be returned.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
