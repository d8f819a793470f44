package app.login.callback;

import com.pelnotra.app.bean.RegistEvent;
import com.pelnotra.app.module.login.LoginActivity;

import app.common.ToastUtils;

import f.a.o.c_2;

/**
 * Only shows a toast. The login screen stays open and the event contents are not used.
 */
public class LoginRegistEventListener implements c_2<RegistEvent> {

    public final LoginActivity activity;

    public LoginRegistEventListener(LoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void b(RegistEvent registEvent) {
        ToastUtils.showShortToast("提交成功，等待审核");
    }
}
