// Stand-in for the Hyphenate chat SDK (not served by any registry): this app has no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
