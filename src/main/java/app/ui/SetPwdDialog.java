/*
 * Shows one of two layouts on a transparent window, chosen by type. Type 0 shows dialog_setpwd
 * alone. Any other value shows dialog_notifysetpwd, exposes its OK button through okButton and
 * saves its checkbox state to PrefsStore on each toggle. Both layouts need a btn_cancel, which
 * just dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelnotra.app.R;

import app.common.PrefsStore;

public class SetPwdDialog extends Dialog {
    public Button okButton;
    public SetPwdDialog(Context context, int type) {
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
        // okButton is assigned only in the other branch, so for type 0 it stays null and callers
        // must not use it.
        if (type == 0) {
            setContentView(R.layout.dialog_setpwd);
        } else {
            setContentView(R.layout.dialog_notifysetpwd);
            okButton = (Button) findViewById(R.id.btn_ok);
            CheckBox notNotifyBox = (CheckBox)findViewById(R.id.checked_pwd_not_notify);
            notNotifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Written on each change, so the stored flag follows the box's latest state.
                    PrefsStore.getInstance().put("pwd_set_not_notify", checked);
                }

            });
        }
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
