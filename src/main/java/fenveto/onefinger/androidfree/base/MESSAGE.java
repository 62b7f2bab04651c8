package fenveto.onefinger.androidfree.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process message bus. Receivers register under a message name and belong to an owner
 * context; send reaches them on the main thread.
 */
public class MESSAGE {

    static class Receiver {
        Context owner;
        String name;
        String key;
        CALLBACK<Bundle> callback;
    }

    private static final List<Receiver> receivers = new ArrayList<Receiver>();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Same as receive(ACTIVITY.context, name, key, callback).
     */
    public static void receive(String name, String key, CALLBACK<Bundle> callback) {
        receive(ACTIVITY.context, name, key, callback);
    }

    /**
     * Registers callback for messages called name until clear(owner). A non-null key names this
     * receiver: it replaces an earlier one with the same name and key, and send with that key
     * reaches only it.
     */
    public static void receive(Context owner, String name, String key, CALLBACK<Bundle> callback) {
        Receiver receiver = new Receiver();
        receiver.owner = owner;
        receiver.name = name;
        receiver.key = key;
        receiver.callback = callback;

        synchronized (receivers) {
            if (key != null) {
                for (int i = receivers.size() - 1; i >= 0; i--) {
                    Receiver r = receivers.get(i);
                    if (name.equals(r.name) && key.equals(r.key))
                        receivers.remove(i);
                }
            }
            receivers.add(receiver);
        }
    }

    /**
     * Posts the message to the main thread, where each receiver of name gets run(false, data). With
     * a null key every receiver of name gets it, otherwise only the one registered with that key.
     * Receivers are looked up on delivery, so ones cleared meanwhile are skipped.
     */
    public static void send(final String name, final String key, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Receiver> targets = new ArrayList<Receiver>();
                synchronized (receivers) {
                    for (Receiver r : receivers) {
                        if (name.equals(r.name) && (key == null || key.equals(r.key)))
                            targets.add(r);
                    }
                }
                for (Receiver r : targets) {
                    // An earlier callback may have cleared this one.
                    synchronized (receivers) {
                        if (!receivers.contains(r))
                            continue;
                    }
                    r.callback.run(false, data);
                }
            }
        });
    }

    /**
     * Drops every receiver owned by owner.
     */
    public static void clear(Context owner) {
        synchronized (receivers) {
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i).owner == owner)
                    receivers.remove(i);
            }
        }
    }

}
