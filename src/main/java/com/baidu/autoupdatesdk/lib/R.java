package com.baidu.autoupdatesdk.lib;

public final class R {

    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn = 0x7f020065;
        public static final int bdp_update_bg_dialog_content = 0x7f020066;
        public static final int bdp_update_bg_dialog_title = 0x7f020067;
        public static final int bdp_update_logo = 0x7f020068;
        public static final int bdp_update_progress_download = 0x7f020069;
        
    }
    public static final class id {
        public static final int btn_action_1 = 0x7f050184;
        public static final int lin_other_btns = 0x7f050185;
        public static final int txt_action_2 = 0x7f050186;
        public static final int txt_action_3 = 0x7f050187;
        public static final int txt_main_tip = 0x7f050182;
        public static final int txt_minor_tip = 0x7f050183;
        public static final int txt_title = 0x7f050181;
        
    }
    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog = 0x7f030050;
        
    }
    public static final class string {
        public static final int bdp_update_action_download = 0x7f0a0014;
        public static final int bdp_update_action_install = 0x7f0a0015;
        public static final int bdp_update_as_action_cancel = 0x7f0a001f;
        public static final int bdp_update_as_action_install = 0x7f0a001e;
        public static final int bdp_update_as_download_complete = 0x7f0a001c;
        public static final int bdp_update_as_install_tip = 0x7f0a001d;
        public static final int bdp_update_as_notify_tip = 0x7f0a001b;
        public static final int bdp_update_as_notify_title = 0x7f0a001a;
        public static final int bdp_update_download_complete = 0x7f0a0019;
        public static final int bdp_update_download_main_tip = 0x7f0a0011;
        public static final int bdp_update_ignore = 0x7f0a0017;
        public static final int bdp_update_install_main_tip = 0x7f0a0012;
        public static final int bdp_update_minor_tip = 0x7f0a0013;
        public static final int bdp_update_new_download = 0x7f0a0018;
        public static final int bdp_update_not_now = 0x7f0a0016;
        public static final int bdp_update_request_net_error = 0x7f0a000d;
        public static final int bdp_update_title_as = 0x7f0a0010;
        public static final int bdp_update_title_download = 0x7f0a000e;
        public static final int bdp_update_title_install = 0x7f0a000f;
        
    }
    public static final class style {
        public static final int bdp_update_dialog_style = 0x7f0b008b;
        public static final int bdp_update_dialog_style_fullscreen = 0x7f0b008c;
        public static final int bdp_update_progress_download = 0x7f0b008d;
        
    }
}
