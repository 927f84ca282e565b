/*
 * Ordered registry of Glide encoders keyed by data class, with synchronized access. A lookup
 * returns the first entry whose class is the requested class or one of its supertypes.
 */
package com.calsalio.communitybase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {

    private final List<EncoderEntry<?>> entries = new ArrayList<>();

    @Nullable
    public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
        // List order decides ties. prependEncoder entries are seen before older ones and
        // appendEncoder entries after them, so a prepended Object encoder would shadow every later
        // entry.
        for (EncoderEntry<?> entry : entries) {
            if (entry.handles(dataClass)) {
                return (Encoder<T>) entry.encoder;
            }
        }
        return null;
    }

    public synchronized <T> void prependEncoder(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
        entries.add(0, new EncoderEntry<>(dataClass, encoder));
    }

    public synchronized <T> void appendEncoder(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
        entries.add(new EncoderEntry<>(dataClass, encoder));
    }

    private static final class EncoderEntry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        EncoderEntry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * Because isAssignableFrom is used, an entry for CharSequence handles String, but an entry
         * for String does not handle CharSequence.
         */
        boolean handles(@NonNull Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
