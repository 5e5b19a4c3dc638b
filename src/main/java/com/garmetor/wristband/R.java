package com.garmetor.wristband;

public final class R {

    public static final class string {
        /**
         * The string ressource for the app name
         */
        public static final int app_name = 0x7f110021;

        private string() {
        }
    }

    private R() {
    }
}
