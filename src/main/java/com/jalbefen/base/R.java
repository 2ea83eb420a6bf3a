package com.jalbefen.base;

public final class R {
    public static final class string {
        public static final int app_name = 2130968576;
        public static final int msg_buying = 2130968577;
        public static final int alert = 2130968578;
        public static final int msg_quit_game = 2130968579;
        public static final int quit_yes = 2130968580;
        public static final int quit_no = 2130968581;
        public static final int find_new_version = 2130968582;
        public static final int update_now = 2130968583;
        public static final int update_later = 2130968584;
        public static final int update_title = 2130968585;
        public static final int download_failed = 2130968586;
        public static final int download_redo = 2130968587;
        public static final int version_check_failed = 2130968588;
        public static final int update_again = 2130968589;
    }
}
