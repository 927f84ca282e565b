/*
 * Wraps a CompletableSource so callbacks run around each subscriber's lifecycle. onSubscribeAction
 * runs before the subscription is passed on. onCompleteAction or onErrorAction, then
 * onAfterTerminateAction, run before the terminal signal, and onFinallyAction runs after it.
 * onDisposeAction runs when the downstream disposes. Each subscription gets its own
 * LifecycleObserver, which sits between source and observer and serves as the observer's
 * Disposable.
 */
package com.calsalio.communitybase;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class CompletableLifecycle extends Completable {

    final CompletableSource source;

    final Consumer<? super Disposable> onSubscribeAction;

    final Consumer<? super Throwable> onErrorAction;
    final Action onCompleteAction;
    final Action onAfterTerminateAction;

    final Action onFinallyAction;
    final Action onDisposeAction;

    public CompletableLifecycle(CompletableSource source,
            Consumer<? super Disposable> onSubscribeAction,
            Consumer<? super Throwable> onErrorAction,
            Action onCompleteAction,
            Action onAfterTerminateAction,
            Action onFinallyAction,
            Action onDisposeAction) {
        this.source = source;
        this.onSubscribeAction = onSubscribeAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onAfterTerminateAction = onAfterTerminateAction;
        this.onFinallyAction = onFinallyAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new LifecycleObserver(observer));
    }

    /**
     * upstream is null until onSubscribe; DISPOSED there marks a subscription refused because
     * onSubscribeAction threw.
     */
    final class LifecycleObserver implements CompletableObserver, Disposable {

        final CompletableObserver downstream;

        Disposable upstream;

        LifecycleObserver(CompletableObserver actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(final Disposable d) {
            try {
                onSubscribeAction.accept(d);
            } catch (Throwable error) {
                // The upstream is disposed and marked DISPOSED so its later signals are dropped or
                // rerouted, while the downstream still gets an onSubscribe-then-onError pair.
                Exceptions.throwIfFatal(error);
                d.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(error, downstream);
                return;
            }

            // validate rejects a second onSubscribe, so the downstream sees this wrapper only
            // once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }
            // If either action throws, that error goes downstream in place of onComplete, and
            // onFinallyAction does not run.
            try {
                onCompleteAction.run();
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            downstream.onComplete();

            runFinally();
        }

        @Override
        public void onError(Throwable e) {
            // DISPOSED means the downstream already got an error, so this one goes to
            // RxErrorHandler instead.
            if (upstream == DisposableHelper.DISPOSED) {
                RxErrorHandler.onError(e);
                return;
            }

            try {
                onErrorAction.accept(e);
                onAfterTerminateAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The source's error comes first in the CompositeException, so the downstream
                // still sees why the source failed.
                e = new CompositeException(e, ex);
            }

            downstream.onError(e);

            runFinally();
        }

        @Override
        public void dispose() {
            // A failing dispose action is reported but does not stop the upstream from being
            // disposed.
            try {
                onDisposeAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrorHandler.onError(e);
            }

            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        void runFinally() {
            try {
                onFinallyAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxErrorHandler.onError(ex);
            }
        }
    }
}
