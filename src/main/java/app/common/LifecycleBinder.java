/*
 * Works as a process-wide event bus. Any code can push objects into `subject`, and `observeOfType`
 * gives a caller a typed stream of them. That stream completes when the owner's lifecycle reaches
 * the end event that matches the state current at the call. The end event is chosen through
 * `CORRESPONDING_EVENTS`, and the one shared instance is created in `SingletonHolder` behind the
 * private constructor.
 */
package app.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.OutsideLifecycleException;
import com.trello.rxlifecycle3.internal.Preconditions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class LifecycleBinder {

    /**
     * Serialized, so several threads may emit into it at once. Being a publish processor, it only
     * delivers items sent after a subscriber has subscribed, with no replay.
     */
    public final FlowableProcessor<Object> subject;

    /** 生命周期事件 -> 对应的结束事件（同 RxLifecycleAndroidLifecycle） */
    private static final Function<Lifecycle.Event, Lifecycle.Event> CORRESPONDING_EVENTS = lastEvent -> {
        switch (lastEvent) {
            // For example, a call made during `ON_RESUME` ends the stream at `ON_PAUSE`, and a
            // call during `ON_START` ends it at `ON_STOP`.
            case ON_CREATE: return Lifecycle.Event.ON_DESTROY;
            case ON_START: return Lifecycle.Event.ON_STOP;
            case ON_RESUME: return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE: return Lifecycle.Event.ON_STOP;
            case ON_STOP: return Lifecycle.Event.ON_DESTROY;
            // This exception is not surfaced to the caller: `observeOfType` turns it into an
            // immediate completion.
            case ON_DESTROY: throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
            default: throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
        }
    };

    private LifecycleBinder() {
        // serialized publish processor
        FlowableProcessor<Object> processor = PublishProcessor.create();
        subject = processor.toSerialized();
    }

    public <T> Flowable<T> observeOfType(LifecycleOwner lifecycleOwner, Class<T> eventType) {
        LifecycleProvider<Lifecycle.Event> lifecycle = AndroidLifecycle.createLifecycleProvider(lifecycleOwner);
        FlowableProcessor<Object> processor = this.subject;

        // keep only events of the requested class and cast them
        Flowable<T> ofType = processor.ofType(eventType);

        // stream that emits once the lifecycle reaches the event corresponding to the current one
        Observable<Lifecycle.Event> lifecycleEvents = lifecycle.lifecycle();
        Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents = CORRESPONDING_EVENTS;
        Preconditions.checkNotNull(lifecycleEvents, "lifecycle == null");
        Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");
        // Connected now, on the calling thread, and replaying from here, so the first event is the one current at
        // this call (ON_CREATE in onCreate), however late another thread subscribes.
        Observable<Lifecycle.Event> shared = lifecycleEvents.replay().autoConnect(0);
        // `endEvent` reads the first replayed event and maps it to its end event. `laterEvents`
        // skips that first event, so the state at bind time can never itself end the stream.
        Observable<Lifecycle.Event> endEvent = shared.take(1).map(correspondingEvents);
        Observable<Lifecycle.Event> laterEvents = shared.skip(1);
        BiFunction<Lifecycle.Event, Lifecycle.Event, Boolean> eventComparator =
                (bindUntilEvent, lifecycleEvent) -> lifecycleEvent.equals(bindUntilEvent);
        // Emits `true` only when a later event equals the end event. For example, first
        // `ON_RESUME` maps to `ON_PAUSE`, and a later `ON_PAUSE` yields `true`.
        Observable<Boolean> combined = Observable.combineLatest(endEvent, laterEvents, eventComparator);
        Function<Throwable, Boolean> valueSupplier = throwable -> {
            // Binding after `ON_DESTROY` becomes `true` here, so the typed stream finishes at
            // once. Any other error is rethrown.
            if (throwable instanceof OutsideLifecycleException) return true;
            throw Exceptions.propagate(throwable);
        };
        Observable<Boolean> errorHandled = combined.onErrorReturn(valueSupplier);
        Predicate<Boolean> predicate = shouldComplete -> shouldComplete;
        Observable<Boolean> untilEvent = errorHandled.filter(predicate);
        Preconditions.checkNotNull(untilEvent, "observable == null");
        // `LATEST` is enough, since the first `true` that gets through ends everything.
        Flowable<Boolean> untilEventFlowable = untilEvent.toFlowable(BackpressureStrategy.LATEST);
        // `takeUntil` completes the typed stream at the first `true` and cancels its subscription
        // to the processor.
        return ofType.takeUntil(untilEventFlowable);
    }

    public static class SingletonHolder {
        public static final LifecycleBinder INSTANCE = new LifecycleBinder();
    }

}
