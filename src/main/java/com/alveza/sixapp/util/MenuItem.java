package com.alveza.sixapp.util;

/**
 * One entry of a share menu: the platform and the title shown for it.
 */
public class MenuItem {
    private final SharePlatForm platform;
    private final String title;

    public MenuItem(SharePlatForm platform, String title) {
        this.platform = platform;
        this.title = title;
    }

    public SharePlatForm getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The usual share menu: WeChat friends, WeChat moments, QQ, QZone, SMS and copy link.
     */
    public static MenuItem[] getShareItems() {
        SharePlatForm[] platforms = SharePlatForm.values();
        MenuItem[] items = new MenuItem[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            items[i] = new MenuItem(platforms[i], titleOf(platforms[i]));
        }
        return items;
    }

    /**
     * A platform key as the web pages send it ("weixin", "wxtimeline", "qq", ...); an unknown key
     * gives null.
     */
    public static MenuItem parse(String key) {
        SharePlatForm platform = SharePlatForm.fromShareKey(key == null ? null : key.trim());
        return platform == null ? null : new MenuItem(platform, titleOf(platform));
    }

    private static String titleOf(SharePlatForm platform) {
        switch (platform) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SMS:
                return "短信";
            default:
                return "复制链接";
        }
    }
}
