package com.lorvidex.micoach.client.service.media.narration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Locates one recording inside the narration file. Like the rest of that file, a recording entry
 * starts with its byte length as a decimal text line; the MP3 data follows the newline.
 */
public class Mp3Slicer {

    private static final int COPY_BUFFER_SIZE = 8192;

    /** a length line longer than this is not a length line */
    private static final int MAX_LENGTH_DIGITS = 10;

    /**
     * Reads the entry header at the given offset.
     * 
     * @throws IOException
     *             the file cannot be read or holds no entry at that offset
     */
    public Mp3Slice slice(RandomAccessFile file, int offset) throws IOException {
        file.seek(offset);
        long len = 0;
        int digits = 0;
        int ch = file.read();
        while (ch != '\n') {
            if (ch < '0' || ch > '9' || ++digits > MAX_LENGTH_DIGITS) {
                throw new IOException("No narration entry at offset " + offset);
            }
            len = len * 10 + (ch - '0');
            ch = file.read();
        }
        if (digits == 0) {
            throw new IOException("No narration entry at offset " + offset);
        }
        long dataOffset = file.getFilePointer();
        if (dataOffset + len > file.length()) {
            throw new IOException("Narration entry at offset " + offset + " runs past the end of the file");
        }
        return new Mp3Slice(file, dataOffset, len);
    }

    /**
     * One recording: its MP3 data starts at getOffset() and is getLen() bytes long.
     */
    public static class Mp3Slice {

        private final RandomAccessFile file;

        private final long offset;

        private final long len;

        Mp3Slice(RandomAccessFile file, long offset, long len) {
            this.file = file;
            this.offset = offset;
            this.len = len;
        }

        public long getOffset() {
            return offset;
        }

        public long getLen() {
            return len;
        }

        /**
         * Copies the MP3 data to the stream.
         */
        public void appendTo(OutputStream os) throws IOException {
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            file.seek(offset);
            long remaining = len;
            while (remaining > 0) {
                int read = file.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read < 0) {
                    throw new IOException("Unexpected end of narration file");
                }
                os.write(buffer, 0, read);
                remaining -= read;
            }
        }
    }
}
