package app.login.callback;

import com.pelnotra.app.module.login.CargerUploadActivity;

public class CargerUploadRetryRunnable implements Runnable {
	public final CargerOcrResultListener owner;

	public CargerUploadRetryRunnable(CargerOcrResultListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CargerUploadActivity.uploadImage(owner.activity,owner.imageFile);
	}

}
