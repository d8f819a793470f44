/*
 * Robolectric test of the phone-number appeal form on the verify screen. Submission is refused
 * until an ID card photo has been read, and the typed code must then match the card number.
 */
package com.pelnotra.app;

import android.view.View;

import com.pelnotra.app.module.login.VerifyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pelnotra.app.DriverRegistrationTest.takePhoto;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppealTest {

    @Test
    public void appealFormTakesIdCardAndCodesBeforeSubmit() {
        TestSupport.server();
        VerifyInfoActivity v = Robolectric.buildActivity(VerifyInfoActivity.class).setup().get();
        v.findViewById(R.id.verify_phone_appeal).performClick();
        assertEquals(View.VISIBLE, v.infoContainer.getVisibility());
        View submit = v.findViewById(R.id.submit_info);
        v.phoneCodeView.setText("137000");
        v.carNumView.setText("A12345");
        v.cardNumView.setText("071234");
        submit.performClick();
        // No ID card has been read yet, so the filled codes alone still count as incomplete.
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());

        v.idCardFrontView.performClick();
        takePhoto(v, "id_front.png");
        // Waits up to 20 s for the OCR of the photo to fill idNum.
        TestSupport.idleUntil(() -> v.idNum != null, 20000);
        assertEquals("110101199003071234", v.idNum);
        int toasts = ShadowToast.shownToastCount();
        submit.performClick();
        // An unchanged toast count shows that the submit passed validation, because 071234 is the
        // card number's last six digits.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // a code that is no part of the card's number, or one left unfinished
        v.cardNumView.setText("999999");
        submit.performClick();
        assertEquals("身份证校验失败，请重新上传", ShadowToast.getTextOfLatestToast());
        v.cardNumView.setText("07123");
        submit.performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
    }
}
