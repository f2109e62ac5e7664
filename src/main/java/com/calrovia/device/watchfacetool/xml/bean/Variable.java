/*
 * Walks the INT attributes under a watch-face XML element and hands each one's Int element to the
 * subclass's updateXml, which decides the value written there.
 */
package com.calrovia.device.watchfacetool.xml.bean;

import android.text.TextUtils;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class Variable {
    public static final String TAG = "Variable";

    public Variable() {
    }

    /**
     * Returns false only for a null node; otherwise it returns true, even when no attribute was
     * updated. getElementsByTagName matches Attribute elements at any depth below node.
     */
    public boolean parse(Element node) {
        if (node == null) {
            Log.i(TAG, "parse | node is null");
            return false;
        }
        NodeList attrList = node.getElementsByTagName("Attribute");
        if (attrList == null) {
            Log.i(TAG, "Attribute  List is null");
        }
        for (int k = 0; k < attrList.getLength(); k++) {
            Element attrNode = (Element) attrList.item(k);
            String type = attrNode.getAttribute("attribute_type");
            if (TextUtils.isEmpty(type)) {
                Log.i(TAG, "attribute_type is null");
                continue;
            }
            Log.i(TAG, "attribute_type is " + type);
            // Only INT attributes are handled. The first Int element of each is passed to
            // updateXml if it has a non-empty Name; other attribute types are skipped.
            if (TextUtils.equals(type, "INT")) {
                attrNode = (Element) attrNode.getElementsByTagName("Int").item(0);
                if (attrNode == null) {
                    Log.i(TAG, "parse | int attriNode is null");
                    continue;
                }
                String varibleName = attrNode.getAttribute("Name");
                if (TextUtils.isEmpty(varibleName)) {
                    Log.i(TAG, "updateXml | varibleName is Null");
                    continue;
                }
                Log.i(TAG, "updateXml | varibleName" + varibleName);
                updateXml(attrNode);
            }

        }
        return true;
    }

    /**
     * 更新xml里对应的变量
     *
     * @param node xml {@link Element}
     */
    public abstract void updateXml(Element node);
}
