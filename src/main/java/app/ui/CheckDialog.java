/*
 * A plain dialog on a transparent window that shows the dialog_check layout; AccountWarnDialog
 * shows it for a timed pause and dismisses it itself.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pelnotra.app.R;

public class CheckDialog extends Dialog {
   public CheckDialog(Context context) {
        super(context);
        try {
            int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDividerView = findViewById(titleDividerId);
            if (titleDividerView != null) {
                titleDividerView.setBackgroundColor(0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_check);

        // Outside touches are ignored, so only code or the back key close it while the pause runs.
        setCanceledOnTouchOutside(false);
    }
}
