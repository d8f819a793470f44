/*
 * Tests registration: RegistActivity's three role buttons and the info and upload forms for cargo
 * owners and companies. Each form is clicked through its checks one field at a time while the
 * latest toast is asserted. Photo uploads and automatic recognition fail, so each flow stops
 * before anything is registered. The upload screens are built directly from uploadIntent(), and
 * the ID number is checked to stay out of the log.
 */
package com.pelnotra.app;

import android.app.Activity;
import android.content.Intent;

import com.pelnotra.app.module.login.CargerInfoActivity;
import com.pelnotra.app.module.login.CargerUploadActivity;
import com.pelnotra.app.module.login.CompanyInfoActivity;
import com.pelnotra.app.module.login.CompanyUploadActivity;
import com.pelnotra.app.module.login.DriverInfoActivity;
import com.pelnotra.app.module.login.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.UserSessionCache;

import static com.pelnotra.app.DriverRegistrationTest.nextScreen;
import static com.pelnotra.app.DriverRegistrationTest.pick;
import static com.pelnotra.app.DriverRegistrationTest.takePhoto;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void rolePickerOpensEachInfoScreenWithItsUserType() {
        // A null type: a signed-in phone with no role yet.
        TestSupport.signIn("13700000021", null);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.driverButton.performClick();
        // Driver sets user type 2, carger 1 and company 3 in the cached user.
        assertOpened(regist, DriverInfoActivity.class, 2);
        regist.cargerButton.performClick();
        assertOpened(regist, CargerInfoActivity.class, 1);
        regist.companyButton.performClick();
        assertOpened(regist, CompanyInfoActivity.class, 3);
    }

    private static void assertOpened(Activity from, Class<?> screen, int userType) {
        assertEquals(screen.getName(), nextScreen(from).getComponent().getClassName());
        assertEquals(userType, UserSessionCache.getInstance().getUserInfo().getUserType());
    }

    @Test
    public void cargoOwnerFormStopsAtBaiduLicenceCheck() {
        String phone = "13700000022";
        TestSupport.signIn(phone, null);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.cargerButton.performClick();
        CargerInfoActivity info = Robolectric.buildActivity(CargerInfoActivity.class,
                nextScreen(regist)).setup().get();
        // Checks run in a fixed order, name, ID number, company nature, then ID front, and each
        // click stops at the first gap.
        info.nextButton.performClick();
        assertToast("请确保姓名填写完毕");
        info.idCardFrontView.performClick();
        // The photo upload fails with a toast and fills in no name.
        takePhoto(info, "id_front.png");
        TestSupport.toastShown("上传图片失败，请重试");
        assertEquals("", info.nameEdit.getText().toString());
        info.nameEdit.setText("张三");
        info.nextButton.performClick();
        assertToast("请确保身份证号码填写完毕");
        info.idCardNumEdit.setText("110101199003071234");
        info.nextButton.performClick();
        assertToast("请确保公司性质填写完毕");
        info.companyProLayout.performClick();
        pick(info.optionPicker, R.id.gridDialogBtn, "上市");
        // The picked nature shows in carProperTv.
        assertEquals("上市", info.carProperTv.getText().toString());
        info.nextButton.performClick();
        assertToast("请确保身份证正面上传完毕");
        // Every field is filled but the ID front is still missing, so no screen opens.
        assertNull(nextScreen(info));
        assertFalse(TestSupport.logged("110101199003071234"));   // the ID number stays out of the crash-report log

        // the upload screen as the info screen opens it
        CargerUploadActivity upload = Robolectric.buildActivity(CargerUploadActivity.class, uploadIntent(CargerUploadActivity.class))
                .setup().get();
        // Recognising the licence front fails with a toast and opens no screen.
        upload.frontLayout.performClick();
        assertToast("自动识别，加载失败");
        assertNull(nextScreen(upload));
        upload.companyNameEdit.setText("顺达物流");
        upload.finishButton.performClick();
        // The upload screen checks the licence number, then the licence image.
        assertToast("请确保营业执照号码填写完毕");
        upload.licenseIdEdit.setText("91110000600001760P");
        upload.finishButton.performClick();
        assertToast("请确保营业执照上传完毕");
        // Nothing reached the server for this phone.
        assertNull(TestSupport.server().registration(phone));
    }

    @Test
    public void companyFormStopsAtBaiduLicenceCheck() {
        String phone = "13700000023";
        TestSupport.signIn(phone, null);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.companyButton.performClick();
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class,
                nextScreen(regist)).setup().get();
        // The back of the ID this time, and its upload fails the same way.
        info.idCardBackImage.performClick();
        takePhoto(info, "id_back.png");
        TestSupport.toastShown("上传图片失败，请重试");
        info.nameEdit.setText("张三");
        info.idNumberEdit.setText("110101199003071234");
        info.nextButton.performClick();
        // Name and ID number pass, so company nature is the first gap.
        assertToast("请确保公司性质填写完毕");
        info.companyNatureLayout.performClick();
        pick(info.companyNaturePicker, R.id.gridDialogBtn, "私营");
        assertEquals("私营", info.companyNatureText.getText().toString());
        info.nextButton.performClick();
        assertToast("请确保身份证正面上传完毕");
        assertNull(nextScreen(info));
        assertFalse(TestSupport.logged("110101199003071234"));

        CompanyUploadActivity upload = Robolectric.buildActivity(CompanyUploadActivity.class, uploadIntent(CompanyUploadActivity.class))
                .setup().get();
        upload.frontUploadLayout.performClick();
        assertToast("自动识别，加载失败");
        assertNull(nextScreen(upload));
        upload.companyNameEdit.setText("顺达物流");
        upload.finishButton.performClick();
        // The sub-company name is checked before the licence fields.
        assertToast("请确保子公司名称填写完毕");
        upload.subCompanyNameEdit.setText("北京分公司");
        upload.departmentEdit.setText("运营部");
        upload.jobNumEdit.setText("A001");
        upload.licenseIdEdit.setText("91110000600001760P");
        upload.finishButton.performClick();
        assertToast("请确保营业执照上传完毕");
        assertNull(TestSupport.server().registration(phone));
    }

    private static Intent uploadIntent(Class<?> screen) {
        // Sets name, companyNature and cardId, plus cardLid and cardRid as l1 and r1; the same
        // intent serves both upload screens.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", "张三")
                .putExtra("companyNature", "私营").putExtra("cardId", "110101199003071234")
                .putExtra("cardLid", "l1").putExtra("cardRid", "r1");
    }

    private static void assertToast(String text) {
        // Compares with the latest toast at once, without waiting for one.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
