// Stand-in for the obfuscated name com.c.a.d.f, which the app's code uses as xUtils'
// RequestParams (a(name, value) = addHeader, b(name, value) = addBodyParameter,
// a(name, file) = addBodyParameter of a file). com.c.a.e_2 sends it with OkHttp.
package com.c.a.d;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void b(String name, String value) {
        fields.put(name, value);
    }

    public void a(String name, File file) {
        files.put(name, file);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
