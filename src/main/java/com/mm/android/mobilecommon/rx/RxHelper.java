package com.mm.android.mobilecommon.rx;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs a task on a worker thread and hands what it emits to the action on the main thread.
 */
public class RxHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> void execute(Action1<T> onNext, Observable.OnSubscribe<T> task) {
        Observable.create(task).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        })).subscribe(onNext, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
