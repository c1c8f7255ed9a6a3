/*
 * Plain data holder for a version code, a channel, a delta flag that defaults to false, and an old
 * MD5.
 */
package com.alveza.update.bean;

public class XrkUpdateDto {
    public int version_code;
    public String channel;
    public boolean delta = false;
    public String old_md5;
}
