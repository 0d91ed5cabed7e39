package net.ixtano.common;

public final class R$anim {

	public static final int common_webview_slide_down_out = 2130968577;
	public static final int common_webview_slide_up_in = 2130968578;
	public static final int umeng_xp_fade_in = 2130968579;
	public static final int umeng_xp_fade_out = 2130968580;
	public static final int umeng_xp_large_gallery_in = 2130968581;
	public static final int umeng_xp_progressbar = 2130968582;
	public static final int umeng_xp_push_down_out = 2130968583;
	public static final int umeng_xp_push_up_in = 2130968584;
	public static final int umeng_xp_push_up_out = 2130968585;
	public static final int umeng_xp_slide_in_from_bottom = 2130968586;
	public static final int umeng_xp_slide_in_from_left = 2130968587;
	public static final int umeng_xp_slide_in_from_right = 2130968588;
	public static final int umeng_xp_slide_in_from_top = 2130968589;
	public static final int umeng_xp_slide_out_from_bottom = 2130968590;
	public static final int umeng_xp_slide_out_from_left = 2130968591;
	public static final int umeng_xp_slide_out_from_right = 2130968592;
	public static final int umeng_xp_slide_out_from_top = 2130968593;
	public static final int umeng_xp_zoom_in = 2130968594;
	public static final int umeng_xp_zoom_out = 2130968595;

}
