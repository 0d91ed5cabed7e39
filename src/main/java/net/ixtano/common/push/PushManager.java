/*
 * Asks a cloud endpoint for a push message on a new thread. When the reply holds a pushId, it
 * schedules an immediate wakeup alarm that broadcasts the parsed PushInfo to PushAlarmReceiver.
 * checkPush only starts the thread, whose PushCheckRunnable calls fetchPush; every failure there
 * is logged and ignored.
 */
package net.ixtano.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;
import org.json.JSONObject;

/**
 * 向云端查询推送消息，有消息时设置闹铃，由 PushAlarmReceiver 显示通知
 */
public final class PushManager {

	/**
	 * @param from 0 启动时，1 网络变化时
	 */
	public static void checkPush(Context context, int from) {
		// The application context outlives the calling component, so the background thread holds
		// no reference to it.
		new Thread(new PushCheckRunnable(context.getApplicationContext(), from)).start();
	}

	static void fetchPush(Context context, int from) {
		HttpURLConnection conn = null;
		try {
			conn = HttpTools.openConnection("http://cloud.service.example/app_v10/push.php?from=" + from);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				json.append(line);
			}
			reader.close();
			JSONObject message = new JSONObject(json.toString());
			// A reply without pushId means there is no message; the finally block still
			// disconnects.
			if (!message.has("pushId")) {
				return;
			}
			PushInfo info = new PushInfo();
			// Copies each public PushInfo field from the JSON key of the same name.
			for (Field field : PushInfo.class.getFields()) {
				// a text missing from the message reads as ""
				if (message.has(field.getName()) || field.getType() == String.class) {
					// Numeric fields are set only when their key is present and otherwise keep
					// their defaults; int fields read getInt, and any other non-String type goes
					// through getLong.
					field.set(info, field.getType() == String.class ? message.optString(field.getName())
							: field.getType() == int.class ? (Object) message.getInt(field.getName())
									: (Object) message.getLong(field.getName()));
				}
			}
			Intent alarm = new Intent(context, PushAlarmReceiver.class);
			alarm.setAction("ACTION_PUSH_ALARM");
			alarm.putExtra("pushInfo", info);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The trigger time is now, so the alarm fires at once. pushId truncated to int is the
			// request code, so with FLAG_UPDATE_CURRENT a later push with the same id updates the
			// pending intent's extras.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					PendingIntent.getBroadcast(context, (int) info.pushId, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (Exception e) {
			// Network, JSON and reflection errors all end here, as no push.
			Logger.logDebug("PushManager", "no push: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
