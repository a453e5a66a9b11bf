package com.prinetro.fire233.download;

/**
 * A finished download: the file is baseFilePath + baseFileName (baseFilePath ends in a separator).
 */
public class DownloadBaseInfo {

    public final String baseFilePath;
    public final String baseFileName;

    public DownloadBaseInfo(String baseFilePath, String baseFileName) {
        this.baseFilePath = baseFilePath;
        this.baseFileName = baseFileName;
    }
}
