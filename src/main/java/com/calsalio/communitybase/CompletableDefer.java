/*
 * Builds a fresh CompletableSource for each subscriber by calling the supplier inside
 * subscribeActual, then subscribes the observer to it directly.
 */
package com.calsalio.communitybase;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class CompletableDefer extends Completable {

    final Callable<? extends CompletableSource> supplier;

    public CompletableDefer(Callable<? extends CompletableSource> supplier) {
        this.supplier = supplier;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        CompletableSource cs;

        // A throw from the supplier, or a null result, reaches the observer as onSubscribe then
        // onError; fatal errors are rethrown instead.
        try {
            cs = ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }

        cs.subscribe(observer);
    }
}
