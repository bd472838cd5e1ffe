// Stand-in for the Hyphenate chat SDK (not served by any registry): a text message body, shown as
// txt:"<text>".
package com.hyphenate.chat;

public class EMMessageBody {
    private final String text;

    EMMessageBody(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "txt:\"" + text + "\"";
    }
}
