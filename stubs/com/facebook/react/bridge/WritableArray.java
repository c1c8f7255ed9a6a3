// Stand-in for React Native's com.facebook.react.bridge.WritableArray.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(WritableMap value);

    void pushArray(WritableArray value);
}
