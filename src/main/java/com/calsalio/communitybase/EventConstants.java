/*
 * Holds string keys for event payloads and integer event codes, grouped into plugin, scene and
 * device events.
 */
package com.calsalio.communitybase;

public class EventConstants {
    public static final String EVENT_ID_KEY = "event_id";
    public static final String DOWN_DEV_PLUG_KEY = "down_dev_plug";
    public static final String CHECK_DEV_VERSION_KEY = "check_dev_version";
    public static final String DOWN_DEV_NEW_PLUG_KEY = "down_dev_new_plug";
    public static final String DOWN_COMM_PLUG_KEY = "down_comm_plug";
    public static final String DATA_TYPE_KEY = "data_type";

    public static final class SceneEventCodes {
        public final static int PLUG_EVENT_START = 100001;
        public final static int PLUG_EVENT_STOP = 100002;
        /**
         * Scene codes are offsets from this base, so SCENE_EVENT_CHANGE is 200001 and
         * SCENE_EVENT_DELETE is 200006. Changing the base moves all six codes.
         */
        public final static int SCENE_EVENT_BASE = 200000;
        public final static int SCENE_EVENT_CHANGE = SCENE_EVENT_BASE + 1;
        public final static int SCENE_EVENT_ADD = SCENE_EVENT_BASE + 2;
        public final static int SCENE_EVENT_REMOVE = SCENE_EVENT_BASE + 3;
        public final static int SCENE_EVENT_SYNC = SCENE_EVENT_BASE + 4;
        public final static int SCENE_EVENT_DOWNLOAD = SCENE_EVENT_BASE + 5;
        public final static int SCENE_EVENT_DELETE = SCENE_EVENT_BASE + 6;
    }

    public static final class DeviceEventCodes {
        /**
         * The three groups use separate ranges: 100001 and 100002, then 200001 to 200006, then
         * 300001 to 300006. A code alone therefore tells which group it belongs to.
         */
        public final static int DEVICE_CONNECTED = 300001;
        public final static int DEVICE_DISCONNECTED = 300002;
        public final static int DEVICE_UPDATED = 300003;
        public final static int DEVICE_REMOVED = 300004;
        public final static int DEVICE_ONLINE = 300005;
        public final static int DEVICE_OFFLINE = 300006;
    }
}
