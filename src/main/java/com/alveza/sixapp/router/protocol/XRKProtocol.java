package com.alveza.sixapp.router.protocol;

@Deprecated
public class XRKProtocol {
    private String path;
    private String originalUrl;

    public String getPath() {
        return path;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public XRKProtocol(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public static XRKProtocol parse(String url) {
        XRKProtocol protocol = new XRKProtocol(url);
        if (url.toLowerCase().startsWith(PROTOCOL_FLAG_V1)) {
                protocol.path = url.substring(PROTOCOL_FLAG_V1.length());
        }

        return protocol;
    }

    public static final String PROTOCOL_FLAG_V1 = "xrk://";
}
