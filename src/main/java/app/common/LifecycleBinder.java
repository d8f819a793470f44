package app.common;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import base.core.android.app.util.AppUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One subject, reached through SingletonHolder, carries every event. Each subscriber picks events
 * by class and is bound to a lifecycle owner.
 */
public class LifecycleBinder {

    public final f.a.r.a<Object> subject;

    private LifecycleBinder() {
        // serialized publish processor
        f.a.r.a processor = new f.a.r.b<>();
        // Wraps only when the processor is not already of the wrapper type, so it is never wrapped
        // twice.
        subject = !(processor instanceof f.a.r.c_2) ? new f.a.r.c_2<>(processor) : processor;
    }

    /**
     * Events of the given class pass until untilEventFlowable emits, which is driven by
     * lifecycleOwner's events.
     */
    public <T> f.a.c_2<T> observeOfType(d.n.i_2 lifecycleOwner, Class<T> subscriber) {
        AndroidLifecycle lifecycle = new AndroidLifecycle(lifecycleOwner);
        f.a.r.a<Object> processor = this.subject;

        // keep only events of the requested class and cast them
        f.a.p.b.b.a(subscriber, "clazz is null");
        f.a.p.b.a.c_2 classFilter = new f.a.p.b.a.c_2<>(subscriber);
        f.a.p.b.b.a(classFilter, "predicate is null");
        f.a.p.e.a.b filtered = new f.a.p.e.a.b<>(processor, classFilter);
        f.a.p.b.b.a(subscriber, "clazz is null");
        f.a.p.b.a.b castToClass = new f.a.p.b.a.b<>(subscriber);
        f.a.p.b.b.a(castToClass, "mapper is null");
        f.a.p.e.a.e_2 ofType = new f.a.p.e.a.e_2<>(filtered, castToClass);

        // stream that emits once the lifecycle reaches the event corresponding to the current one
        f.a.t.a<d.n.e_2.a> lifecycleEvents = lifecycle.a_4;
        f.a.o.d_2 correspondingEvents = e.l.a.a.a.a_4;
        AppUtils.checkNotNull(lifecycleEvents, "lifecycle == null");
        AppUtils.checkNotNull(correspondingEvents, "correspondingEvents == null");
        AtomicReference reference = new AtomicReference<>();
        f.a.p.e.b.j_2.c_2 publishSource = new f.a.p.e.b.j_2.c_2<>(reference);
        f.a.p.e.b.j_2 published = new f.a.p.e.b.j_2(publishSource, lifecycleEvents, reference);
        f.a.p.e.b.k_2 shared = new f.a.p.e.b.k_2<>(published);
        // firstEvent maps the first lifecycle event to its end event, and laterEvents carries the
        // rest. Both read the one shared source, so the lifecycle is subscribed once.
        f.a.p.e.b.p firstEvent = new f.a.p.e.b.p<>(shared, 1L);
        f.a.p.b.b.a(correspondingEvents, "mapper is null");
        f.a.p.e.b.g_2 endEvent = new f.a.p.e.b.g_2<>(firstEvent, correspondingEvents);
        f.a.p.e.b.n laterEvents = new f.a.p.e.b.n<>(shared, 1L);
        e.l.b.c_2 eventComparator = new e.l.b.c_2();
        f.a.p.b.b.a(endEvent, "source1 is null");
        f.a.p.b.b.a(laterEvents, "source2 is null");
        f.a.p.b.b.a(eventComparator, "f is null");
        f.a.p.b.a.a_2 combiner = new f.a.p.b.a.a_2<>(eventComparator);
        int bufferSize = f.a.c_2.a_4;
        f.a.g_2[] sources = {endEvent, laterEvents};
        f.a.p.b.b.a(sources, "sources is null");
        f.a.p.b.b.a(combiner, "combiner is null");
        f.a.p.b.b.b(bufferSize, "bufferSize");
        // Two sources share the buffer, sized as bufferSize << 1. For example, 64 becomes 128.
        f.a.p.e.b.b combined = new f.a.p.e.b.b<>(sources, null, combiner, bufferSize << 1, false);
        f.a.o.d_2 valueSupplier = e.l.b.a.a;
        f.a.p.b.b.a(valueSupplier, "valueSupplier is null");
        f.a.p.e.b.i_2 errorHandled = new f.a.p.e.b.i_2<>(combined, valueSupplier);
        f.a.o.e_2 predicate = e.l.b.a.b;
        f.a.p.b.b.a(predicate, "predicate is null");
        f.a.f_2 untilEvent = new f.a.p.e.b.d_2<>(errorHandled, predicate);
        AppUtils.checkNotNull(untilEvent, "observable == null");
        // Under backpressure only the newest pending stop signal is kept.
        f.a.c_2 untilEventFlowable = untilEvent.g(f.a.a.LATEST);
        f.a.p.b.b.a(untilEventFlowable, "other is null");
        // Passes ofType items until untilEventFlowable emits.
        return new f.a.p.e.a.l<>(ofType, untilEventFlowable);
    }

    public static class SingletonHolder {
        public static final LifecycleBinder INSTANCE = new LifecycleBinder();
    }

}
