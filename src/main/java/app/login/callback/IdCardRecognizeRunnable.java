/*
 * Runnable that uploads the file held by a CompanyInfoIdCardTask through
 * CompanyInfoActivity.uploadImage, using the task's activity, on whichever thread runs it.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyInfoActivity;
import com.pelnotra.app.module.login.CompanyInfoActivity.CompanyInfoIdCardTask;

public class IdCardRecognizeRunnable implements Runnable {
    public final CompanyInfoIdCardTask callback;

    public IdCardRecognizeRunnable(CompanyInfoIdCardTask callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CompanyInfoActivity.uploadImage(callback.activity, callback.file);
    }
}
