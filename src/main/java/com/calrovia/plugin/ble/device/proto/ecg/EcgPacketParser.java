/*
 * Reassembles ECG packets from a stream of byte chunks and hands each finished packet to an
 * EcgCallback. parse stores the callback and calls decodeBuffer, which reads a header, emits whole
 * packets, splits chunks holding more than one, and keeps a partial packet in nextFrm for
 * tryAppendPending or handleContinuation to fill from later chunks. Chunks under eight bytes wait
 * in cacheBuffer for the next one, and bytes before a header are skipped by resyncFrom.
 * dispatchFrame adds pending and battery status from the payload tail before the callback. State
 * lives in the single instance across calls, so chunks must arrive in order.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

import android.util.Log;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 只能有一个有效的Packet等待继续填充数据；
 */
public class EcgPacketParser {

    /**
     * Receives finished packets and status messages; replaced on every parse call.
     */
    private EcgCallback callback;
    /**
     * Replaced on every parse call; copied into each dispatched packet as its history-data flag
     * and passed to each new partial EcgPacket.
     */
    private boolean checkEnabled;
    /**
     * The one partially filled packet waiting for more chunks; when it is null or completed, a
     * non-header chunk has nothing to continue and is resynchronised instead.
     */
    private EcgPacket nextFrm;
    /**
     * Holds a chunk shorter than a header until the next chunk arrives; it is non-null only
     * between those two calls.
     */
    private ByteBuffer cacheBuffer;
    private static EcgPacketParser instance;

    private EcgPacketParser() {
    }

    /**
     * 解析下一帧头格式
     */
    private EcgPacket parseNextDataTag(int rate, byte[] payload) {
        // Status is read at fixed offsets counted back from the end of the payload: a
        // little-endian 16-bit word at size-7 whose top bit is the pending flag, and a byte at
        // size-5 whose top bit is the battery flag and whose low seven bits are the battery value.
        // For example, battery byte 0xD5 gives flag true and battery 0x55 (85), and word bytes 00
        // 80 give 0x8000, so pending is set.
        try {
            // An Unknown rate or a null payload yields null, and dispatchFrame then leaves the
            // frame's status fields untouched.
            if (rate != SampleRate.Unknown.getCode() && payload != null) {
                if (SampleRate.EightChannel500Hz.getCode() == rate) {
                    int size = payload.length;
                    byte[] tmpData = new byte[2];
                    System.arraycopy(payload, size - 7, tmpData, 0, tmpData.length);
                    ByteBuffer buffer = ByteBuffer.wrap(tmpData).order(ByteOrder.LITTLE_ENDIAN);
                    int isPending = (ByteUtils.toUnsignedInt(buffer.getShort()) & 0x8000) >> 15;
                    byte battByte = payload[size - 5];
                    boolean battFlag = ((battByte & 0x80) >> 7) == 1;
                    int batt = battByte & 0x7f;
                    EcgPacket ecg = new EcgPacket();
                    ecg.setPending(isPending == 1);
                    ecg.setBatteryFlag(battFlag);
                    ecg.setBattery(batt);
                    return ecg;
                } else if (SampleRate.EightChannel250Hz.getCode() == rate || SampleRate.EightChannel125Hz.getCode() == rate
                        || SampleRate.EightChannel1000Hz.getCode() == rate) {
                    int size = payload.length;
                    byte[] tmpData = new byte[2];
                    System.arraycopy(payload, size - 7, tmpData, 0, tmpData.length);
                    ByteBuffer buffer = ByteBuffer.wrap(tmpData).order(ByteOrder.LITTLE_ENDIAN);
                    int isPending = (ByteUtils.toUnsignedInt(buffer.getShort()) & 0x8000) >> 15;
                    byte battByte = payload[size - 5];
                    boolean battFlag = ((battByte & 0x80) >> 7) == 1;
                    int batt = battByte & 0x7f;
                    EcgPacket ecg = new EcgPacket();
                    ecg.setPending(isPending == 1);
                    ecg.setBatteryFlag(battFlag);
                    ecg.setBattery(batt);
                    return ecg;
                } else if (isSingleChannelRate(rate)) {
                    // Single-channel rates read the same offsets in parseTagFrame.
                    return parseTagFrame(rate, payload);
                } else {
                    // Three-channel rates end here and yield null.
                    Log.e("LS-SP", "ParseNextDataTag.Unsupported.SampleRate=" + rate + "; Src=" + ByteUtils.toHexString(payload));
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LS-SP", "ParseNextDataTag.Exception=" + rate + "; Src=" + ByteUtils.toHexString(payload));
            return null;
        }
    }

    /**
     * Builds a separate packet with the pending packet's field values, marked not enabled and with
     * the given remark, so the dispatched object is distinct from nextFrm, which is cleared or
     * replaced afterwards. Pending and battery fields are not set here; dispatchFrame fills them.
     */
    private EcgPacket copyWithTag(EcgPacket source, String tag) {
        EcgPacket curr = new EcgPacket();
        curr.setEnabled(false);
        curr.setHistoryData(source.isHistoryData());
        curr.setPayload(source.getPayload());
        curr.setType(source.getType());
        curr.setCompleted(source.isCompleted());
        curr.setCheckSum(source.getCheckSum());
        curr.setId(source.getId());
        curr.setLen(source.getLen());
        curr.setDeviceCode(source.getDeviceCode());
        curr.setStatusInfo(source.getStatusInfo());
        curr.setPackets(source.getPackets());
        curr.setPayloadSize(source.getPayloadSize());
        curr.setTag(source.getTag());
        curr.setValid(source.isValid());
        curr.setRemark(tag);
        return curr;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the partial-packet state it
     * holds is shared by every caller.
     */
    public static synchronized EcgPacketParser getInstance() {
        if (instance == null) {
            instance = new EcgPacketParser();
        }
        return instance;
    }

    /**
     * 发射数据包对象
     */
    private void emitFrame(int tag, SampleRate rate, int packetId, int packetLen, int payloadSize, byte[] payload, String tag2) {
        // Used for packets found whole in a chunk; validity is whatever the packet's
        // verifyChecksum returns for this payload.
        EcgPacket currFrm = new EcgPacket();
        currFrm.setTag(tag);
        currFrm.setId(packetId);
        currFrm.setLen(packetLen);
        currFrm.setPayloadSize(payloadSize);
        currFrm.setPayload(payload);
        currFrm.setCompleted(true);
        currFrm.setType(rate);
        currFrm.setValid(currFrm.verifyChecksum(payload));
        currFrm.setRemark(tag2);
        dispatchFrame(currFrm);
    }

    /**
     * 发射数据包结果；
     * 校验失败添加日志记录
     */
    private void dispatchFrame(EcgPacket currFrm) {
        String step = "#";
        try {
            // The flag from the latest parse call marks the frame, even if its first chunk arrived
            // in an earlier call.
            currFrm.setHistoryData(checkEnabled);
            EcgPacket packet = parseNextDataTag(currFrm.getType().getCode(), currFrm.getPayload());
            if (packet != null) {
                currFrm.setPending(packet.isPending());
                currFrm.setBattery(packet.getBattery());
                currFrm.setBatteryFlag(packet.isBatteryFlag());
            }
            // A failed checksum is only reported; the frame still goes to onEcgData.
            if (!currFrm.isValid()) {
                notifyStatus(describeFrames(currFrm) + "; ExpectSum=" + currFrm.getComputedChecksum(), true);
            }

            if (this.callback != null) {
                step = "OnUnpackResult";
                this.callback.onEcgData(currFrm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus("#Callback.Exception=" + e.toString() + "; Tag=" + step, true);
            reset();
        }
    }

    /**
     * Carries both progress messages (isError false) and problems (true); nothing is sent when no
     * callback is set.
     */
    private void notifyStatus(String tag, boolean isError) {
        if (callback != null) {
            callback.onSettingSyncState(tag, isError);
        }
    }

    /**
     * 递归解析Buffer；
     */
    private void decodeBuffer(byte[] buf) {
        //分支一：Buffer数据异常或者不完整；当Buffer数据足够8个字节时，进入下一步分支；
        if (buf == null || buf.length == 0) {
            // Also reached when resyncFrom finds no header start and returns null, so that chunk
            // is dropped.
            System.err.println("no data");
            return;
        }

        notifyStatus("decoding.len  >>" + buf.length + "; buffer=" + cacheBuffer, false);
        // Example: a 5-byte chunk is stored here; when a 20-byte chunk follows, the next branch
        // joins them into 25 bytes and decodes those again.
        if (buf.length < 8 && cacheBuffer == null) {
            notifyStatus("#EcgPacket.Uncompleted=" + ByteUtils.toHexString(buf), true);
            cacheBuffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
            cacheBuffer.put(buf);
            return;
        }

        //分支二：上次Buffer数据不完整，进入数据拼接流程；
        if (cacheBuffer != null) {
            // Only the bytes written so far, up to the buffer position, are taken from the backing
            // array.
            byte[] cacheBytes = Arrays.copyOf(cacheBuffer.array(), cacheBuffer.position());
            byte[] tmp = new byte[cacheBytes.length + buf.length];
            System.arraycopy(cacheBytes, 0, tmp, 0, cacheBytes.length);
            System.arraycopy(buf, 0, tmp, cacheBytes.length, buf.length);

            notifyStatus("#EcgPacket.Cache=" + tmp.length + "; Previous=" + cacheBytes.length, true);
            cacheBuffer.clear();
            // The cache is dropped before recursing so the joined bytes are not prepended a second
            // time; a join still under eight bytes is cached anew.
            cacheBuffer = null;
            decodeBuffer(tmp);
            return;
        }

        //分支三：Buffer数据满足8个字节，进入遍历解析流程；
        byte[] packetTag = new byte[8];
        // Header layout, little-endian: tag byte, rate code byte, 32-bit packet id, then an
        // unsigned 16-bit length that counts these eight bytes, so payloadSize is that length
        // minus 8.
        System.arraycopy(buf, 0, packetTag, 0, packetTag.length);
        ByteBuffer buffer = ByteBuffer.wrap(packetTag).order(ByteOrder.LITTLE_ENDIAN);
        int tag = ByteUtils.toUnsignedInt(buffer.get());
        SampleRate rate = SampleRate.fromCode(ByteUtils.toUnsignedInt(buffer.get()));
        int packetId = buffer.getInt();
        int packetLen = ByteUtils.toUnsignedInt(buffer.getShort());
        int payloadSize = packetLen - packetTag.length;
        // Only 0xFF followed by a known rate code counts as a header; anything else is
        // continuation data or bytes to skip.
        if (tag == 255 && rate != SampleRate.Unknown) {
            // A chunk that looks like a header may still be payload of the pending packet, so it
            // is first offered to that packet; only a completed, valid result consumes it.
            if (nextFrm != null && !nextFrm.isCompleted()) {
                if (tryAppendPending(buf)) {
                    return;
                }
            }

            //包长异常，跳过包头继续解析；
            if (packetLen > 1024 || payloadSize < 0) {
                // Example: a length field of 5 gives payloadSize -3, so the eight header bytes are
                // dropped and the rest is decoded again; an exactly eight-byte chunk leaves
                // nothing.
                notifyStatus("#EcgPacket.Exception=" + ByteUtils.formatBytes(packetTag) + "; payloadSize=" + payloadSize, true);
                byte[] tmp = new byte[buf.length - packetTag.length];
                System.arraycopy(buf, packetTag.length, tmp, 0, tmp.length);
                decodeBuffer(tmp);
                return;
            }

            //如果已有未解析完毕的数据包，添加日志；
            if (hasPendingFrame()) {
                // Logs the chunks of a packet that was still being filled when this header
                // arrived.
                notifyStatus(describeFrames(nextFrm), true);
            }
            // A new header supersedes any pending packet, which now also holds this chunk.
            nextFrm = null;

            //正常包，进入下一步分支；
            notifyStatus("id >>" + packetId + "; len=" + packetLen + "; rate=" + rate + "; payload=" + payloadSize + "; other=" + (buf.length - packetTag.length), false);
            byte[] payload = new byte[buf.length - packetTag.length];
            // Chunk size is compared with the packet length: an exact match is one whole packet, a
            // longer chunk holds a whole packet plus following bytes, and a shorter one starts a
            // partial packet.
            if (packetLen == buf.length) {
                //单包结束；
                System.arraycopy(buf, packetTag.length, payload, 0, payload.length);
                emitFrame(tag, rate, packetId, packetLen, payloadSize, payload, "Single");
            } else if (payload.length > payloadSize) {
                //数据多于一个包，先发射当前包，再递归解析剩余数据；
                byte[] pkt = new byte[payloadSize];
                System.arraycopy(buf, packetTag.length, pkt, 0, pkt.length);
                emitFrame(tag, rate, packetId, packetLen, payloadSize, pkt, "Overflow");
                // Example: length 100 and a 130-byte chunk emit bytes 8 to 99 as payload, and the
                // last 30 bytes are decoded as new data.
                int remain = buf.length - packetLen;
                if (remain > 0) {
                    pkt = new byte[remain];
                    System.arraycopy(buf, packetLen, pkt, 0, pkt.length);
                    decodeBuffer(pkt);
                    return;
                }
            } else if (packetLen > 0) {
                System.arraycopy(buf, packetTag.length, payload, 0, payload.length);
                // The partial packet is built from the whole chunk, header included, and is
                // completed by later chunks.
                nextFrm = new EcgPacket(buf, checkEnabled);
            }
            return;
        }

        //分支四：没有待填充的数据包，重新定位包头；
        if (nextFrm == null || nextFrm.isCompleted()) {
            // Not a header and nothing to continue, so skip ahead to the next possible header in
            // this chunk.
            decodeBuffer(resyncFrom(buf));
            return;
        }

        //分支五：当前包不完整，进入数据拼接流程；
        handleContinuation(buf);
    }

    /**
     * 判断频谱类型
     */
    private boolean isSingleChannelRate(int rate) {
        // True only for the four single-channel codes 0x01, 0x11, 0x21 and 0x31.
        return (SampleRate.SingleChannel250Hz.getCode() == rate ||
                SampleRate.SingleChannel125Hz.getCode() == rate ||
                SampleRate.SingleChannel500Hz.getCode() == rate ||
                SampleRate.SingleChannel1000Hz.getCode() == rate);
    }

    /**
     * 解析单通道的数据状态标志位；
     */
    private EcgPacket parseTagFrame(int rate, byte[] payload) {
        SampleRate sr = SampleRate.fromCode(rate);
        if (sr == SampleRate.SingleChannel500Hz) {
        } else {
            sr = SampleRate.Unknown;
        }
        int size = payload.length;
        byte[] tmpData = new byte[2];
        // Same tail offsets as the multi-channel branches of parseNextDataTag; a payload under
        // seven bytes throws here, which the caller catches.
        System.arraycopy(payload, size - 7, tmpData, 0, tmpData.length);
        ByteBuffer buffer = ByteBuffer.wrap(tmpData).order(ByteOrder.LITTLE_ENDIAN);
        int isPending = (ByteUtils.toUnsignedInt(buffer.getShort()) & 0x8000) >> 15;
        byte battByte = payload[size - 5];
        boolean battFlag = ((battByte & 0x80) >> 7) == 1;
        int batt = battByte & 0x7f;
        EcgPacket ecg = new EcgPacket();
        ecg.setPending(isPending == 1);
        ecg.setBatteryFlag(battFlag);
        ecg.setBattery(batt);
        return ecg;
    }

    /**
     * Formats the packet id and every collected chunk in hex for error reports; gives "#" when
     * there is no packet or chunk list, and the exception text if formatting throws.
     */
    private String describeFrames(EcgPacket currFrm) {
        try {
            if (currFrm != null && currFrm.getPackets() != null) {
                List<byte[]> packets = currFrm.getPackets();
                StringBuffer sb = new StringBuffer();
                sb.append("#EcgPacket.Exception=" + currFrm.getId() + ";");
                Iterator<byte[]> iterator = packets.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    byte[] next = iterator.next();
                    sb.append("frame[" + i + "]=" + ByteUtils.toHexString(next) + ";");
                    i++;
                }
                return sb.toString();
            }

            return "#";
        } catch (Exception e) {
            e.printStackTrace();
            return "#Format.Exception=" + e.toString();
        }
    }

    /**
     * 尝试拼接当前Buffer到未完成的数据包中；
     */
    private boolean tryAppendPending(byte[] buf) {
        try {
            // Returning false leaves the chunk to be decoded as a new header by the caller.
            nextFrm.appendPayload(buf);
            //已拼接整包，并且校验成功，直接返回结果；
            if (nextFrm.isCompleted() && nextFrm.isValid()) {
                // Bytes past the end of the completed packet begin further data; they are copied
                // out before clearBuffer and decoded after the frame is dispatched, so frames
                // reach the callback in stream order.
                byte[] last = nextFrm.getOverflowData();
                if (last != null && last.length > 0) {
                    byte[] bytes = new byte[last.length];
                    System.arraycopy(last, 0, bytes, 0, bytes.length);
                    dispatchFrame(copyWithTag(nextFrm, "Check-Next"));
                    nextFrm.clearBuffer();
                    decodeBuffer(bytes);
                    return true;
                }

                //没有剩余数据，只需要回调当前帧；
                dispatchFrame(copyWithTag(nextFrm, "Check-Append"));
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus("#CheckAppend.Exception=" + e.toString(), true);
            return false;
        }
    }

    /**
     * 拼接数据；拼接完整后如有剩余数据，需要继续遍历解析最后一段
     */
    private void handleContinuation(byte[] buf) {
        // Records the stage reached, for the exception message.
        String tag = "#";
        try {
            // Unlike tryAppendPending, completion alone is enough here; an invalid checksum is
            // reported later by dispatchFrame.
            nextFrm.appendPayload(buf);
            //已拼接整包，直接返回；
            if (nextFrm.isCompleted()) {
                byte[] last = nextFrm.getOverflowData();
                if (last != null && last.length > 0) {
                    byte[] bytes = new byte[last.length];
                    System.arraycopy(last, 0, bytes, 0, bytes.length);
                    tag = "Next.Callback";
                    dispatchFrame(copyWithTag(nextFrm, "Next"));
                    nextFrm.clearBuffer();
                    //还需要解析尾部是否有新的包
                    decodeBuffer(bytes);
                    return;
                }
                tag = "Append.Callback";
                dispatchFrame(copyWithTag(nextFrm, "Append"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus("#Append.Exception=" + e.toString() + "; Tag=" + tag, true);
            reset();
        }
    }

    /**
     * True only when a packet exists, has at least one collected chunk and is not completed.
     */
    private boolean hasPendingFrame() {
        if (nextFrm == null) return false;
        if (nextFrm.getPackets() == null) return false;
        if (nextFrm.isValid() && nextFrm.isCompleted()) return false;
        if (nextFrm.isCompleted() || nextFrm.getPackets().size() <= 0) return false;
        return true;
    }

    /**
     * 重新定位到包头位置
     */
    private byte[] resyncFrom(byte[] buf) {
        // The start time is used only to report how long the scan took.
        long time = System.currentTimeMillis();
        int pos = -1;
        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);
        // Scans byte by byte for 0xFF followed by a known rate code; the byte after an 0xFF is
        // consumed as its rate whether or not it matches.
        while (true) {
            int tag = ByteUtils.toUnsignedInt(buffer.get());
            if (tag == 255) {
                // An 0xFF among the last two bytes is kept as the start of a header split across
                // chunks; decodeBuffer then caches the short result until the next chunk.
                if (buffer.position() + 1 >= buf.length) {
                    pos = buffer.position() - 1;
                    break;
                } else {
                    SampleRate rate = SampleRate.fromCode(ByteUtils.toUnsignedInt(buffer.get()));
                    if (rate != SampleRate.Unknown) {
                        // pos is the index of the 0xFF; for bytes 01 02 FF 23 and more, the chunk
                        // from index 2 is returned and Len in the log reports the two skipped
                        // bytes.
                        pos = buffer.position() - 2;
                        break;
                    }
                }
            }
            if (buffer.position() >= buf.length) {
                pos = -1;
                break;
            }
        }
        if (pos != -1) {
            int len = buf.length - pos;
            byte[] bytes = new byte[len];
            System.arraycopy(buf, pos, bytes, 0, bytes.length);
            notifyStatus("#EcgPacket.Reset=" + time + "; Time=" + (System.currentTimeMillis() - time) + "; Len=" + pos + "[" + buf.length + "]", true);
            return bytes;
        }
        // No header start was found; decodeBuffer treats null as no data.
        return null;
    }

    /**
     * 数据解析入口；最外面添加异常处理；
     */
    public void parse(byte[] buf, boolean checkEnabled, EcgCallback callback) {
        // Empty input is ignored without replacing the stored callback or flag.
        if (buf == null || buf.length == 0) {
            return;
        }
        try {
            // Stored on every call, so the latest callback receives every packet this chunk
            // completes, including those started in earlier calls.
            this.callback = callback;
            this.checkEnabled = checkEnabled;
            decodeBuffer(buf);
        } catch (Exception e) {
            e.printStackTrace();
            notifyStatus("#ParseHandler.Exception=" + e.toString(), true);
            reset();
        }
    }

    /**
     * Drops the pending packet and any cached short chunk, so the next chunk is decoded as fresh
     * input.
     */
    public void reset() {
        nextFrm = null;
        if (cacheBuffer != null) {
            cacheBuffer.clear();
            cacheBuffer = null;
        }
    }
}
