/*
 * Applies a picker confirmation to CompanyInfoActivity by posting a runnable on the activity
 * handler that writes the chosen text into companyNatureText; the value argument is ignored.
 */
package app.login.callback;

import app.ui.CarSelectListener;
import com.pelnotra.app.module.login.CompanyInfoActivity;

public class CompanyNatureTextListener implements CarSelectListener {
    public final CompanyInfoActivity activity;

    public CompanyNatureTextListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(final String text, String value) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.companyNatureText.setText(text);
            }
        });
    }
}
