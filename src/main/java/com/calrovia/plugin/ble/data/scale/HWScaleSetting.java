/*
 * Builds the outgoing command frame for the scale from a HWScaleCmd. A caller-supplied cmdBytes
 * array wins when set. Otherwise the first byte is the command code, with a second byte for the
 * mode and display-test commands.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

public class HWScaleSetting extends LSDeviceSyncSetting {
    /**秤操作指令*/
    private HWScaleCmd scaleCmd;
    /**
     * Set to false by the constructor; encodeCmdBytes does not read it.
     */
    private boolean isEncrypt;
    private HWScaleDisplay display;
    private byte[] cmdBytes;
    
    public HWScaleSetting(HWScaleCmd scaleCmd) {
        this.cmd = scaleCmd.getCmd();
        this.scaleCmd = scaleCmd;
        this.isEncrypt = false;
    }
    @Override
    public byte[] encodeCmdBytes() {
        // A non-empty cmdBytes overrides every rule below and is returned as the same array
        // instance.
        if (cmdBytes != null && cmdBytes.length > 0){return cmdBytes;}
        // UserMode and TestMode share code 14, so only the second byte separates them: 0x01 for
        // user mode and 0x00 for test mode.
        if (scaleCmd == HWScaleCmd.UserMode){
            return new byte[]{(byte) this.getCmd(), (byte) 0x01};
        }else if (scaleCmd == HWScaleCmd.TestMode){
            return new byte[]{(byte) this.getCmd(), (byte) 0x00};
        }
        else  if (scaleCmd == HWScaleCmd.DisplayTesting){
            // Without a display the test sends Normal; with DisplayPass the frame is {0x0C, 0x04}.
            int value = HWScaleDisplay.Normal.getValue();
            if (display != null){value = display.getValue();}
            return new byte[]{(byte) this.getCmd(), (byte) value};
        }
        // The byte cast keeps only the low 8 bits, which leaves every code up to 32 unchanged.
        return new byte[]{(byte) this.getCmd()};
    }

    /**
     * @return 命令标识
     */
    @Override
    public int getCmd() {
        // Re-reads the code from scaleCmd on every call, so a setScaleCmd after construction
        // changes what is encoded.
        this.cmd = this.scaleCmd.getCmd();
        return this.cmd;
    }

    public byte[] getCmdBytes() {
        return cmdBytes;
    }

    public HWScaleDisplay getDisplay() {
        return display;
    }

    public HWScaleCmd getScaleCmd() {
        return scaleCmd;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setCmdBytes(byte[] cmdBytes) {
        this.cmdBytes = cmdBytes;
    }

    public void setDisplay(HWScaleDisplay display) {
        this.display = display;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setScaleCmd(HWScaleCmd scaleCmd) {
        this.scaleCmd = scaleCmd;
    }


}
