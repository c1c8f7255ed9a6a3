// Stand-in for React Native's com.facebook.react.bridge.Arguments (makes maps and arrays).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
