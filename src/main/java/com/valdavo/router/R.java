package com.valdavo.router;

public final class R {
    private R() {}
    public static final class layout {
        public static int host_activity = 2131427505;
        private layout() {}
    }
    public static final class id {
        public static int fragment_container = 2131231073;
        private id() {}
    }
}
