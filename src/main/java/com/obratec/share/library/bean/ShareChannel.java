package com.obratec.share.library.bean;

/**
 * One grid entry of the share dialog: channel bit, icon and name.
 */
public class ShareChannel {
    private final int channel;
    private final int icon;
    private final String name;

    public ShareChannel(int channel, int icon, String name) {
        this.channel = channel;
        this.icon = icon;
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
