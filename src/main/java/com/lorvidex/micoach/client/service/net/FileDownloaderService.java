package com.lorvidex.micoach.client.service.net;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.client.service.util.FilePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service providing download from HTTP and is able to do further actions with file, eg. copy, move.
 */
public class FileDownloaderService {

    /** The logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /** The Constant BUFFER_SIZE. */
    private static final int BUFFER_SIZE = 128 * 1024;

    /** The Constant STREAM_BUFFER_SIZE. */
    private static final int STREAM_BUFFER_SIZE = 1024 * 1024;

    /**
     * Saves content of stream into file, without computing MD5 hash
     * 
     * @param inputStream
     *            stream to read
     * @param filePath
     *            file where content will be saved
     * @param responseConverter
     * @param responseSize
     * @return result of write operation with MD5 hash and size
     * @throws IOException
     */
    public HttpDownloadResult writeStreamToFile(InputStream inputStream, String filePath,
            MiCoachMessageConverter<?> responseConverter, long responseSize) throws IOException {

        // Without hashing, the md5 in the result is null.
        return writeStreamToFile(inputStream, filePath, responseConverter, responseSize, false);
    }

    /**
     * Saves content of stream into file, optionally computes MD5 hash
     * 
     * @param inputStream
     *            stream to read
     * @param filePath
     *            file where content will be saved
     * @param responseConverter
     * @param responseSize
     * @param hashRequired
     * @return result of write operation with MD5 hash and size
     * @throws IOException
     */
    public HttpDownloadResult writeStreamToFile(InputStream inputStream, String filePath,
            MiCoachMessageConverter<?> responseConverter, long responseSize, boolean hashRequired) throws IOException {

        String cacheFilePath = FilePathUtils.convertToRealPath(filePath);
        logger.debug("Writing input stream to file. File path: {}", cacheFilePath);

        byte[] buf = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(inputStream, STREAM_BUFFER_SIZE);
        long readBytes = 0;

        // The result of this delete is not checked; the output stream opened below truncates the
        // file anyway.
        removeFileIfExists(cacheFilePath);

        @SuppressWarnings("resource")
        OutputStream os = new FileOutputStream(cacheFilePath);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        String md5Hash = null;
        try {
        MessageDigest md5 = null;
        if (hashRequired) {
            try {
                // The digest is created only when a hash is requested. A missing MD5 provider
                // surfaces as an unchecked IllegalStateException rather than an IOException.
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("MD5 digest not available.");
            }
        }

        int len = 0;
        while ((len = bis.read(buf)) > -1) {
            bos.write(buf, 0, len);

            if (hashRequired) {
                md5.update(buf, 0, len);
            }
            readBytes += len;
            // The listener gets the running total, the chunk length and a floored percentage, e.g.
            // 65536 of 262144 bytes reports 25.
            responseConverter.onRead(readBytes, len, (int) Math.floor((double) readBytes / responseSize * 100));
        }

        // A negative responseSize means the size is unknown and skips this check. Otherwise the
        // bytes read must match it exactly, or the download fails with DOWNLOAD_SIZE_MISMATCH.
        if ((responseSize > -1) && (responseSize != readBytes)) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.DOWNLOAD_SIZE_MISMATCH);
        }

        if (hashRequired) {
            // Signum 1 reads the digest as a positive number, and toString(16) drops leading
            // zeros, so the loop pads back to 32 hex digits (16 bytes times 2). A digest whose
            // first byte is 0x0A gives 31 digits and gets one "0" prepended.
            BigInteger bigInt = new BigInteger(1, md5.digest());
            md5Hash = new String(bigInt.toString(16));

            while (md5Hash.length() < 32) {
                md5Hash = "0" + md5Hash;
            }
        }
        bos.flush();
        bos.close();
        } finally {
            IOUtils.closeQuietly(bos);
        }
        // This method also closes the caller's input stream, so the stream cannot be reused after
        // a normal return.
        inputStream.close();
        return new HttpDownloadResult(md5Hash, readBytes);
    }

    /**
     * Removes file, if it exists
     * 
     * @param cacheFilePath
     */
    private void removeFileIfExists(String cacheFilePath) {
        File file = new File(cacheFilePath);
        if (file.exists()) {
            logger.trace("Removing cache file ({}).", cacheFilePath);
            file.delete();
        } else {
            logger.trace("File does not exists yet.", cacheFilePath);
        }
    }

    /**
     * Copies file from application cache to absolute location
     * 
     * @param fromPath
     * @param toPath
     * @return
     * @throws IOException
     */
    public boolean copyFromCache(String fromPath, String toPath) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;

        try {
            // Only toPath goes through convertToRealPath; fromPath is opened as given. A source or
            // target that cannot be opened returns false. Other IOExceptions propagate after both
            // streams are closed.
            fis = new FileInputStream(new File(fromPath));
            fos = new FileOutputStream(new File(FilePathUtils.convertToRealPath(toPath)));

            IOUtils.copyLarge(fis, fos);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fis != null) {
                IOUtils.closeQuietly(fis);
            }
            if (fos != null) {
                IOUtils.closeQuietly(fos);
            }
        }

        return true;
    }

    /**
     * Copies file from application assets to absolute location
     * 
     * @param context
     * @param toPath
     * @return
     * @throws IOException
     */
    public boolean copyFromAssets(Context context, String assetPath, String toPath) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;

        try {
            // A missing asset or a target that cannot be opened returns false, and close errors
            // are swallowed by closeQuietly.
            fis = context.getAssets().open(assetPath);
            fos = new FileOutputStream(new File(FilePathUtils.convertToRealPath(toPath)));

            IOUtils.copyLarge(fis, fos);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fis != null) {
                IOUtils.closeQuietly(fis);
            }
            if (fos != null) {
                IOUtils.closeQuietly(fos);
            }
        }

        return true;
    }

    /**
     * Moves (renames) file from source to destination
     * 
     * @param from
     * @param to
     * @throws IOException
     */
    public void moveFile(String from, String to) throws IOException {
        File file = new File(FilePathUtils.convertToRealPath(from));

        // The exception message carries the path as passed in, not the converted one.
        if (!file.exists()) {
            throw new FileNotFoundException(from);
        }

        String realPath = FilePathUtils.convertToRealPath(to);
        // renameTo can fail, for example across file systems, so success is also checked against
        // the target's existence. Either failure falls back to copying and then deleting the
        // source.
        boolean success = file.renameTo(new File(realPath));
        if (!new File(realPath).exists() || !success) {
            tryCopyBetweenFileSystems(file, realPath);
        }
    }

    /**
     * Copies file to destination and deletes the original, used when rename fails.
     * 
     * @param file
     * @param realPath
     * @throws IOException
     */
    private void tryCopyBetweenFileSystems(File file, String realPath) throws IOException {
        logger.debug("File not moved, tring to copy");
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(new File(realPath));
            IOUtils.copyLarge(fileInputStream, fileOutputStream);
            // The source is deleted only after the copy completes. If the delete fails, both files
            // remain and only a warning is logged.
            boolean delete = file.delete();
            if (!delete) {
                logger.warn("Can not delete original tmp file.");
            }
            logger.debug("---file saved to: " + file.getPath());
        } catch (IOException e) {
            throw new IOException("Can not move file from: " + file + " to: " + realPath, e);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * The Class HttpDownloadResult.
     */
    public static class HttpDownloadResult {
        
        /** The md5 hash. */
        private String md5Hash;
        
        /** The response size. */
        private long responseSize;

        /**
         * Instantiates a new http download result.
         * 
         * @param md5
         *            the md5
         * @param responseSize
         *            the response size
         */
        public HttpDownloadResult(String md5, long responseSize) {
            super();
            // md5 is null when no hash was requested; responseSize is the number of bytes actually
            // read, not the expected size.
            this.md5Hash = md5;
            this.responseSize = responseSize;
        }

        /**
         * Gets the md5.
         * 
         * @return the md5
         */
        public String getMd5() {
            return md5Hash;
        }

        /**
         * Gets the response size.
         * 
         * @return the response size
         */
        public long getResponseSize() {
            return responseSize;
        }

    };
}
