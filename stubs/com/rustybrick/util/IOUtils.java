/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /** Copies all of in to out, through the given buffer or a new one. */
    public static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
