/*
 * Carries the inputs for one watch-face build: its type, the Variable values to write into the
 * face XML, a list of image sources and the face's resource path. All of them are exposed through
 * plain getters and setters.
 */
package com.calrovia.device.watchfacetool.model;

import com.calrovia.device.watchfacetool.enums.LSWatchFaceType;
import com.calrovia.device.watchfacetool.xml.bean.Variable;

import java.util.List;

public class LSWatchFaceParam {

    public LSWatchFaceType faceType;
    /**
     * xml里的替换变量
     */
    public Variable variable;

    /**
     * This is an untyped List, so nothing in this class restricts or checks what its elements are.
     */
    public List imgSources;

    /**
     * 表盘路径
     */
    public String resPath;

    public LSWatchFaceType getFaceType() {
        return faceType;
    }

    public List getImgSources() {
        return imgSources;
    }

    public String getResPath() {
        return resPath;
    }

    public Variable getVariable() {
        return variable;
    }

    public void setFaceType(LSWatchFaceType faceType) {
        this.faceType = faceType;
    }

    public void setImgSources(List imgSources) {
        this.imgSources = imgSources;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setVariable(Variable variable) {
        this.variable = variable;
    }
}
