/*
 * Fills the license number field with the recognised certificate number and shows a toast asking
 * the user to verify it before continuing.
 */
package app.login.callback;

import app.common.ToastUtils;

public class CargerLicenseHintRunnable implements Runnable {
	public final CargerOcrResultListener owner;
	public final String text;

	public CargerLicenseHintRunnable(CargerOcrResultListener owner,String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		owner.activity.licenseIdEdit.setText(text);
		ToastUtils.showShortToast("请检查营业执照号是否正确,如有疑问请联系我们");
	}
}
