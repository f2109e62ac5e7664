/*
 * Builds and parses packets made of an 8-byte big-endian header followed by a payload. The header
 * holds a magic byte, a flag byte, the payload length, a CRC of the payload and a sequence number.
 * The no-argument constructor numbers outgoing packets from a static counter shared by all
 * instances, which resetCounter restarts. The byte-array constructor decodes a received frame: it
 * splits the flag into ack, error and version bits and wraps the payload in a CavoPayload.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import com.calrovia.plugin.ble.utils.ByteArrayUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class M6Packet {
    /**
     * Shared by every packet built with the no-argument constructor. After resetCounter, the next
     * packet gets sequence number 1.
     */
    private static int instanceCount = 0;  // 静态变量，跟踪实例数量
    private int magic = 0xAB;
    private int flag;
    private int len;
    private int crc;
    private int seqNum;
    private boolean ack;
    private int version;
    private boolean error;
    private CavoPayload payloadPacket;
    private byte[] payloadBytes;
    private byte[] rawBytes;
    public  M6Packet() {
        // Pre-increment, so after a reset the first packet gets 1 and the second gets 2.
        this.seqNum= ++instanceCount;
    }

    public  M6Packet(byte[] rawBytes) {
        this.rawBytes=rawBytes;
        parse();

    }
    public static void resetCounter() {
        instanceCount = 0;
    }
    private void parse(){
        // Frames shorter than 8 bytes are left at their defaults: magic 0xAB, the other numbers
        // zero and no payload.
        if(rawBytes!=null&&rawBytes.length>=8){
            ByteBuffer buffer = ByteBuffer.wrap(rawBytes).order(ByteOrder.BIG_ENDIAN);
            this.magic= ByteUtils.unsignedByte(buffer.get());
            this.flag= ByteUtils.unsignedByte(buffer.get());
            // Bit 4 of the flag is ack, bit 5 is error and the low nibble is version. For example,
            // flag 0x31 gives ack true, error true and version 1.
            this.ack=((this.flag&0x10)>>4)==1;
            this.error=((this.flag&0x20)>>5)==1;
            this.version=ByteUtils.unsignedByte((byte) (this.flag&0x0f));
            this.len=ByteUtils.unsignedShort(buffer.getShort());
            this.crc =ByteUtils.unsignedShort(buffer.getShort());
            this.seqNum=ByteUtils.unsignedShort(buffer.getShort());
            // The payload is read only when the declared length fits in the remaining bytes;
            // otherwise payloadPacket stays null. Bytes beyond the declared length are ignored.
            if(this.len<=buffer.remaining()){
                payloadBytes=new byte[this.len];
               buffer.get(payloadBytes,0,this.len);
               payloadPacket=new CavoPayload(payloadBytes);
            }
        }

    }

    public CavoPayload getPayloadPacket() {
        return payloadPacket;
    }

    public void setPayload(byte[] payload) {
        // Length and CRC are not updated here; toBytes recomputes both from the payload.
        this.payloadBytes = payload;
    }


    public int getSeqNum() {
        return seqNum;
    }

    public boolean isError(){
        return this.error;
    }
    public boolean isAck() {
        return ack;
    }

    public byte[] toBytes() {
         // The length is recomputed on every call, so a null or empty payload gives a bare 8-byte
         // header. A 3-byte payload gives an 11-byte array with 0x0003 in bytes 2 and 3. The cast
         // keeps only the low 16 bits of the length.
         this.len=0;
        if(this.payloadBytes!=null&&this.payloadBytes.length>0){
            this.len=this.payloadBytes.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(8+this.len).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)this.magic);
        buffer.put((byte) this.flag);
        buffer.putShort((short)this.len);
        this.crc=ByteArrayUtils.calculateCrc(this.payloadBytes);
        buffer.putShort((short)this.crc);
        buffer.putShort((short)this.seqNum);
        if(this.len>0)
            buffer.put(payloadBytes);
        return buffer.array();
    }
    public byte[] toAckBytes() {
        // Overwrites this packet's flag with only the ack bit, 0x10. The frame is 8 bytes with
        // zero length and zero CRC, and it echoes the sequence number, so an ack built from a
        // received packet answers that packet's number.
        this.flag=0x00|(1<<4);
        int len=8 ;
        ByteBuffer buffer = ByteBuffer.allocate(len).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)this.magic);
        buffer.put((byte) this.flag);
        buffer.putShort((short)0);
        buffer.putShort((short)0);
        buffer.putShort((short)this.seqNum);
        return buffer.array();
    }
    @Override
    public String toString(){
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("M6Packet{");
        stringBuilder.append(", magic=");
        stringBuilder.append(this.magic);
        stringBuilder.append(", flag=");
        stringBuilder.append(this.flag);
        stringBuilder.append(", len=");
        stringBuilder.append(this.len);
        stringBuilder.append(", crc=");
        stringBuilder.append(this.crc);
        stringBuilder.append(", seqNum=");
        stringBuilder.append(this.seqNum);
        stringBuilder.append(", ack=");
        stringBuilder.append(this.ack);
        stringBuilder.append(", error=");
        stringBuilder.append(this.error);
        stringBuilder.append(", version=");
        stringBuilder.append(this.version);
        stringBuilder.append(", payload=");
        stringBuilder.append(ByteUtils.toHexString(this.payloadBytes));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
