package com.zalrara.rwxt.model;

import java.io.Serializable;

/**
 * An attachment. fileId is the file's address. Serializable, because OpenFileActivity receives it
 * in an Intent.
 */
public class FileDetail implements Serializable {
    private String fileId; // 文件地址
    private String fileName; // 文件名
    /**
     * Utils.isPic matches it case-insensitively, so both JPG and jpg count as pictures.
     */
    private String fileFormat; // 文件格式

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileFormat() {
        return fileFormat;
    }
}
