/*
 * Keeps a set of observers and passes each event code with its data to every observer whose
 * interest accepts that code. All set access locks on the set itself. interest is checked on the
 * calling thread, while onUpdate is posted to the main looper, so it runs later on the main
 * thread, after update has returned. The same data object reaches every matching observer.
 */
package com.welrivo.api.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseObservable {

    /**
     * A HashSet, so duplicates are judged by the observers' equals and hashCode.
     */
    private Set<BaseObserver> mObservers;

    public BaseObservable() {
        mObservers = new HashSet<BaseObserver>();
    }

    /**
     * 注册 已经注册的不重复注册
     *
     * @param observer
     */
    public void register(BaseObserver observer) {
        synchronized (mObservers) {
            // A null observer is ignored, and a second register of an equal observer is a no-op.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 反注册
     *
     * @param observer
     */
    public void unregister(BaseObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * 所有注册监听对象均会在主线程中收到更新
     *
     * @param what
     * @param data
     */
    public void update(final int what, final Object data) {
        // A quick exit without a lock when nobody is registered.
        if (observerCount() == 0) {
            return;
        }

        synchronized (mObservers) {
            Iterator<BaseObserver> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                final BaseObserver observer = iterator.next();
                if (observer.interest(what)) {
                    // The post is asynchronous, so an observer removed after this point still gets
                    // this update.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            observer.onUpdate(what, data);
                        }
                    });
                }
            }
        }
    }

    public int observerCount() {
        synchronized (mObservers) {
            return mObservers.size();
        }
    }
}
