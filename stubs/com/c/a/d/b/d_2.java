// Stand-in for the obfuscated name com.c.a.d.b.d_2, which the app's code uses as xUtils'
// HttpRequest.HttpMethod.
package com.c.a.d.b;

public enum d_2 {
    GET, POST, PUT, DELETE, HEAD
}
