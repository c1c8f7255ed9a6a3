// Stand-in for the obfuscated name com.c.a.a_2, which the app's code uses as the Pomelo client's
// DataCallBack; it is the served stand-in com.netease.pomelo.DataCallBack under this name.
package com.c.a;

public interface a_2 extends com.netease.pomelo.DataCallBack {
}
