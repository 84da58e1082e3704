package com.calvira.sdk;

/**
 * A channel name is letters, digits and underscores.
 */
public class ChannelValidator {

    public static boolean isValid(String channel) {
        return channel != null && channel.matches("[A-Za-z0-9_]+");
    }
}
