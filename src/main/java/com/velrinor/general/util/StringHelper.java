/*
 * Text helpers that read streams and HTTP entities as UTF-8 text, unpack base64 zlib payloads, and
 * test or strip strings. Stream and entity read failures return JsonUtils.RESULT_ERROR instead of
 * throwing, while inflateBase64 and readAll pass their IOException on.
 */
package com.velrinor.general.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;

public class StringHelper {

    public static final String EMPTY_STRING = "";

    public static final String SEMICOLON = ";";

    /**
     * Holds a backslash followed by n (two characters), not a line break.
     */
    public static final String NEW_LINE = "\\n";

    private StringHelper() {
    }

    public static String convertInputStreamToString(InputStream inputStream) {
        try {
            // Uses a buffer of 8 chars. Because readLine drops line endings, each line gets "\n"
            // appended, which turns CR LF into LF and adds a final newline even when the input had
            // none.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an encoding or read error. The stream is not closed here; the caller
        // owns it.
        return JsonUtils.RESULT_ERROR;
    }

    /**
     * Base64-decodes, then inflates zlib data (not gzip framing), and decodes as UTF-8.
     */
    public static String inflateBase64(String encodedString) throws IOException {
        byte[] base64bytes = Base64.decode(encodedString, Base64.DEFAULT);
        InflaterInputStream inflaterStream = new InflaterInputStream(new ByteArrayInputStream(base64bytes));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inflaterStream, "utf-8"), 8);
        // Corrupt compressed data surfaces to the caller as an IOException from the inflater.
        return readAll(bufferedReader);
    }

    public static String httpEntityToString(HttpEntity httpEntity) {
        InputStream inputStream = null;
        String result = null;

        try {
            inputStream = httpEntity.getContent();
            result = convertInputStreamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();

            // Only a failure of getContent lands here, because read errors inside the conversion
            // already return RESULT_ERROR.
            result = JsonUtils.RESULT_ERROR;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isEmptyOrNull(String string) {
        // Also treats the text "null" in any letter case as empty, so "NULL" returns true.
        return isEmpty(string) || string.equalsIgnoreCase("null");
    }

    public static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1)
            sb.append((char) cp);
        return sb.toString();
    }

    public static String removeWhiteSpacesFromString(String initialString) {
        // Removes every whitespace character anywhere in the string, so " a b\n" becomes "ab".
        return initialString.replaceAll("\\s", "");
    }
}
