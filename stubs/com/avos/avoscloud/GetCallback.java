// Stand-in for LeanCloud's com.avos.avoscloud.GetCallback (an object fetched by AVQuery).
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
