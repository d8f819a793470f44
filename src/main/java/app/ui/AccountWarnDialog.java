/*
 * Shows a confirmation dialog that names the current user's phone number, read from
 * UserSessionCache. Cancel just closes it. OK closes it, shows a CheckDialog for one or two
 * seconds, then closes that and forwards the original click to okListener. Callers set okListener,
 * and may use okButton and phoneText, after construction.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnotra.app.R;

import app.common.UserSessionCache;

public class AccountWarnDialog extends Dialog {
    public Button okButton;
    public TextView phoneText;
    public View.OnClickListener okListener;

    public AccountWarnDialog(Context context) {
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
        // Zero is a fully transparent colour, so no default window background is drawn behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_accountwarn);
       okButton = (Button) findViewById(R.id.btn_ok);
        phoneText = (TextView) findViewById(R.id.tx_phone);
        // The phone number is read once, here, so the session cache must already hold user info
        // when the dialog is built.
        phoneText.setText("即将对"+ UserSessionCache.getInstance().getUserInfo().getPhone()+"进行安全检查");

        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
                final CheckDialog pd = new CheckDialog(context);
                pd.show();
                // Math.random()*2 lies in [0,2), so the cast gives 0 or 1 and the delay is 1000 or
                // 2000 ms. okListener is read only when the delay ends, so it can be assigned
                // after construction. A no-argument Handler posts to the looper of the thread
                // running this click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        if (okListener != null) {
                            okListener.onClick(view);
                        }
                    }
                }, 1000 * (1+(int)(Math.random()*2)));
            }
        });
    }
}
