/*
 * Base of the file transfer messages. It holds the command, a session id and a response state for
 * the subclasses. A message built from an ATFileCmd gets state Success, cmd from the command's
 * value, and the next session id. Byte-built messages get these values from their subclass's
 * parse.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

/**
 * 文件传输数据包基类
 */
public abstract class ATFileData extends ATDeviceData implements ATFileRequest {
    /**
     * One counter shared by all subclasses: the first message built from a command gets id 1, the
     * next 2.
     */
    private static int id;
    protected ATFileCmd fileCmd;
    protected int sessionId;
    protected ATFileRespState state;

    public ATFileData() {
        // The no-argument constructor leaves state and fileCmd null and sessionId 0.
        super(null);
    }

    public ATFileData(ATFileCmd fileCmd) {
        super(null);
        state = ATFileRespState.Success;
        this.fileCmd = fileCmd;
        sessionId = ++id;

        if (fileCmd != null) {
            cmd = fileCmd.getValue();
        }
    }

    public ATFileData(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public ATFileCmd getFileCmd() {
        return fileCmd;
    }

    public int getSessionId() {
        return sessionId;
    }

    public ATFileRespState getState() {
        return state;
    }

    public void setFileCmd(ATFileCmd fileCmd) {
        this.fileCmd = fileCmd;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setState(ATFileRespState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATFileData{" +
                "fileCmd=" + fileCmd +
                ", sessionId=" + sessionId +
                ", state=" + state +
                '}';
    }
}
