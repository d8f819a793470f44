/*
 * Dispatches lifecycle events to ApplicationObserver for the androidx generated-adapter mechanism.
 * ON_STOP calls onStop and ON_RESUME calls onResume. Any other event, and any onAny call, does
 * nothing.
 */
package com.pelnotra.app.env;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplicationObserver_LifecycleAdapter implements GeneratedAdapter {
    public final ApplicationObserver observer;

    public ApplicationObserver_LifecycleAdapter(ApplicationObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a MethodCallsLogger is given, approveCall blocks a second call to the same
            // method within one dispatch.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                observer.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
    }
}
