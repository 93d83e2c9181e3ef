package com.zenlerel.commonlib.Common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * <p>Get the contents of an <code>InputStream</code> as a String
     * using the default character encoding.</p>
     *
     * @param input    the <code>InputStream</code> to read from
     * @return the requested String, or an empty String if the input is null
     * @throws IOException          if an I/O error occurs
     */
    public static String readFully(InputStream input) throws IOException {
        if (input == null) {
            return "";
        }
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(input);
            ByteArrayOutputStream writer = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int n;
            while((n = reader.read(buffer)) >= 0) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } finally {
            if(reader != null) {
                reader.close();
            }
        }
    }
}
