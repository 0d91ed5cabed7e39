package net.ixtano.common;

public final class R$layout {
    public static final int common_file_download_notification;
    public static final int common_push_activity;
    public static final int common_push_app_info;
    public static final int common_push_dialog;
    public static final int common_push_hotwords_item;
    public static final int common_push_livenews_item = 2130903050;
    public static final int common_webview_main;
    public static final int tab_ad;
    public static final int tab_ad_indicator;
    public static final int umeng_common_download_notification = 2130903072;
    public static final int umeng_fb_atom = 2130903073;
    public static final int umeng_fb_conversation = 2130903074;
    public static final int umeng_fb_conversation_item = 2130903075;
    public static final int umeng_fb_conversations = 2130903076;
    public static final int umeng_fb_conversations_item = 2130903077;
    public static final int umeng_fb_list_item = 2130903078;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903079;
    public static final int umeng_fb_send_feedback = 2130903080;
    public static final int umeng_xp_banner = 2130903081;
    public static final int umeng_xp_clould_dialog = 2130903082;
    public static final int umeng_xp_component_back_bottom = 2130903083;
    public static final int umeng_xp_component_back_top = 2130903084;
    public static final int umeng_xp_component_flipper_content = 2130903085;
    public static final int umeng_xp_component_focus_banner = 2130903086;
    public static final int umeng_xp_component_foucused_app = 2130903087;
    public static final int umeng_xp_container_banner = 2130903088;
    public static final int umeng_xp_container_banner_more = 2130903089;
    public static final int umeng_xp_download_dialog = 2130903090;
    public static final int umeng_xp_download_dialog_landscape = 2130903091;
    public static final int umeng_xp_fimageview_landscape = 2130903092;
    public static final int umeng_xp_fimageview_portrait = 2130903093;
    public static final int umeng_xp_floatdialog_content = 2130903094;
    public static final int umeng_xp_full_screen_focus = 2130903095;
    public static final int umeng_xp_full_screen_list = 2130903096;
    public static final int umeng_xp_full_screen_list_layout = 2130903097;
    public static final int umeng_xp_handler_gallery = 2130903098;
    public static final int umeng_xp_handler_grid_item = 2130903099;
    public static final int umeng_xp_handler_template = 2130903100;
    public static final int umeng_xp_highlight_banner = 2130903101;
    public static final int umeng_xp_highlight_banner_more = 2130903102;
    public static final int umeng_xp_large_gallery = 2130903103;
    public static final int umeng_xp_large_gallery_item = 2130903104;
    public static final int umeng_xp_normal_banner = 2130903105;
    public static final int umeng_xp_partners_banner = 2130903106;
    public static final int umeng_xp_partners_banner_grid_item = 2130903107;
    public static final int umeng_xp_recom_header = 2130903108;
    public static final int umeng_xp_scroll_view_list = 2130903109;
    public static final int umeng_xp_webview_landing_page = 2130903110;
    
    static {
        common_file_download_notification = 2130903045;
        common_push_activity = 2130903046;
        common_push_app_info = 2130903047;
        common_push_dialog = 2130903048;
        common_push_hotwords_item = 2130903049;
        common_webview_main = 2130903051;
        tab_ad = 2130903066;
        tab_ad_indicator = 2130903067;
    }
    
    public R$layout() {
    }
}
