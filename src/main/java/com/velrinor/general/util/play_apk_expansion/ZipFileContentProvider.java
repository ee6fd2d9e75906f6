package com.velrinor.general.util.play_apk_expansion;

import com.velrinor.general.util.play_apk_expansion.zipfile.APEZProvider;

import java.io.File;

public class ZipFileContentProvider extends APEZProvider {

    @Override
    public String getAuthority() {
        // Must stay equal to the authority used in buildUri and the provider's manifest
        // declaration, or built URIs will not resolve.
        return "com.velrinor.hp1112.util.play_apk_expansion.ZipFileContentProvider";
    }

    /**
     * Build a Uri for the content provider from a file within the zip
     * @param fileOnZip name of the file on the zip
     */
    public static String buildUri( String fileOnZip ) {
        return "content://" + "com.velrinor.hp1112.util.play_apk_expansion.ZipFileContentProvider" + File.separator +fileOnZip;
    }

}
