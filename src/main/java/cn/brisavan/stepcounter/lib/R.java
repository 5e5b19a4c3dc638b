package cn.brisavan.stepcounter.lib;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_notification_default = 2131623939;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820577;
        public static final int title_notification_bar = 2131820716;

        private string() {
        }
    }
}
