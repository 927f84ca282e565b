/*
 * Process-wide event bus on RxJava 1 subjects, keyed by tags such as event names or class names.
 * post(tag, obj) delivers to three separate registries: a list of subjects per tag
 * (subjectMapper), one subject per class and tag (subjects), and a list per class and tag (maps).
 * Most register variants subscribe the caller's action on the Android main thread and print
 * errors. The variant taking a class also records its Subscription and subject under that class,
 * so clear(class) can unsubscribe them and take the subjects out of subjectMapper.
 */
package com.calsalio.basic.base;

import androidx.annotation.NonNull;

import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    /**
     * Created on first use by getInstance or getSynchronizedInstance; both fill and return this
     * same field.
     */
    private static RxBus                                         instance;

    /**
     * Tag to list of subjects; filled by the register overloads without a class key and by
     * register(tag, action, class), read by post, and trimmed by the unregister overloads.
     */
    private        ConcurrentHashMap<Object, List<Subject>>      subjectMapper   = new ConcurrentHashMap<>();

    /**
     * Class to a map from tag to the last subject that class registered under that tag; clear uses
     * it to take those subjects out of subjectMapper.
     */
    private ConcurrentHashMap<Object, ConcurrentHashMap<Object, Observable<?>>> subcriber = new ConcurrentHashMap<>();

    /**
     * Class to the subscriptions made by register(tag, action, class); clear unsubscribes and
     * drops them.
     */
    private ConcurrentHashMap<Object, List<Subscription>> subscriptionMapper = new ConcurrentHashMap<>();

    /**
     * Class name to a map from tag to a list of subjects, for registerInSubjectList; clearEvent
     * empties it.
     */
    private ConcurrentHashMap<Object, ConcurrentHashMap<Object, List<Subject>>> maps     = new ConcurrentHashMap<>();

    public  static  RxBus               $(){
        return getInstance();
    }

    public synchronized static RxBus    getSynchronizedInstance(){
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }
    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }


    public static boolean isEmpty(Collection<Subject> subjects){
        return subjects == null || subjects.isEmpty();
    }

    /**
     * Class name to a map from tag to a single subject, filled by register(klass, tag, action).
     */
    private ConcurrentHashMap<Object, ConcurrentHashMap<Object, Subject>> subjects = new ConcurrentHashMap<>();

    /**
     * 向按类注册的单个订阅者投递
     */
    private void postEvent(@NonNull Object tag, @NonNull Object o) {
        if (subjects.isEmpty()){
            return;
        }

        // Every class's map is checked, so one post reaches the subject of each class registered
        // under the tag.
        for (ConcurrentHashMap<Object, Subject> value : subjects.values()) {
            Subject subject = value.get(tag);
            if (subject != null) {
                subject.onNext(o);
            }
        }
    }

    /**
     * 向按类注册的订阅者列表投递
     */
    private void postEventToSubjectLists(@NonNull Object tag, @NonNull Object o) {
        if (maps.isEmpty()){
            return;
        }

        for (ConcurrentHashMap<Object, List<Subject>> value : maps.values()) {
            List<Subject> subjects = value.get(tag);
            if (!isEmpty(subjects)){
                for (int i = 0; i < subjects.size(); i++) {
                    Subject subject = subjects.get(i);
                    if (subject != null) {
                        subject.onNext(o);
                    }
                }
            }
        }
    }


    /**
     * 取消本类订阅
     * @param aClass
     */
    private void unsubscribe(Class<?> aClass){
        // remove both fetches and detaches the list, so a second clear for the same class finds
        // nothing to unsubscribe.
        List<Subscription> subscriptions = subscriptionMapper.remove(aClass);
        if (subscriptions!= null && !subscriptions.isEmpty()){
            for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                Subscription next =  iterator.next();
                next.unsubscribe();
                iterator.remove();
            }
        }
    }

    //-------------------注册绑定方法---------------------

    public RxBus OnEvent(Observable<?> observable,Action1<Object> action){
        // The subscription is not stored, so it cannot be ended through RxBus; errors are printed
        // rather than thrown.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });

        return RxBus.$();
    }

    /**
     * 清除本类中所有注册
     */
    public void clear(Class<?> aClass){
        // Unsubscribing first stops the class's actions at once. Each subject the class recorded
        // in subcriber is then removed from its subjectMapper list, so later posts skip it. The
        // subcriber entry itself stays.
        unsubscribe(aClass);
        ConcurrentHashMap map = subcriber.get(aClass);
        if (map != null){
            for (Object key : map.keySet()) {
                if (key != null) {
                    Observable observable = (Observable) map.get(key);
                    if (observable != null) {
                        unregister(key, observable);
                    }
                }
            }
        }
    }

    /**
     * 清除所有注册
     */
    public void clearEvent() {
        // Only the registerInSubjectList registry is cleared; subjectMapper and subjects are
        // untouched.
        if (maps != null && !maps.isEmpty()) {
            for (ConcurrentHashMap<Object, List<Subject>> value : maps.values()) {
                if (value != null) {
                    value.clear();
                }
            }
            maps.clear();
        }
    }

    //------------------------投递方法----------------------------------------------------------------

    public void post(@NonNull Object obj) {
        // The payload's class name becomes the tag, so it reaches registrations made under that
        // name.
        post(obj.getClass().getName(), obj);
    }


    //--------------------------注册方法--------------------------------------------------------------
    public <T> Observable<T> register(@NonNull Object tag) {
        // 判断集合
        List<Subject> subjectList = subjectMapper.get(tag);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);
        }

        // 添加map
        Subject<T, T> subject;
        // Each call adds a new subject even for an existing tag, so every subscriber under the tag
        // gets each post. The caller must subscribe to the returned observable itself.
        subjectList.add(subject = PublishSubject.create());
        return subject;
    }

    public <T> Observable<T> registerInSubjectList(@NonNull Class<?> klass,@NonNull Object tag,@NonNull Action1<T> action) {
        ConcurrentHashMap<Object, List<Subject>> stringListConcurrentHashMap = maps.get(klass.getName());
        if (null == stringListConcurrentHashMap) {
            stringListConcurrentHashMap = new ConcurrentHashMap<>();
            maps.put(klass.getName(), stringListConcurrentHashMap);
        }
        List<Subject> subjects = stringListConcurrentHashMap.get(tag);
        if (subjects == null) {
            subjects = new ArrayList<>();
            stringListConcurrentHashMap.put(tag, subjects);
        }
          Observable<T> subject;

        subject = PublishSubject.create();
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });

        // Every call appends, so registering twice under one class and tag delivers each post
        // twice.
        subjects.add((Subject) subject);
        return subject;
    }


    /**
     * 取消本类中所有注册
     */
    public void unregister(@NonNull Class<?> klass) {
        // Same as clear(klass).
        clear(klass);
    }

    public void post(@NonNull Object tag,@NonNull Object obj) {
        Logc.log("posteventName: " +tag);
        // 获取订阅者容器
        List<Subject> subjectList = subjectMapper.get(tag);
        // 遍历发送
        if (!isEmpty(subjectList)) {
            // The plain subscribers go first, then the per-class single subjects, then the
            // per-class lists. A payload reaches every registry in which the tag appears.
            for (int i = 0; i < subjectList.size(); i++) {
                Subject subject = subjectList.get(i);
                if (null != subject) {
                    subject.onNext(obj);
                    Logc.log("eventName: " + tag + " subject:" + subject.hasObservers());
                }
            }
        }

        postEvent(tag, obj);
        postEventToSubjectLists(tag, obj);
    }

    /**
     * Drops the whole list for the tag, so every subscriber under it stops receiving, while their
     * subscriptions are left in place.
     */
    public void unregister(@NonNull Object tag) {
        List<Subject> subjects = subjectMapper.get(tag);
        if ((null != subjects)) {
            subjectMapper.remove(tag);
        }
    }

    public RxBus unregister(@NonNull Object tag, @NonNull Observable<?> observable) {
        // 取消注册，就是将此订阅者从订阅者序列中移除
        List<Subject> subjects = subjectMapper.get(tag);
        if (null != subjects) {
            // The caller must pass back the same object register returned for it to be found. The
            // tag entry goes once its list is empty.
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                subjectMapper.remove(tag);
            }
        }

        return RxBus.$();
    }

    public <T> Observable<T> register(@NonNull Object tag, @NonNull Action1<T> action) {
        // 判断集合
        List<Subject> subjectList = subjectMapper.get(tag);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);
        }

        // 添加map
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        Logc.log("uuok.register" + tag + "  size:" + subjectList.size());
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
        return subject;
    }


    public <T> Observable<T> register(@NonNull Class<?> klass ,@NonNull Object tag,@NonNull Action1<T> action) {
        ConcurrentHashMap<Object, Subject> hashMap = subjects.get(klass.getName());
        if (null == hashMap) {
            hashMap = new ConcurrentHashMap<>();
            subjects.put(klass.getName(), hashMap);
        }
        // Only the first registration for a class and tag creates and subscribes a subject. Later
        // calls return the existing one, and their action is never subscribed.
        Subject subject = hashMap.get(tag);
        if (subject == null) {
            subject = PublishSubject.create();
            subject.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    e.printStackTrace();
                }
            });
            hashMap.put(tag, subject);
        }


        return (Observable<T>) subject;
    }


    /**
     * Besides adding to the plain tag list, this records the subscription and subject under aClass
     * so clear(aClass) can undo both. A later call with the same class and tag replaces the stored
     * subject in subcriber.
     */
    public <T> Observable<T> register(@NonNull Object tag, @NonNull Action1<T> action, Class<?> aClass) {
        Logc.log("uuu %% " + RxBus.class.toString());
        // 判断集合
        List<Subject> subjectList = subjectMapper.get(tag);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            subjectMapper.put(tag, subjectList);
        }

        // 添加map
        Observable<T> subject = PublishSubject.create();
        subjectList.add((Subject) subject);

        Subscription subscribe = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });

        List<Subscription> subscriptions = subscriptionMapper.get(aClass);

        if (subscriptions == null){
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscribe);
        subscriptionMapper.put(aClass,subscriptions);

        ConcurrentHashMap concurrentHashMap = subcriber.get(aClass);
        if (concurrentHashMap == null){
            concurrentHashMap = new ConcurrentHashMap();
        }
        concurrentHashMap.put(tag,subject);
        subcriber.put(aClass,concurrentHashMap);
        return subject;
    }



}
