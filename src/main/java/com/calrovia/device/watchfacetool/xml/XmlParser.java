package com.calrovia.device.watchfacetool.xml;

import com.calrovia.device.watchfacetool.xml.bean.Variable;

/**
 * 解析、操作xml的接口
 */
public interface XmlParser {

    /**
     * 更新表盘配置文件
     * @param xmlPath 表盘xml路径
     * @param variable xml里的值
     */
    public void updateFaceXml(String xmlPath, Variable variable);
}
