package net.ixtano.common;

public final class R$array {

	public static final int UMageList = 2131165184;
	public static final int UMgenderList = 2131165185;

}
