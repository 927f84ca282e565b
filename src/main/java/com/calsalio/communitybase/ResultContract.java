package com.calsalio.communitybase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Describes how to create an {@link Intent} from an input of type {@code I}
 * and how to parse the returned result into an output of type {@code O}.
 */
public abstract class ResultContract<I, O> {

    /**
     * Create an intent for the given input.
     */
    @NonNull
    public abstract Intent createIntent(@NonNull Context context, @SuppressLint("UnknownNullness") I input);

    /**
     * Convert a result code and result intent to {@code O}.
     */
    @SuppressLint("UnknownNullness")
    public abstract O parseResult(int resultCode, @Nullable Intent intent);

    /**
     * An optional synchronous resolution of this contract.
     *
     * The default implementation always returns {@code null}.
     *
     * @param context the context
     * @param input the input
     * @return an optional synchronous result, or null.
     */
    @Nullable
    public SynchronousResult<O> getSynchronousResult(@NonNull Context context, @SuppressLint("UnknownNullness") I input) {
        // Null means there is no immediate answer, so the caller has to launch the intent from
        // createIntent and read the outcome through parseResult.
        return null;
    }

    /**
     * Wraps a result value, as may be returned by {@link #getSynchronousResult}.
     *
     * @param <T> The result type
     */
    public static final class SynchronousResult<T> {

        /**
         * The wrapped value may itself be null, and a SynchronousResult holding null still counts
         * as an answer, unlike getSynchronousResult returning null.
         */
        @SuppressLint("UnknownNullness")
        final private T value;

        /**
         * Construct a {@code SynchronousResult} with a value.
         */
        public SynchronousResult(@SuppressLint("UnknownNullness") T value) {
            this.value = value;
        }

        /**
         * @return the wrapped value.
         */
        @SuppressLint("UnknownNullness")
        public T getValue() {
            return value;
        }
    }

}
