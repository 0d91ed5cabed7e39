/*
 * Each instance holds the single Message obtained from the handler in its constructor; send fills
 * its what and obj, clears arg1 and dispatches it to that handler.
 */
package net.ixtano.uninstaller.logic;

import android.os.Handler;
import android.os.Message;

/**
 * Handler的Message管理类。
 * 
 */
public final class MessageSender {
    private Message message;

    public MessageSender(Handler handler) {
        message = handler.obtainMessage();
    }

    private void postMessage(int what, Object o) {
        message.what = what;
        message.obj = o;
        message.arg1 = 0;
        message.sendToTarget();
    }

    public final void send(int what) {
        postMessage(what, null);
    }

    public final void send(int what, Object obj) {
        postMessage(what, obj);
    }
}
