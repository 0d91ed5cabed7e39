package net.ixtano.uninstaller;

public final class R$array {
    public static final int UMageList = 2131165184;
    public static final int UMgenderList = 2131165185;
    public static final int array_apk_cleaner_sort = 2131165191;
    public static final int array_apptype = 2131165188;
    public static final int array_item_oper = 2131165194;
    public static final int array_oper_type = 2131165193;
    public static final int array_smart_mode = 2131165196;
    public static final int array_sort = 2131165186;
    public static final int array_sort_select_type = 2131165192;
    public static final int array_space_limit_precent = 2131165189;
    public static final int array_space_limit_value = 2131165190;
    public static final int array_suggest = 2131165187;
    public static final int array_trash_oper = 2131165195;

    public R$array() {
    }
}
