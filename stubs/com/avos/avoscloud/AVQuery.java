// Stand-in for LeanCloud's com.avos.avoscloud.AVQuery: looks an object up in the objects kept on
// this device and answers on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    T find(String objectId) {
        AVObject o = new AVObject(className);
        return o.load(objectId) ? (T) o : null;
    }

    public void getInBackground(final String objectId, final GetCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T found = find(objectId);
            callback.done(found, found == null ? new AVException(AVException.OBJECT_NOT_FOUND, "no object " + objectId) : null);
        });
    }
}
