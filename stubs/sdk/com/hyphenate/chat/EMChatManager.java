// Stand-in for the Hyphenate chat SDK (not served by any registry). There is no chat server: a
// message sent is delivered in this process to the listeners while its recipient is logged in.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    public void loadAllConversations() {
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        if (message.getTo() == null || !message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        List<EMMessageListener> targets;
        synchronized (this) {
            targets = new ArrayList<EMMessageListener>(listeners);
        }
        for (EMMessageListener listener : targets) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
