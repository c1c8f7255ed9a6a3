// Stand-in for the obfuscated name org.c.b_2, which the app's code uses as org.json's
// JSONException; it wraps the platform's org.json.JSONException.
package org.c;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
