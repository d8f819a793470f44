/*
 * Posted by CompanyLicenseOcrListener to the activity handler, it uploads that listener's image
 * file through CompanyUploadActivity.uploadImage on the handler's thread.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CompanyUploadActivity;

public class CompanyUploadImageRunnable implements Runnable {
    public final CompanyLicenseOcrListener owner;

    public CompanyUploadImageRunnable(CompanyLicenseOcrListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CompanyUploadActivity.uploadImage(owner.activity,owner.imageFile);
    }
}
