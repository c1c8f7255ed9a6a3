package com.lorvonor;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int window_fade_in = 2130772088;
        public static final int window_fade_out = 2130772089;

        private anim() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755114;

        private string() {
        }
    }

    public static final class style {
        public static final int dialog;
        public static final int window_in_out_anim_style = 2131821403;

        static {
            dialog = 2131821342;
        }

        private style() {
        }
    }
}
