/*
 * Builds a frameless invite-code dialog from R.layout.dialog_invitecode and exposes its text field
 * and OK button.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnotra.app.R;

/**
 * 邀请码输入框. The caller reads inviteEdit and sets the listener of okButton; cancel only closes.
 */
public class InviteCodeDialog extends Dialog {
    public EditText inviteEdit;
    public Button okButton;

    public InviteCodeDialog(Context context) {
        super(context);
        // Any failure while hiding the platform title divider is printed and ignored, so
        // construction still continues.
        try {
            int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDividerView = findViewById(titleDividerId);
            // When the divider is absent, the identifier lookup gives 0 and the view is null, so
            // nothing is recoloured.
            if (titleDividerView != null) {
                titleDividerView.setBackgroundColor(0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_invitecode);
        // These lookups need the content view set on the line above, or they return null.
        inviteEdit = (EditText) findViewById(R.id.invite_edit);
        okButton = (Button) findViewById(R.id.btn_ok);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
