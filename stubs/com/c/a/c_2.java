// Stand-in for the obfuscated name com.c.a.c_2, which the app's code uses as the Pomelo client's
// DataListener; its receiveData gets the event as com.c.a.b_2.
package com.c.a;

public interface c_2 {
    void receiveData(b_2 data);
}
