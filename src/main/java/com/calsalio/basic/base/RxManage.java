/*
 * Wraps the RxBus singleton with a CompositeSubscription. on subscribes an action on the main
 * thread and remembers its subject per event name. clear unsubscribes those subscriptions and
 * removes the remembered subjects from RxBus. register leaves its subscription outside the
 * composite, so only unregister, which drops the tag's whole subject list from RxBus, stops its
 * delivery.
 */
package com.calsalio.basic.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RxManage {

    public          RxBus                   mRxBus      = RxBus.$();
    /**
     * Event name to the last subject on made for it; a second on with the same name replaces the
     * entry, so clear unregisters only the newer subject.
     */
    private Map<String, Observable<?>> mObservables = new HashMap<>();
    private CompositeSubscription                    mCompositeSubscription;
    private static  RxManage                           instance;

    public static  RxManage getInstance(){
        if (instance == null) {
            synchronized (RxManage.class) {
                if (instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }


    /**
     * Public, so besides the shared getInstance object each owner can keep its own set of
     * subscriptions to clear.
     */
    public RxManage(){
        mCompositeSubscription = new CompositeSubscription();
    }

    public void add(Subscription m){
        mCompositeSubscription.add(m);
    }

    public void clear(){
        // Clearing unsubscribes the current subscriptions but keeps the composite usable, so on
        // and add still work after clear.
        mCompositeSubscription.clear();// 取消订阅

        // 解除观察者
        Iterator<Map.Entry<String, Observable<?>>> iterator = mObservables.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Observable<?>> next =  iterator.next();
            // Removes each remembered subject from RxBus's tag list so later posts skip it.
            mRxBus.unregister(next.getKey(),next.getValue());
        }

        mCompositeSubscription.clear();
    }

    public void  del(Subscription subscription){
        mCompositeSubscription.remove(subscription);
    }

    public  void on(String eventName, Action1<Object> action1){
        // RxBus.register(tag) returns a subject with no subscriber yet, so subscribing here is
        // what delivers events.
        Observable<?> observable = mRxBus.register(eventName);
        mObservables.put(eventName,observable);

        Subscription subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
        // Being in the composite is what lets clear or del cancel this subscription.
        mCompositeSubscription.add(subscription);
    }

    public void post(Object tag,Object content){
        mRxBus.post(tag,content);
    }

    /**
     * Callback of register(String, RxCallBack): gets each event posted under the name.
     */
    public interface RxCallBack<T> {
        void onRxResult(T t);
    }

    public <T> void register(String eventName, final RxCallBack<T> callBack) {
        register(eventName, new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Unchecked cast: a payload of another type fails only when it is used as T.
                callBack.onRxResult((T) o);
            }
        });
    }

    public  void register(String eventName, Action1<Object> action1){
        Observable<?> observable = mRxBus.register(eventName);
        // OnEvent keeps its subscription nowhere, so clear has no effect on it.
        mRxBus.OnEvent(observable,action1);
    }

    public void unregister(String tag){
        // Removes the tag's whole subject list from RxBus, affecting every subscriber under that
        // name.
        mRxBus.unregister(tag);
    }
}
