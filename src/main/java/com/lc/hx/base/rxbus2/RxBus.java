/*
 * Routes every posted object through one shared subject. register scans a subscriber's classes for
 * @Subscribe methods and gives each one a filtered, scheduled subscription, kept per subscriber in
 * a map until unregister disposes them. register and unregister are synchronized on the bus, while
 * post is not. Events posted before an object registers never reach it.
 */
package com.lc.hx.base.rxbus2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：register(obj) 订阅 obj 中标注 {@link Subscribe} 的方法，post(event) 按参数类型分发。
 */
public class RxBus {
    private static volatile RxBus instance;

    /**
     * toSerialized lets post be called from several threads at once; a PublishSubject keeps no
     * past events.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /** 每个已注册对象的订阅 */
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) instance = new RxBus();
            }
        }
        return instance;
    }

    /** 发送事件 */
    public void post(Object event) {
        bus.onNext(event);
    }

    /** 注册订阅者：其每个 @Subscribe 方法接收与参数类型相符的事件 */
    public synchronized void register(final Object subscriber) {
        // A second register for the same object does nothing, so no method gets each event twice;
        // null is ignored.
        if (subscriber == null || subscriptions.containsKey(subscriber)) return;
        CompositeDisposable disposables = new CompositeDisposable();
        // The app's own classes only: the framework's declare no subscriber methods.
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1) continue;
                // Lets private and package methods be invoked as well as public ones.
                method.setAccessible(true);
                final Class<?> eventType = method.getParameterTypes()[0];
                disposables.add(bus.filter(new Predicate<Object>() {
                    @Override public boolean test(Object o) {
                        // isInstance also matches subclasses, so one event reaches every method
                        // whose parameter type it is or extends, in every registered object.
                        return eventType.isInstance(o);
                    }
                }).observeOn(scheduler(subscribe.threadMode())).subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        try {
                            method.invoke(subscriber, o);
                        } catch (InvocationTargetException e) {
                            // An exception thrown by the subscriber method is printed rather than
                            // passed on, so the subscription stays alive for later events.
                            e.getCause().printStackTrace();
                        }
                    }
                }));
            }
        }
        subscriptions.put(subscriber, disposables);
    }

    /** 注销订阅者 */
    public synchronized void unregister(Object subscriber) {
        // Disposing stops all of the object's methods at once; an object that was never registered
        // is ignored.
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) disposables.dispose();
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }

    private static Scheduler scheduler(ThreadMode mode) {
        switch (mode) {
            case MAIN: return AndroidSchedulers.mainThread();
            case NEW_THREAD: return Schedulers.newThread();
            // Any other mode, including the default CURRENT_THREAD, uses trampoline, so the method
            // runs on the thread that called post.
            default: return Schedulers.trampoline();
        }
    }
}
