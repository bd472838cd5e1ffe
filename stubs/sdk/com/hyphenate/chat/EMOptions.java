// Stand-in for the Hyphenate chat SDK (not served by any registry): client options.
package com.hyphenate.chat;

public class EMOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }
}
