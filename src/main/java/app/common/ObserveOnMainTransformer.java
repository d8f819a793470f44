package app.common;

/**
 *
 * RxJava 切换到主线程
 */


public final class ObserveOnMainTransformer implements f.a.h_2 {

    @Override
    public f.a.g_2 a(f.a.f_2 upstream) {
        f.a.j_2 subscribeScheduler = f.a.s.a.a_4;
        f.a.p.b.b.a(subscribeScheduler, "scheduler is null");
        // Upstream work runs on subscribeScheduler, and items are handed to mainScheduler through
        // a queue of bufferSize.
        f.a.p.e.b.o subscribedOn = new f.a.p.e.b.o<>(upstream, subscribeScheduler);
        f.a.j_2 mainScheduler = f.a.l.a.a.a();
        int bufferSize = f.a.c_2.a_4;
        f.a.p.b.b.a(mainScheduler, "scheduler is null");
        f.a.p.b.b.b(bufferSize, "bufferSize");
        return new f.a.p.e.b.h_2<>(subscribedOn, mainScheduler, false, bufferSize);
    }
}
