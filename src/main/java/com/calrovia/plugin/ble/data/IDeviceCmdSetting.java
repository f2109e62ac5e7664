/*
 * Holds a raw command for a device and turns it into bytes in encodeCmdBytes. Bytes given directly
 * take priority. Otherwise, when opCode is 0, the text command is converted as hex or as
 * default-charset bytes, and if autoFormat is on with a known protocol it is wrapped in an A5 or
 * test frame; a nonzero opCode yields one zero byte. The byte constructor takes cmd from the first
 * byte, while the opCode constructor fixes cmd at 65281.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.StringFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 设备命令设置
 *
 *
 */
public class IDeviceCmdSetting extends LSDeviceSyncSetting {

  private String position;

  private byte[] cmdBytes;

  private String cmdStr;

  private boolean autoFormat = false;

  private int strFormat;

  private LSProtocolType protocol;

  private int opCode = 0;

  private int dataType;

  public IDeviceCmdSetting(int opCode) {
    super();
    protocol = LSProtocolType.Unknown;
    strFormat = StringFormat.UTF.getValue();
    cmd = 65281;
    this.opCode = opCode;
  }

  public IDeviceCmdSetting(byte[] cmdBytes, String position) {
    this.cmdBytes = cmdBytes;
    this.autoFormat = false;
    this.position = position;
    this.opCode = 0;
    if (cmdBytes != null && cmdBytes.length > 0) {
      // A null or empty array leaves cmd as the superclass set it; this constructor also leaves
      // protocol null and strFormat unset.
      this.cmd = ByteUtils.toInt(cmdBytes[0]);
    }
  }

  private byte[] format(byte[] cmdBytes, LSProtocolType protocol) {
    if (cmdBytes == null || cmdBytes.length == 0) {
      // Any protocol other than A5 or Test also ends in null, so encodeCmdBytes then returns null.
      return null;
    }
    if (protocol == LSProtocolType.A5) {
      // Uses deviceMac, so the address must be set before encoding.
      A5ProtoDecoder decoder = new A5ProtoDecoder(deviceMac, null);
      return decoder.encodePackage("8000", cmdBytes, "AA01");
    } else if (protocol == LSProtocolType.Test) {
      return formatTestCommand(cmdBytes);
    }
    return null;
  }

  private byte[] formatTestCommand(byte[] cmdBytes) {
    // Four extra bytes hold the header byte, the two-byte length and the data type; for example, 3
    // data bytes give a length field of 5, a body of 7 and a final frame of 8 bytes.
    ByteBuffer packData = ByteBuffer.allocate(cmdBytes.length + 4);
    packData.order(ByteOrder.BIG_ENDIAN);
    packData.put((byte) 0xA5);
    // length
    packData.putShort((short) (cmdBytes.length + 2));

    packData.put((byte) this.dataType);
    // data
    packData.put(cmdBytes);
    // The position equals the full capacity here, so this copies the whole buffer.
    byte[] body = Arrays.copyOf(packData.array(), packData.position());
    // sum
    int sum = ByteUtils.checkSum(body);

    ByteBuffer command = ByteBuffer.allocate(body.length + 1);
    command.order(ByteOrder.BIG_ENDIAN);
    command.put(body);

    // The checksum covers header, length, type and data, and only its low 8 bits are appended.
    byte value = (byte) (sum & 0xFF);
    command.put(value);

    return Arrays.copyOf(command.array(), command.position());
  }

  @Override
  public byte[] encodeCmdBytes() {
    // Preset bytes are returned as given; cmdStr, opCode, protocol and autoFormat are ignored.
    if (this.cmdBytes != null && this.cmdBytes.length > 0) {
      return this.cmdBytes;
    }
    if (this.opCode == 0) {
      if (this.cmdStr == null || this.cmdStr.length() == 0) {
        return null;
      }
      byte[] body = null;
      // Only HEX is treated specially; any other format value encodes with the platform default
      // charset.
      if (strFormat == StringFormat.HEX.getValue()) {
        body = ByteUtils.hexToBytes(this.cmdStr);
      } else {
        body = this.cmdStr.getBytes();
      }
      if (autoFormat) {
        if (this.protocol != LSProtocolType.Unknown) {
          body = format(body, this.protocol);
        }
      }
      return body;
    }
    // 该指令的字节数组为空
    return new byte[]{0};
  }

  @Override
  public int getCmd() {
    return cmd;
  }

  public byte[] getCmdBytes() {
    return cmdBytes;
  }

  public String getCmdStr() {
    return cmdStr;
  }

  public int getDataType() {
    return dataType;
  }

  public int getOpCode() {
    return opCode;
  }

  public String getPosition() {
    return position;
  }

  public LSProtocolType getProtocol() {
    return protocol;
  }

  public int getStrFormat() {
    return strFormat;
  }

  public boolean isAutoFormat() {
    return autoFormat;
  }

  public void setAutoFormat(boolean autoFormat) {
    this.autoFormat = autoFormat;
  }

  public void setCmdBytes(byte[] cmdBytes) {
    this.cmdBytes = cmdBytes;
  }

  public void setCmdStr(String cmdStr) {
    this.cmdStr = cmdStr;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public void setOpCode(int opCode) {
    this.opCode = opCode;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public void setProtocol(LSProtocolType protocol) {
    this.protocol = protocol;
  }

  public void setStrFormat(int strFormat) {
    this.strFormat = strFormat;
  }

  @Override
  public String toString() {
    return "IDeviceCmdSetting{"
        + ", cmdBytes="
        + Arrays.toString(cmdBytes)
        + ", cmdStr='"
        + cmdStr
        + '\''
        + ", autoFormat="
        + autoFormat
        + ", strFormat="
        + strFormat
        + ", writePosition='"
        + position
        + '\''
        + ", protocol="
        + protocol
        + ", opCode="
        + opCode
        + ", dataType="
        + dataType
        + '}';
  }
}
