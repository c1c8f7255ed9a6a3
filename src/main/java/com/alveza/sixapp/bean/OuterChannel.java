/*
 * Holds outer-channel codes as String constants, each name repeating its ten-digit value. No
 * lookup or validation exists; a caller uses a constant wherever a channel code string is
 * expected, and matching happens by string equality.
 */
package com.alveza.sixapp.bean;

/**
 * 分享外部渠道编号
 */

public class OuterChannel {

    /**
     * Codes are kept as Strings, not numbers, so they compare with equals() and keep every digit
     * exactly as written.
     */
    public static final String OUTER_CHANNEL_1001001006 = "1001001006";
    public static final String OUTER_CHANNEL_1001001007 = "1001001007";

    public static final String OUTER_CHANNEL_1000000001 = "1000000001";
    public static final String OUTER_CHANNEL_1000000002 = "1000000002";
    public static final String OUTER_CHANNEL_1000000003 = "1000000003";
    public static final String OUTER_CHANNEL_1000000005 = "1000000005";
    public static final String OUTER_CHANNEL_1000000008 = "1000000008";
    public static final String OUTER_CHANNEL_1000000009 = "1000000009";
    public static final String OUTER_CHANNEL_1000000010 = "1000000010";
    public static final String OUTER_CHANNEL_1000001001 = "1000001001";
    public static final String OUTER_CHANNEL_1000003001 = "1000003001";

    public static final String OUTER_CHANNEL_1701001006 = "1701001006";
    public static final String OUTER_CHANNEL_1701001007 = "1701001007";
    public static final String OUTER_CHANNEL_1701001001 = "1701001001";
    public static final String OUTER_CHANNEL_1701001002 = "1701001002";

    public static final String OUTER_CHANNEL_1001001216 = "1001001216";
    /**
     * Has the same value as OUTER_CHANNEL_1001001216, so equals() can't tell which of the two
     * constants a code came from.
     */
    public static final String OUTER_CHANNEL_1001001216_ALIAS ="1001001216";

    public static final String OUTER_CHANNEL_1001001212 = "1001001212";
    public static final String OUTER_CHANNEL_1001001213 = "1001001213";
    public static final String OUTER_CHANNEL_1001001214 = "1001001214";
    public static final String OUTER_CHANNEL_1001001215 = "1001001215";
    public static final String OUTER_CHANNEL_1001001217 = "1001001217";

    public static final String OUTER_CHANNEL_1001001200 = "1001001200";

    public static final String OUTER_CHANNEL_1001001001 = "1001001001";
    public static final String OUTER_CHANNEL_1001001002 = "1001001002";
    public static final String OUTER_CHANNEL_1001001003 = "1001001003";
}
