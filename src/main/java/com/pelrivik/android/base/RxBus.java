/*
 * Process-wide event bus built on a serialized PublishProcessor and shared through a lazily
 * created singleton, which all three accessors return. Subscribers select events with ofType, so
 * they also receive subclasses of the requested type. Sticky events are kept, one per exact class,
 * and handed to subscribers that come through observeSticky until they are removed.
 */
package com.pelrivik.android.base;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    /**
     * Serialized so that onNext calls from several threads are delivered one at a time.
     */
    private final FlowableProcessor<Object> bus;
    private final Map<Class<?>, Object> stickyEvents;

    public static class RxBusHolder {
        final static RxBus instance = new RxBus();
    }

    private RxBus() {
        stickyEvents = new ConcurrentHashMap<>();
        bus = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance() {
        return RxBusHolder.instance;
    }

    public static RxBus getDefault() {
        return RxBusHolder.instance;
    }

    public static RxBus instance() {
        return RxBusHolder.instance;
    }

    public <T> Flowable<T> observe(final Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Flowable<T> toObservable(Class<T> eventType) {
        return observe(eventType);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return observe(eventType);
    }

    /**
     * 发送对象消息到观察者
     */
    public void post(Object object){
        // Events posted while nobody is subscribed are dropped; only sticky events outlive that
        // case.
        synchronized (RxBus.class) {
            if (hasSubscribers()) {
                bus.onNext(object);
            }
        }
    }

    /**
     * 订阅粘性消息，已有的粘性消息会先发送给观察者
     */
    public <T> Flowable<T> observeSticky(final Class<T> eventType) {
        synchronized (stickyEvents) {
            // The stored event is read when this method is called, not when the Flowable is
            // subscribed, and each subscriber to the returned Flowable receives it once.
            Flowable<T> observable = bus.ofType(eventType);
            final Object event = stickyEvents.get(eventType);
            if (event != null) {
                return observable.mergeWith(new SingleSource<T>() {
                    @Override
                    public void subscribe(SingleObserver<? super T> observer) {
                        observer.onSuccess(eventType.cast(event));
                    }
                });

            } else {
                return observable;
            }
        }
    }

    /**
     * 发送对象粘性消息
     */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // Keyed by the exact runtime class: a posted String is found by
            // observeSticky(String.class) but not by observeSticky(Object.class). A newer event of
            // the same class replaces the older one.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public boolean hasSubscribers(){
        return bus.hasSubscribers();
    }

    public <T> Flowable<T> toObservableSticky(Class<T> eventType) {
        return observeSticky(eventType);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return removeSticky(eventType);
    }

    public <T>T removeSticky(Class<T> eventType) {
        synchronized (stickyEvents) {
            // Returns the removed event, or null if none was stored.
            return eventType.cast(stickyEvents.remove(eventType));
        }
    }
}
