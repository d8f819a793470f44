/*
 * Shows a toast saying the submission succeeded and is awaiting review each time a RegistEvent
 * reaches this Consumer.
 */
package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.LoginActivity;

import app.common.ToastUtils;

import io.reactivex.functions.Consumer;

public class LoginRegistEventListener implements Consumer<RegistEvent> {

    public final LoginActivity activity;

    public LoginRegistEventListener(LoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void accept(RegistEvent registEvent) {
        ToastUtils.showShortToast("提交成功，等待审核");
    }
}
