package com.ixlevia.ble;

public final class R {

    private R() {
    }

    /**
     * Strings.
     */
    public static final class string {

        private string() {
        }

        /**
         * The id of app name.
         */
        public static final int app_name = 2131820577;
    }

}
