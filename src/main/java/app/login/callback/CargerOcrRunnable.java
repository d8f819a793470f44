/*
 * Runs on a handler to upload an ID card image, taking the target activity and file from the given
 * OcrListener.
 */
package app.login.callback;

import com.pelnotra.app.module.login.CargerInfoActivity;

public class CargerOcrRunnable implements Runnable {
	public final CargerInfoActivity.OcrListener wrapper;

	public CargerOcrRunnable(CargerInfoActivity.OcrListener wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		CargerInfoActivity.uploadIdCardImage(wrapper.activity, wrapper.imageFile);
	}

}
