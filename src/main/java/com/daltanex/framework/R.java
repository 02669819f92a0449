package com.daltanex.framework;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int iqif_btn_cancel_color = 2130837508;
        public static int iqif_btn_confirm_color = 2130837509;
        public static int iqif_btn_failed_color = 2130837510;
        public static int iqif_theme_color = 2130837511;
    }

    public static final class drawable {
        private drawable() {}
        public static int iqif_ic_left_arrow = 2130968584;
        public static int iqif_loading_item = 2130968585;
        public static int iqif_loading_normal = 2130968586;
        public static int iqif_loading_selected = 2130968587;
    }

    public static final class id {
        private id() {}
        public static int btn_left = 2131034160;
        public static int btn_right = 2131034161;
        public static int iqi_usdk_dialog_choose_btn_left = 2131034199;
        public static int iqi_usdk_dialog_choose_btn_right = 2131034200;
        public static int iqi_usdk_dialog_choose_tv_msg = 2131034201;
        public static int iv_close = 2131034203;
        public static int layout_root = 2131034204;
        public static int progress_bar = 2131034214;
        public static int rg = 2131034215;
        public static int tv_msg = 2131034234;
        public static int tv_title = 2131034235;
        public static int webview = 2131034237;
    }

    public static final class layout {
        private layout() {}
        public static int iqif_dialog_agreements = 2131165191;
        public static int iqif_dialog_choose = 2131165192;
        public static int iqif_dialog_loading = 2131165193;
        public static int iqif_dialog_webview = 2131165194;
    }

    public static final class string {
        private string() {}
        public static int iqif_agreements_cancel = 2131296272;
        public static int iqif_agreements_confirm = 2131296273;
        public static int iqif_agreements_content2 = 2131296274;
        public static int iqif_agreements_content_end = 2131296275;
        public static int iqif_agreements_content_start = 2131296276;
        public static int iqif_agreements_title = 2131296277;
        public static int iqif_init_failed_cancel = 2131296278;
        public static int iqif_init_failed_confirm = 2131296279;
        public static int iqif_init_failed_msg = 2131296280;
        public static int iqif_init_failed_title = 2131296281;
        public static int iqif_text_sdk_init_error = 2131296282;
        public static int iqif_text_sdk_pay_not_query_result = 2131296283;
        public static int iqif_text_token_expire = 2131296284;
        public static int iqif_text_user_not_login = 2131296285;
        public static int iqif_text_wrong_format = 2131296286;
    }

    public static final class style {
        private style() {}
        public static int iqif_dialog_theme = 2131361810;
    }

    public static final class xml {
        private xml() {}
        public static int iqif_file_paths = 2131492865;
    }
}
