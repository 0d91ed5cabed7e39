package net.ixtano.uninstaller;

public final class R$dimen {
    public static final int dialog_content_textsize = 2131361798;
    public static final int listview_row_padding = 2131361800;
    public static final int table_row_padding = 2131361801;
    public static final int toolbar_height = 2131361792;
    public static final int toolbar_icon_height = 2131361794;
    public static final int toolbar_icon_width = 2131361793;
    public static final int toolbar_item_height = 2131361796;
    public static final int toolbar_item_width = 2131361795;
    public static final int tv_cust_title_size = 2131361799;
    public static final int tv_text_size = 2131361797;

    public R$dimen() {
    }
}
