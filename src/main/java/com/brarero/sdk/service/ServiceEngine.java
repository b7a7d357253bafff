/*
 * Links the UI side to MyService through two Messengers: requests from sendDataToService go to the
 * service, and replies come back through uiHandler. bindService must run first. Until
 * onServiceConnected supplies the service Messenger, requests wait in pendingMsgs, and the UI
 * Messenger is always sent ahead of them. The lock guards the Messenger, the bound flag and the
 * queue, while the handler list is a copy-on-write list that is read without the lock.
 * unbindService drops the Messenger and any queued requests.
 */
package com.brarero.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brarero.sdk.EventBusPost;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.StringReply;
import com.brarero.sdk.service.serviceread.IServiceReadMsg;
import com.brarero.sdk.service.serviceread.SetUiMessenger;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UI-side end of the link to MyService (same process). Requests go to the service Messenger; every
 * message the service sends back arrives on the main thread and is handed, as a copy, to each
 * Handler registered with addHandler, and is posted to EventBus as an EventBusPost.
 */
public class ServiceEngine {

    /**
     * Created lazily under the class lock by getServiceEngine.
     */
    private static ServiceEngine serviceEngine;

    /**
     * Handlers are added and removed from callbacks while a fan-out may be running.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Requests sent before the service is bound; sent in order once it is.
     */
    private final List<IServiceReadMsg> pendingMsgs = new ArrayList<>();
    /**
     * Guards serviceMessenger, isBound and pendingMsgs. The connection callbacks touch them on the
     * main thread, and sendDataToService may touch them from any thread.
     */
    private final Object lock = new Object();
    private Messenger serviceMessenger;
    /**
     * True only after bindService returned true and before unbindService runs; while it is true,
     * bindService returns at once.
     */
    private boolean isBound = false;

    /**
     * Receives what MyService sends to the UI.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Iterates a snapshot of the list, so a handler added or removed during the loop does
            // not change this round.
            for (Handler handler : handlers) {
                // One Message can be queued only once, so each handler gets its own copy.
                handler.sendMessage(Message.obtain(handler, msg.what, msg.arg1, msg.arg2, msg.obj));
            }
            // sendMessage only queues the copies; each handler processes its copy later, on its
            // own looper.
            postToEventBus(msg.obj);
        }
    };
    /**
     * Given to the service in SetUiMessenger. The service replies by sending to it, and those
     * messages land in uiHandler.
     */
    private final Messenger uiMessenger = new Messenger(uiHandler);

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null Binder leaves serviceMessenger null, so requests keep going into the queue.
            if (service == null) {
                LogcatUtil.e("MyService绑定失败：没有Binder");
                return;
            }
            synchronized (lock) {
                serviceMessenger = new Messenger(service);
                // The service forwards nothing to the UI until it has our Messenger, so this goes
                // first.
                send(new SetUiMessenger(uiMessenger));
                for (IServiceReadMsg msg : pendingMsgs) {
                    send(msg);
                }
                pendingMsgs.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                // Requests sent after this are queued again. They go out if the system reconnects
                // the service, which stays bound.
                serviceMessenger = null;
            }
        }
    };

    private ServiceEngine() {
    }

    public static synchronized ServiceEngine getServiceEngine() {
        if (serviceEngine == null) {
            serviceEngine = new ServiceEngine();
        }
        return serviceEngine;
    }

    /**
     * Binds MyService (in this process). On connection the UI Messenger is handed over and any
     * queued requests are sent.
     */
    public void bindService(Context context) {
        synchronized (lock) {
            if (isBound) {
                return;
            }
            // If bindService returns false, isBound stays false and a later call tries again;
            // queued requests wait in the meantime.
            isBound = context.bindService(new Intent(context, MyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindService(Context context) {
        synchronized (lock) {
            if (isBound) {
                // Unbinding a connection that is not registered throws, so unbindService is called
                // only after a successful bind.
                context.unbindService(serviceConnection);
            }
            isBound = false;
            serviceMessenger = null;
            // Queued requests are dropped here, not carried over to the next bind.
            pendingMsgs.clear();
        }
    }

    /**
     * Registers a receiver for every message the service sends up. Adding the same handler twice
     * has no further effect.
     */
    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Also fine for a handler that was never added.
     */
    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Sends a request (a device signal or a service message) to MyService. May be called from any
     * thread; before the service is bound the request is queued.
     */
    public void sendDataToService(IServiceReadMsg msg) {
        synchronized (lock) {
            // Checked under the lock that onServiceConnected also holds, so a request cannot slip
            // in between its flush and this check and be lost.
            if (serviceMessenger == null) {
                pendingMsgs.add(msg);
            } else {
                send(msg);
            }
        }
    }

    /**
     * Called only under the lock, with serviceMessenger set. The request travels as the message's
     * obj with what 0, which works because MyService runs in this process.
     */
    private void send(IServiceReadMsg msg) {
        try {
            serviceMessenger.send(Message.obtain(null, 0, msg));
        } catch (RemoteException e) {
            // A failed send is only logged; the request is not queued again.
            LogcatUtil.d(e);
        }
    }

    /**
     * Posts "class=hex of the frame" (or just the class for link events) for the test screen's
     * log. Skipped while nobody listens.
     */
    private void postToEventBus(Object obj) {
        if (obj == null || !EventBus.getDefault().hasSubscriberForEvent(EventBusPost.class)) {
            return;
        }
        byte[] data = null;
        // StringReply is tested before BaseReply and reads its bytes through getData().
        if (obj instanceof StringReply) {
            data = ((StringReply) obj).getData();
        } else if (obj instanceof BaseReply) {
            data = ((BaseReply) obj).data;
        }
        EventBusPost post = new EventBusPost();
        // A message with no bytes, such as ConnectSuccessSendMsg, is posted as just its class
        // name.
        post.data = obj.getClass().getSimpleName() + (data == null ? "" : "=" + StringUtil.bytesToHexString(data));
        EventBus.getDefault().post(post);
    }
}
