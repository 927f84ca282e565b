package com.calsalio.hetcsrupgrade1024a06sdk.gaia.requests;

/**
 * A request that always carries Type.DATA, plus a command number and an optional byte payload.
 */
public class DataRequest extends GaiaRequest {

    /** The integer that represents the request. */
    public final int command;

    /** The data associated with the request. */
    public final byte[] payload;

    /**
     * Creates a new {@link com.calsalio.hetcsrupgrade1024a06sdk.gaia.requests.DataRequest} with the specified {@code command} and {@code payload}.
     *
     * @param command The command to send.
     * @param payload The data to base the request on.
     */
    public DataRequest(int command, byte[] payload) {
        super(Type.DATA);
        this.command = command;
        // The array is stored as given, so later changes by the caller show through this request.
        this.payload = payload;
    }

}
