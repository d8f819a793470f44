package app.login.callback;

import com.pelnotra.app.module.login.CompanyUploadActivity;

public class CompanyUploadRefreshRunnable implements Runnable {
    public final IdCardOcrListener owner;

    public CompanyUploadRefreshRunnable(IdCardOcrListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Uploads the image file held by the OCR listener for that listener's activity.
        CompanyUploadActivity.uploadImage(owner.activity,owner.imageFile);
    }
}
