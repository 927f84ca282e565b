package com.calsalio.hetcsrupgrade1024a06sdk.gaia;

/**
 * Gaia包的组包或解析错误
 */
public class GaiaException extends Exception {

    public static final int PAYLOAD_LENGTH_TOO_LONG = 1;
    public static final int ILLEGAL_ARGUMENT = 2;
    public static final int PACKET_HEADER_TOO_SHORT = 3;
    public static final int PACKET_PAYLOAD_INVALID_PARAMETER = 4;

    private final int type;

    public GaiaException(int type) {
        super(getMessage(type));
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private static String getMessage(int type) {
        switch (type) {
            case PAYLOAD_LENGTH_TOO_LONG:
                return "Payload length is too long";
            case ILLEGAL_ARGUMENT:
                return "Illegal argument";
            case PACKET_HEADER_TOO_SHORT:
                return "Packet is too short for its header";
            case PACKET_PAYLOAD_INVALID_PARAMETER:
                return "Packet payload has an invalid parameter";
            default:
                return "Gaia exception " + type;
        }
    }
}
