/*
 * Single-method callback, run once the splash screen ends.
 */
package net.ixtano.splash;

/**
 * 启动画面结束时的回调
 */
public interface SplashCallback {

	void onFinished();
}
