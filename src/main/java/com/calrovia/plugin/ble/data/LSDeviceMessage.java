/*
 * Abstract base for device messages that holds a category, customer and product identifiers, an
 * operation command and a save-to-file flag. Each is reachable through a plain getter and setter,
 * so subclasses and callers fill in what the constructor leaves.
 */
package com.calrovia.plugin.ble.data;

public abstract class LSDeviceMessage {

    /**
     * 消息所属类别
     */
    protected LSAppCategory msgCategory;
    /**
     * 客户标识
     */
    protected int customerId;
    /**
     * 产品标识
     */
    protected int productId;
    /**
     * 消息命令
     */
    protected int opCmd;
    /**
     * 是否保存在文件
     */
    protected boolean saveFile;

    /**
     * Customer and product ids start at 1, while opCmd stays 0 and saveFile false until their
     * setters are called.
     */
    public LSDeviceMessage(LSAppCategory msgCategory) {
        this.msgCategory = msgCategory;
        this.customerId = 1;
        this.productId = 1;
    }


    public int getCustomerId() {
        return customerId;
    }

    public LSAppCategory getMsgCategory() {
        return msgCategory;
    }

    public int getOpCmd() {
        return opCmd;
    }

    public int getProductId() {
        return productId;
    }

    public boolean isSaveFile() {
        return saveFile;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setMsgCategory(LSAppCategory msgCategory) {
        this.msgCategory = msgCategory;
    }

    public void setOpCmd(int opCmd) {
        this.opCmd = opCmd;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSaveFile(boolean saveFile) {
        this.saveFile = saveFile;
    }

    @Override
    public String toString() {
        // Only the category is printed; ids, command and flag are left out.
        return "LSDeviceMessage{" +
                "msgCategory=" + msgCategory +
                '}';
    }
}
