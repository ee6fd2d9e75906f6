package com.velrinor.general.util.play_apk_expansion;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.velrinor.general.util.play_apk_expansion.zipfile.ZipResourceFile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LocalFile {
    
    /**
     * Must be opened before getAssetFileDescriptor is called; it is shared by every LocalFile.
     */
    public static ZipResourceFile EXPANSION_FILE;

    private String fileName;
    private String fileDirectory;
    private String pathToFileInsideZip;

    public LocalFile(Context context, String absoluteURL) {

        fileName = absoluteURL.substring(absoluteURL.lastIndexOf("/") + 1, absoluteURL.length());
        fileDirectory = absoluteURL.substring(absoluteURL.indexOf("//") + 1, absoluteURL.lastIndexOf("/") + 1);

        // Entries in the expansion zip live under "localContent", followed by the URL path.
        pathToFileInsideZip = "localContent" + fileDirectory + fileName;
    }

    public AssetFileDescriptor getAssetFileDescriptor() {
        return EXPANSION_FILE.getAssetFileDescriptor(getPathToFileInsideZip());
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPathToFileInsideZip() {
        String decodedPathToFileWithURL = "";
        try {
            // Decoding turns escapes such as "%20" into the real zip entry name; a "+" in a URL
            // path is a plus sign, not a space, so it is kept.
            decodedPathToFileWithURL = URLDecoder.decode(pathToFileInsideZip.replace("+", "%2B"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If decoding fails, an empty path is returned
            e.printStackTrace();
        }
        return decodedPathToFileWithURL;
    }

}
