package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OpusReader 类继承自 StreamReader，专门用于处理 Opus 编码的音频流。
 * OpusReader 类的主要功能包括验证流头的正确性、读取和处理 Opus 头部信息、
 * 以及从音频包中计算持续时间信息。
 */
final class OpusReader extends StreamReader {
    private static final int t = 48000; // Opus 编码的音频采样率设置为 48000 Hz。
    private static final int s = 3840; // 预加载样本数设置为 3840。
    private static final int u = Util.c("Opus");

    /**
     * This is the eight-byte header magic; b() compares the first v.length bytes of the data
     * against it.
     */
    private static final byte[] v = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};

    private boolean r; // 标志是否已经读取了 Opus 头部信息

    /**
     * 检查给定的 ParsableByteArray 是否为 Opus 流的头部信息
     * @param data ParsableByteArray 对象，包含待检查的数据
     * @return 如果是 Opus 头部信息则返回 true，否则返回 false
     */
    public static boolean b(ParsableByteArray data) {
        // Data shorter than the magic cannot match, so this fails before any bytes are read.
        if (data.a() < v.length) return false;
        byte[] header = new byte[v.length];
        data.a(header, 0, v.length);
        return Arrays.equals(header, v);
    }

    /**
     * 重置读取器状态，先调用父类的方法
     * 当 headerData 为 true 时，将头部已读取的标志重置为 false
     * @param headerData 是否需要重置头部数据
     */
    @Override
    protected void a(boolean headerData) {
        // The parent resets first; with headerData true, the next packet is parsed as the header
        // again.
        super.a(headerData);
        if (headerData) {
            r = false;
        }
    }

    /**
     * 计算数据包的持续时间，并交由父类方法换算
     * @param buffer ParsableByteArray 对象，包含音频流数据
     * @return 换算后的结果
     */
    @Override
    protected long a(ParsableByteArray buffer) {
        return b(a(buffer.a));
    }

    /**
     * 处理音频流数据和设置信息，读取 Opus 头部信息并进行相应的处理
     * @param packet ParsableByteArray 对象，包含音频流数据
     * @param timeUs 时间戳
     * @param setupData 用于存储读取的格式信息和其他设置数据
     * @return 读取头部时返回 true；头部已读取时返回数据包开头是否为 "Opus" 标记
     * @throws IOException 如果发生输入输出错误
     * @throws InterruptedException 如果在等待资源时被中断
     */
    @Override
    protected boolean a(ParsableByteArray packet, long timeUs,
                        SetupData setupData) throws IOException, InterruptedException {
        if (!r) {
            // This is a private copy, so later writes to packet.a do not change the header kept in
            // the list.
            byte[] headerBytes = Arrays.copyOf(packet.a, packet.d());
            int channelCount = headerBytes[9] & 0xFF;
            // Bytes 10 and 11 form a 16-bit value, low byte first: 0x38, 0x01 gives 312.
            int preSkip = (headerBytes[11] & 0xFF) << 8 | (headerBytes[10] & 0xFF);
            List<byte[]> initializationData = new ArrayList<>(3);
            initializationData.add(headerBytes);
            // The list is kept in this order: header bytes, then pre-skip in ns, then s in ns.
            a(initializationData, preSkip);
            a(initializationData, s);
            // The sample rate is always t and is never read from the header.
            setupData.a = Format.a(null, "audio/opus", null, -1, -1,
                    channelCount, t, initializationData, null, 0, null);
            r = true;
            return true;
        } else {
            boolean headerRead = packet.i() == u;
            packet.e(0);
            return headerRead;
        }
    }

    /**
     * 将样本计数转换为纳秒，并将其添加到初始化数据列表中
     * @param initializationData 初始化数据列表
     * @param samples 样本数
     */
    private void a(List<byte[]> initializationData, int samples) {
        // The long literal keeps the product out of int overflow: 3840 samples give 80,000,000 ns,
        // and 312 give 6,500,000 ns.
        long ns = samples * 1000000000L / t;
        initializationData.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(ns)
                .array());
    }

    /**
     * 计算 Opus 数据包的持续时间
     * @param buffer Opus 数据包的数据
     * @return 数据包的持续时间，以微秒为单位
     */
    private long a(byte[] buffer) {
        int toc = buffer[0] & 0xFF;
        int frames;
        // The low two bits give the frame count: one, two, or a count in the low six bits of the
        // second byte, which must then be present.
        switch (toc & 0x3) {
            case 0:
                frames = 1;
                break;
            case 1:
            case 2:
                frames = 2;
                break;
            default:
                frames = buffer[1] & 0x3F;
                break;
        }

        // The top five bits select the frame length in microseconds; for config 31, 2500 << 3
        // gives 20000.
        int config = toc >> 3;
        int length = config & 0x3;
        int frameMs;
        if (config >= 16) {
            frameMs = 2500 << length;
        } else if (config >= 12) {
            frameMs = 10000 << (length & 0x1);
        } else {
            // Below 12, length 3 maps to 60000 rather than 10000 << 3 = 80000.
            frameMs = length == 3 ? 60000 : 10000 << length;
        }
        // For example, toc 0xFD gives config 31, 20000 per frame and two frames, so 40000 µs.
        return (long) frames * frameMs;
    }

}
