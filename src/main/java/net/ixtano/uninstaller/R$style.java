package net.ixtano.uninstaller;

public final class R$style {

    public static final int AppTheme = 2131230739;
    public static final int Animations = 2131230746;
    public static final int Animations_PopDownMenu = 2131230747;
    public static final int CustProgressDialog = 2131230745;
    public static final int WebViewButton = 2131230736;
    public static final int browser_title = 2131230737;
    public static final int button = 2131230742;
    public static final int checkBox = 2131230744;
    public static final int dialog = 2131230733;
    public static final int listView = 2131230743;
    public static final int listview = 2131230734;
    public static final int popwin_big = 2131230728;
    public static final int popwin_content = 2131230731;
    public static final int popwin_content_news = 2131230732;
    public static final int popwin_small = 2131230729;
    public static final int popwin_title_more = 2131230730;
    public static final int split_line = 2131230741;
    public static final int tab_text = 2131230735;
    public static final int theme_pref = 2131230740;
    public static final int title_background = 2131230738;
    public static final int umeng_xp_dialog_animations = 2131230727;
    public static final int umeng_xp_dialog_but = 2131230723;
    public static final int umeng_xp_dialog_cancel = 2131230725;
    public static final int umeng_xp_dialog_download = 2131230724;
    public static final int umeng_xp_dialog_download_window = 2131230726;
    public static final int umeng_xp_download_but = 2131230721;
    public static final int umeng_xp_grad_but = 2131230720;
    public static final int umeng_xp_more_but = 2131230722;

}
