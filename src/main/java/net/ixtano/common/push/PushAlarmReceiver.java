/*
 * Turns a push alarm broadcast into a status-bar notification that opens PopWinActivity with the
 * same PushInfo. Only the action ACTION_PUSH_ALARM is handled. The notification takes the app
 * icon, the ticker and content text, and sound or vibration from the push type. It is posted under
 * the push id cast to int.
 */
package net.ixtano.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import net.ixtano.common.R;
import net.ixtano.common.util.Logger;

/**
 * 处理闹铃广播，获取推送信息并显示消息通知。
 */
public class PushAlarmReceiver extends BroadcastReceiver {

	/**
	 * 通知方式：声音
	 */
	private final int levelOne = 1;

	/**
	 * 通知方式：振动
	 */
	private final int levelTwo = 2;

	/**
	 * 通知方式：声音和振动
	 */
	private final int levelThree = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug(this, "receive a PushAlarm, action:"
				+ intent.getAction());
		// 收到闹铃广播
		if (intent.getAction().equals("ACTION_PUSH_ALARM")) {
			Bundle bundle = intent.getExtras();
			PushInfo pushInfo = (PushInfo) bundle
					.getSerializable("pushInfo");
			long pushId = pushInfo.pushId;
			Logger.logDebug(this, "receive a PushAlarm, push_id:" + pushId);
			// 添加图标到消息通知，点击后到PopWinActivity显示
			Notification notification = new Notification();
			// 设置系统当前时间
			notification.when = System.currentTimeMillis();
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				notification.icon = packageInfo.applicationInfo.icon;
			} catch (Exception e) {
				// 获取应用图标失败时显示默认图标
				notification.icon = R.drawable.ic_recommend_default;
			}
			// 让通知视图可以消失掉
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 在通知栏显示的文字
			notification.tickerText = pushInfo.tickerText;
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent popIntent = new Intent(context, PopWinActivity.class);
			popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popIntent.putExtra("pushInfo", pushInfo);
			// 按推送信息中的通知方式设置声音/振动
			switch (pushInfo.type) {
			case levelOne:
				notification.defaults = notification.defaults
						| Notification.DEFAULT_SOUND;
				break;
			case levelTwo:
				notification.defaults = notification.defaults
						| Notification.DEFAULT_VIBRATE;
				break;
			case levelThree:
				notification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
				break;
			default:
				break;
			}
			// The push id is the request code, so different pushes keep separate pending intents.
			// FLAG_UPDATE_CURRENT lets a repeat of the same id replace the extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					(int) pushId, popIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, pushInfo.tickerText,
					pushInfo.contentText, contentIntent);
			try {
				// Notifying with the same id replaces an earlier notification for that push, and a
				// failure here is only logged.
				notificationManager.notify((int) pushId, notification);
			} catch (Exception e) {
				Logger.logError(this, " notify.notify:" + e.toString(), e);
			}
		}
	}

}
