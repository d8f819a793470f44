/*
 * Walks the driver sign-up through three Robolectric screens against the shared BackendServer. It
 * checks the hints for missing fields, card photo recognition, the pickers and what the server
 * finally records. Each screen is built from the intent the previous one started, taken with
 * nextScreen, so the extras pass along as they would in the app. Photos go through takePhoto,
 * which builds the capture screen, puts a sample card image where the camera would write and
 * delivers the results. TestSupport.idleUntil then waits for recognition and upload to fill the
 * screen's file id, while pick and find tap dialog grid items by their text.
 */
package com.pelnotra.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.pelnotra.app.module.login.DriverInfoActivity;
import com.pelnotra.app.module.login.DriverUploadActivity;
import com.pelnotra.app.module.login.LoginActivity;
import com.pelnotra.app.module.login.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverRegistrationTest {

    @Test
    public void driverRegistersWithCardPhotosAndIsUnderReview() {
        // server.registration looks the finished sign-up up by this phone number.
        String phone = "13700000011";
        BackendServer server = TestSupport.server();
        // Signs in with no user type, as an account that still has to register.
        TestSupport.signIn(phone, null);
        // The server is shared across tests, so uploads are counted from this baseline. Five
        // photos are taken below, which gives filesBefore + 5 at the end.
        int filesBefore = server.uploadedFiles().size();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Choosing driver starts the info screen, and its intent is passed to the next
        // buildActivity.
        regist.driverButton.performClick();
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class,
                nextScreen(regist)).setup().get();

        // Pressing next on an empty form stops at the first missing field, the name, and shows a
        // toast.
        info.nextButton.performClick();
        assertEquals("请确保姓名填写完毕", ShadowToast.getTextOfLatestToast());
        info.idCardFrontView.performClick();
        takePhoto(info, "id_front.png");
        // Recognition fills the name and ID number. The upload finishes asynchronously, so the
        // test waits until the front file id is set.
        TestSupport.idleUntil(() -> !info.idCardFrontId.isEmpty(), 20000);
        assertEquals("张三", info.nameEdit.getText().toString());
        assertEquals("110101199003071234", info.idCardNumEdit.getText().toString());
        info.idCardBackView.performClick();
        takePhoto(info, "id_back.png");
        TestSupport.idleUntil(() -> !info.idCardBackId.isEmpty(), 20000);
        info.carLengthLayout.performClick();
        // The length view shows one length, a slash, then the types, each followed by a comma: 9.6
        // and 厢式 give "9.6/厢式,".
        pick(info.carLengthPicker, R.id.driver_carDialogBtn, "9.6", "厢式");
        info.carPropertyLayout.performClick();
        pick(info.carPropertyPicker, R.id.gridDialogBtn, "个体司机");
        assertEquals("9.6/厢式,", info.carLengthView.getText().toString());
        info.nextButton.performClick();
        assertFalse(TestSupport.logged("110101199003071234"));   // the ID number stays out of the crash-report log

        DriverUploadActivity upload = Robolectric.buildActivity(DriverUploadActivity.class,
                nextScreen(info)).setup().get();
        upload.nextButton.performClick();
        // On the upload screen, the first missing item is the front of the vehicle licence.
        assertEquals("请确保行驶证正面上传完毕", ShadowToast.getTextOfLatestToast());
        upload.vehicleFrontLayout.performClick();
        takePhoto(upload, "vehicle_front.png");
        TestSupport.idleUntil(() -> !upload.drivingLicenseFrontFileId.isEmpty(), 20000);
        // Recognising the vehicle licence photo fills the plate number.
        assertEquals("京A12345", upload.plateNumberEdit.getText().toString());
        upload.vehicleBackLayout.performClick();
        takePhoto(upload, "vehicle_back.png");
        TestSupport.idleUntil(() -> !upload.drivingLicenseBackFileId.isEmpty(), 20000);
        upload.driverLicenseFrontLayout.performClick();
        takePhoto(upload, "driver_license.png");
        TestSupport.idleUntil(() -> !upload.licenseFileId.isEmpty(), 20000);
        assertEquals("C1", upload.modelEdit.getText().toString());
        upload.colorLayout.performClick();
        pick(upload.colorDialog, R.id.gridDialogBtn, "蓝色");
        upload.limitDateText.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January and the field reads
        // 2030-01-15.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-01-15", upload.limitDateText.getText().toString());
        upload.nextButton.performClick();

        // Submitting finishes the screen once the server answers; login is the screen it starts
        // next.
        TestSupport.idleUntil(upload::isFinishing, 10000);
        assertEquals(LoginActivity.class.getName(),
                nextScreen(upload).getComponent().getClassName());
        BackendServer.Registration reg = server.registration(phone);
        assertEquals(0, reg.auth);
        Map<String, String> d = reg.data;
        assertEquals("driver", reg.type);
        assertEquals("张三", d.get("nickname"));
        assertEquals("110101199003071234", d.get("cardId"));
        assertEquals("京A12345", d.get("licensePlateNumber"));
        assertEquals("蓝色", d.get("truckColor"));
        // The test never enters truckRegisterDate on any screen; the value reaches the server
        // without being typed.
        assertEquals("2018-05-20", d.get("truckRegisterDate"));
        assertEquals("C1", d.get("allowType"));
        assertEquals("2030-01-15", d.get("termOfValidity"));
        assertEquals("个体司机", d.get("transportNature"));
        // The picker's length and types are stored apart: cargoLength is 9.6, and truckType keeps
        // its trailing comma.
        assertEquals("9.6", d.get("cargoLength"));
        assertEquals("厢式,", d.get("truckType"));
        // The ID card file ids the info screen received are carried through to the registration.
        assertEquals(info.idCardFrontId, d.get("cardRid"));
        assertEquals(info.idCardBackId, d.get("cardLid"));
        assertEquals(filesBefore + 5, server.uploadedFiles().size());
    }

    @Test
    public void idCardCaptureErrorsFillAndUploadNothing() {
        BackendServer server = TestSupport.server();
        TestSupport.signIn("13700000012", null);
        int filesBefore = server.uploadedFiles().size();
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
        // a photo without an ID card on it
        info.idCardFrontView.performClick();
        // A photo with no card on it fails recognition: a toast appears and the name stays empty.
        takePhoto(info, "vehicle_back.png");
        TestSupport.toastShown("身份证识别失败，请重试");
        assertEquals("", info.nameEdit.getText().toString());
        // the camera left without a photo: no message
        info.idCardFrontView.performClick();
        // Builds the capture screen by hand so that the camera's answer can be a cancel instead of
        // a photo.
        Intent started = nextScreen(info);
        Activity camera = Robolectric.buildActivity(classOf(started), started).setup().get();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        // A cancelled capture finishes the capture screen and adds no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // the card is read but the server refuses the photo as too large
        server.failNext("/file/upload", 413);
        info.idCardFrontView.performClick();
        takePhoto(info, "id_front.png");
        TestSupport.toastShown("图片过大，请裁剪后重新上传");
        assertEquals("张三", info.nameEdit.getText().toString());
        assertFalse(info.progressDialog.isShowing());
        assertEquals("", info.idCardFrontId);
        assertEquals(filesBefore, server.uploadedFiles().size());
    }

    @Test
    public void pickersKeepOneLengthUpToThreeTypesAndOneNature() {
        TestSupport.signIn("13700000013", null);
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
        info.carLengthLayout.performClick();
        // Of two lengths only the last one is kept. Of four types the last three are kept, so the
        // earliest tapped, 平板, is dropped.
        pick(info.carLengthPicker, R.id.driver_carDialogBtn, "4.2", "9.6", "平板", "高栏", "厢式", "集装箱");
        assertEquals("9.6", info.carLength);
        assertEquals("高栏,厢式,集装箱,", info.truckType);
        // the highlighted 高栏 cell reused for 面包车, as the grid does when it scrolls: grey, and a tap takes it
        TextView cell = (TextView) find(info.carLengthPicker.getWindow().getDecorView(), "高栏");
        info.carLengthPicker.carTypeAdapter.getView(8, (View) cell.getParent(), info.carLengthPicker.carTypeGrid);
        assertEquals("面包车", cell.getText().toString());
        assertEquals(0xff666666, cell.getCurrentTextColor());
        cell.performClick();
        // Tapping the rebound cell while three types are chosen drops the oldest, 高栏, leaving
        // "厢式,集装箱,面包车,".
        assertEquals("厢式,集装箱,面包车,", info.carLengthPicker.carTypeAdapter.getSelectedText());
        info.carPropertyLayout.performClick();
        // The nature grid keeps a single choice, so the last tapped, 车队长, wins.
        pick(info.carPropertyPicker, R.id.gridDialogBtn, "副驾", "车队长");
        assertEquals("车队长", info.carPropertyView.getText().toString());
    }

    /**
     * Takes the photo the screen asked for: opens the capture screen it started, writes the card image
     * where that screen's camera intent points (EXTRA_OUTPUT, resolved through the FileProvider paths) and
     * answers RESULT_OK; a capture screen that answers its caller (Baidu) has that answer delivered too.
     */
    static Activity takePhoto(Activity screen, String card) {
        // The intent the screen started names the capture screen, and building that screen makes
        // it start the camera intent.
        Intent started = nextScreen(screen);
        Activity camera = Robolectric.buildActivity(classOf(started), started).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is a path under app_pictures. The rest of that path is the file name
        // inside the app's external Pictures dir, so the copied image lands where the capture
        // screen reads it.
        assertTrue(out.toString(), out.getPath().startsWith("/app_pictures/"));
        File file = new File(screen.getExternalFilesDir("Pictures"), out.getPath().substring("/app_pictures/".length()));
        TestSupport.copy("/cards/" + card, file);
        // The result intent is empty because the photo already sits in the file.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // getResultIntent is null when the capture screen set no result, and then nothing is
        // delivered back to the screen.
        if (shadowOf(camera).getResultIntent() != null) {
            shadowOf(screen).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        }
        return camera;
    }

    /** The next activity started (in the whole app), skipping the system's permission requests; null if none. */
    static Intent nextScreen(Activity any) {
        Intent next;
        // Loops because several permission requests can sit ahead of the next screen intent in the
        // queue.
        do {
            next = shadowOf(any).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class the intent names so Robolectric can build it; a missing class fails
            // the test with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the grid items with these texts in a shown dialog, then its confirm button. */
    static void pick(Dialog dialog, int confirmId, String... items) {
        assertTrue(dialog.isShowing());
        // Idles first so the dialog's grid has laid out its items before find searches it.
        shadowOf(Looper.getMainLooper()).idle();
        for (String item : items) {
            View v = find(dialog.getWindow().getDecorView(), item);
            assertNotNull(item, v);
            v.performClick();
        }
        // The confirm button is pressed only after all the taps, so the dialog hands over the
        // final selection.
        dialog.findViewById(confirmId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the tree depth first for the first TextView whose text is exactly equal, buttons
     * included since Button extends TextView; it returns null if there is none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
