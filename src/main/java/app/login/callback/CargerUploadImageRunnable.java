/*
 * Runnable that uploads the image file held by a CargerOcrResultListener, for that listener's
 * activity, through the static CargerUploadActivity.uploadImage.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerUploadActivity;

public class CargerUploadImageRunnable implements Runnable {
	public final CargerOcrResultListener owner;

	public CargerUploadImageRunnable(CargerOcrResultListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CargerUploadActivity.uploadImage(owner.activity,owner.imageFile);
	}

}
