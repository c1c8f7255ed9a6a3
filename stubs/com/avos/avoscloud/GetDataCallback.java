// Stand-in for LeanCloud's com.avos.avoscloud.GetDataCallback (the bytes of a file).
package com.avos.avoscloud;

public abstract class GetDataCallback {
    public abstract void done(byte[] data, AVException e);
}
