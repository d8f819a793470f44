/*
 * Shows one of three agreement pages in a WebView, or a contact text, chosen by the intent's int
 * extra "type". Types 1, 2 and 3 load a page and set its title, and 1 is also used when the extra
 * is missing. Type 4 hides the WebView and shows the two text views with the fields below. Any
 * other value leaves the WebView blank and the title unset.
 */
package com.pelnotra.app.module.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.app.R;

import app.upload.BaseActivity;
import app.util.AppUtils;

public class UserProtocalActivity extends BaseActivity {
    public WebView webView;
    public TextView titleView;
    public ImageView backButton;

    /**
     * Shown only for type 4, in the user_hintext view.
     */
    public String hintText = "如有任何意见和建议，欢迎致电联系和邮件反馈。";
    /**
     * Two lines split by the newline. Shown only for type 4, in the user_hintextphone view.
     */
    public String contactInfo = "联系电话：13000000000  " + "\n" + "联系邮箱：support@mail.example";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_userprotocal);

        AppUtils.initStatusBar(this);
        AppUtils.setupStatusBar(this);
        AppUtils.fitToolbar(this, findViewById(R.id.tool_bar));
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.common_toolbar_title);
        backButton = findViewById(R.id.common_toolbar_back);
        // Each branch reads the extra again with the same default of 1, so a missing extra always
        // opens the user agreement.
        if (getIntent().getIntExtra("type", 1) == 1) {
            webView.loadUrl("http://app.develop.cargohub.example:9999/static/h5/agreement/agreement_user.html");
            titleView.setText("用户协议");
        } else if (getIntent().getIntExtra("type", 1) == 2) {
            webView.loadUrl("http://app.develop.cargohub.example:9999/static/h5/agreement/agreement_privacy.html");
            titleView.setText("隐私政策");
        } else if (getIntent().getIntExtra("type", 1) == 3) {
            webView.loadUrl("http://app.develop.cargohub.example:9999/static/h5/agreement/agreement_carriage_goods.html");
            titleView.setText("货运协议");
        } else if (getIntent().getIntExtra("type", 1) == 4) {
            webView.setVisibility(View.GONE);
            TextView phoneView = findViewById(R.id.user_hintextphone);
            phoneView.setVisibility(View.VISIBLE);
            // setTextSize with a bare float uses sp, so the text scales with the user's font
            // setting.
            phoneView.setTextSize(20);
            phoneView.setText(contactInfo);
            // No extra spacing, with a 1.5 multiplier, spreads the two contact lines apart.
            phoneView.setLineSpacing(0, 1.5f);
            TextView hintView = findViewById(R.id.user_hintext);
            hintView.setVisibility(View.VISIBLE);
            hintView.setTextSize(20);
            hintView.setText(hintText);
            titleView.setText("联系我们");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
