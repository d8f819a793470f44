/*
 * Runnable posted by CompanyLicenseOcrListener that writes the recognised number into
 * licenseIdEdit and shows the same check-the-number toast as LicenseNumberHintShower.
 */
package app.login.callback;

import app.common.ToastUtils;

public class LicenseNumberSetter implements Runnable {
    public final CompanyLicenseOcrListener owner;
    public final String text;

    public LicenseNumberSetter(CompanyLicenseOcrListener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.activity.licenseIdEdit.setText(text);

        ToastUtils.showShortToast("请检查营业执照号是否正确,如有疑问请联系我们");
    }
}
