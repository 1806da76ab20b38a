/*
 * Writes a download stream to disk after whatever the file already holds and reports that length,
 * so a caller can resume a partial download.
 */
package com.galritra.selection.httplibrary.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;

public class FileUtils {

    /**
     * 写文件
     *
     * @param input 输入流
     * @param file  文件
     * @throws IOException
     */
    public static void writeFile(InputStream input, File file) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Seeking to the current length turns the write into an append: a file already holding
        // 5000 bytes gets the new data from offset 5000 on.
        long pos = 0;
        if (file != null && file.exists()) {
            pos = file.length();
        }

        if (input == null) {
            // A missing stream fails as an IOException whose cause is an UnknownHostException.
            throw new IOException("DownLoadFail", new UnknownHostException("fail"));
        }else {
            RandomAccessFile threadfile = new RandomAccessFile(file, "rw");
            threadfile.seek(pos);
            // Copies in 131072-byte chunks until read() returns -1.
            byte[] buffer = new byte[1024 * 128];
            int count = 0;
            while ((count = input.read(buffer)) != -1) {
                threadfile.write(buffer, 0, count);
            }
            input.close();
            threadfile.close();
        }
    }

    /**
     * 读文件大小
     *
     * @param file
     * @return
     */
    public static long readFile(File file) {
        // A null or absent file counts as 0 bytes, the offset where a fresh download starts.
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0;
    }
}
