package com.zalrivia.library.ble;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f110041;

        private string() {
        }
    }

    public static final class style {
        public static final int NoAnimationTheme = 0x7f12017d;
        public static final int noAnimation = 0x7f120384;

        private style() {
        }
    }
}
