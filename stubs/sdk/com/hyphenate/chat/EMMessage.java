// Stand-in for the Hyphenate chat SDK (not served by any registry): a text message between two
// chat users; the sender is the user logged in when it is made.
package com.hyphenate.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final EMMessageBody body;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String toUsername) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), toUsername, new EMMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
