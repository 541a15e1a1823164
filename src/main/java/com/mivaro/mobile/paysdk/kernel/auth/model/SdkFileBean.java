package com.mivaro.mobile.paysdk.kernel.auth.model;

import java.io.File;

/**
 * 上传表单中的一个文件
 */
public class SdkFileBean {
    private File file;
    private String partName;
    private String fileName;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
