package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for jyn's VerificationCodeView (library not served here): a code-entry field. Each
 * change is reported through onTextChange, and onComplete follows once the code is complete. The
 * code length is the field's android:maxLength, 6 when the layout sets none.
 */
public class VerificationCodeView extends EditText {

    private static final int DEFAULT_LENGTH = 6;

    private OnCodeFinishListener onCodeFinishListener;
    private int codeLength = DEFAULT_LENGTH;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter.LengthFilter lengthFilter = null;
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                lengthFilter = (InputFilter.LengthFilter) filter;
            }
        }
        if (lengthFilter != null) {
            codeLength = lengthFilter.getMax();
        } else {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onCodeFinishListener == null) {
                    return;
                }
                String content = s.toString();
                onCodeFinishListener.onTextChange(VerificationCodeView.this, content);
                if (content.length() == codeLength) {
                    onCodeFinishListener.onComplete(VerificationCodeView.this, content);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    public interface OnCodeFinishListener {

        /** The text after each change. */
        void onTextChange(View view, String content);

        /** The whole code has been entered. */
        void onComplete(View view, String content);
    }
}
