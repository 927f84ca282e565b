package com.calsalio.hetcsrupgrade1024a06sdk.gaia.requests;

import com.calsalio.communitybase.GaiaPacket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base class of a GAIA request, tagged with its {@link Type}.
 */
public class GaiaRequest {

    /**
     * With SOURCE retention the annotation is dropped at compile time, so nothing checks at
     * runtime that a passed value is COMMAND or DATA.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /** A command request. */
        int COMMAND = 0x01;

        /** A data request. */
        int DATA = 0x02;
    }

    /** The type of the request. */
    public final int type;

    /**
     * Creates a new {@link GaiaRequest} with the specified {@code type}.
     * @param type The subclass' type.
     * @see Type
     */
    public GaiaRequest(@Type int type) {
        this.type = type;
    }

    /**
     * This field is public, not final, and is not set by the constructor, so it stays null until a
     * caller assigns it.
     */
    public GaiaPacket connection;
}
