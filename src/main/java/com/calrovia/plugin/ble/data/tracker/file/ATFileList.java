/*
 * Models the file-list exchange: parse decodes a received message and toBytes builds one, with the
 * command byte choosing the layout. A DevGotFileList message read by parse carries only a session
 * id and category. Other commands carry a state, category, count and length-prefixed,
 * zero-terminated names. toBytes writes the session and category form for AppGotFileList and the
 * name list for DevGotFileList. Multi-byte values are little-endian.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ATFileList extends ATFileData {
    /**
     * Filled by parse from the count byte; toBytes ignores it and writes the number of names it
     * actually keeps.
     */
    private int count; // 该指令搭载的文件条数
    private List<String> fileNames; // 文件名列表
    private ATFileCategory type;

    public ATFileList(ATFileCmd cmd) {
        super(cmd);
    }

    public ATFileList(byte[] data) {
        super(data);
    }

    public int getCount() {
        return count;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public ATFileCategory getType() {
        return type;
    }

    @Override
    public void parse(byte[] msgBytes) {
        if (msgBytes != null && msgBytes.length > 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(msgBytes).order(ByteOrder.LITTLE_ENDIAN);
                cmd = toUnsignedInt(buffer.get());
                if (cmd == ATFileCmd.DevGotFileList.getValue()) {
                    state = ATFileRespState.Success;
                    sessionId = buffer.getInt();
                    type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));
                } else {
                    state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));

                    type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));

                    // This local copy shadows the field and serves as the loop counter, so the
                    // field keeps the announced total.
                    int count = toUnsignedInt(buffer.get());
                    setCount(count);
                    fileNames = new ArrayList<>();

                    // The body runs before the count test, so at least one entry is read even when
                    // the count byte is 0.
                    do {
                        // The length byte includes the terminating zero: a length of 4 reads 3
                        // name bytes and then skips the zero.
                        int length = toUnsignedInt(buffer.get()) - 1;
                        byte[] temp = new byte[length];
                        buffer.get(temp, 0, length);
                        buffer.get();// 过滤\0
                        String name = ByteUtils.bytesToString(temp);
                        fileNames.add(name);
                        count--;
                    } while (count > 0);
                }
            } catch (Exception e) {
                // Reading past the end of the message throws and lands here, leaving the fields
                // read so far set.
                e.printStackTrace();
            }
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    @Override
    public byte[] toBytes() {
        // Six bytes result: command, session id and category.
        if (cmd == ATFileCmd.AppGotFileList.getValue()) {
            /** [cmd:1][session:4][type:1] **/
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCmd());
            buffer.putInt(sessionId);
            buffer.put((byte) type.getValue());

            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (cmd == ATFileCmd.DevGotFileList.getValue()) {
            if (fileNames == null || fileNames.size() == 0)
                return null;

            int count = 0;
            List<byte[]> tempList = new ArrayList<>();
            for (String item : fileNames) {
                byte[] bytes = ByteUtils.stringToBytes(item + "\0");
                // Names whose encoded form, with its zero, exceeds 64 bytes are dropped rather
                // than truncated.
                if (item != null && bytes.length <= 64) {
                    count += bytes.length;
                    tempList.add(bytes);
                }
            }
            // count sums the kept names' bytes: with names "a" and "bc" it is 5, so the buffer
            // gets 20+5+2 = 27 bytes. Then 4 header bytes plus 1+2 and 1+3 are written, 11 in all,
            // and copyOf trims to that.
            if (count == 0)
                return null;

            /**
             * [cmd:1][state:1][type:1][count:1][[length:1][body:N]]
             **/
            // one length byte per name on top of the name bytes
            ByteBuffer buffer = ByteBuffer.allocate(20 + count + tempList.size()).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCmd());
            buffer.put((byte) this.state.getCode());// 文件同步请求状态码
            buffer.put((byte) this.type.getValue());// 文件类型
            buffer.put((byte) tempList.size());// 一次性搭载在文件总数

            for (byte[] temp : tempList) {
                buffer.put((byte) temp.length);
                buffer.put(temp);
            }

            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // Any other command produces null.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileList{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", count=" + count +
                ", fileNames=" + fileNames +
                '}';
    }
}
