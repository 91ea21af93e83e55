package com.ixlavik.android;

/**
 * The app's settings for the payment SDK: its consumer key and secret and its channel.
 */
public class IxlavikSettings {
    public final String consumerKey;
    public final String consumerSecret;
    public final String channelId;

    /**
     * The three values are set once and never change; they are stored as given, with no check for
     * null or empty.
     */
    public IxlavikSettings(String consumerKey, String consumerSecret, String channelId) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.channelId = channelId;
    }
}
