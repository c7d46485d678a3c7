package com.lorvidex.micoach.client.service.net;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.MiCoachMessageConverter;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Wraps stream with Scanner to support reading string with largest length.
 */
public class StreamTabTokenizer {

    /** The Constant BUFFER_SIZE. */
    private static final int BUFFER_SIZE = 128 * 1024;

    /** The scanner. */
    private Scanner scanner;

    /** The Constant TAB_PATTERN. */
    private static final String TAB_PATTERN = "\\t";

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamTabTokenizer.class);

    /** The Constant CONTENT_LENGTH_ZERO_MESSAGE. */
    private static final String CONTENT_LENGTH_ZERO_MESSAGE = "Content length 0, can not calculate progress.";

    /** The Constant TAB_LENGTH. */
    private static final long TAB_LENGTH = 1;

    /** The read bytes. */
    private long readBytes = 0;

    /** The read listener. */
    private MiCoachMessageConverter<?> readListener;

    /** The content length. */
    private long contentLength;

    /** The last progress. */
    private long lastProgress;

    /** The remaining. */
    private String remaining = null;

    /** The stream. */
    private InputStream stream;

    /** The debug writer. */
    private DebugWriter debugWriter;
    
    /** The debug enabled*/
    private boolean debugEnabled;

    /**
     * Creates tokenizer from source using buffered stream
     * 
     * @param is
     *            source
     * @param readListener
     * @param contentLength
     */
    public StreamTabTokenizer(InputStream is, MiCoachMessageConverter<?> readListener, long contentLength) {
        stream = new BufferedInputStream(is, BUFFER_SIZE);
        // The scanner decodes UTF-8 and splits on single tabs. Two adjacent tabs therefore yield
        // an empty token, which readIntSupportsEmptyString maps to 0.
        scanner = new Scanner(stream, "UTF-8");
        scanner.useDelimiter(Pattern.compile(TAB_PATTERN));
        this.contentLength = contentLength;
        this.readListener = readListener;
        // The debug level is sampled once here, so changing it later does not affect writing to
        // debugWriter.
        debugEnabled = LOGGER.isDebugEnabled();
    }

    /**
     * Allows to change current scanner pattern.
     * 
     * @param pattern
     *            pattern against which data will be tokenized
     */
    public synchronized void setPattern(String pattern) {
        // The new delimiter applies only to tokens not yet read. Text already held in remaining is
        // unaffected.
        scanner.useDelimiter(Pattern.compile(pattern));
    }

    /**
     * Reads next {@link String} token separated with tab char
     * 
     * @return {@link String} value
     * @throws IOException
     */
    public synchronized String nextStringToken() throws IOException {
        String result;
        // remaining holds the surplus left by readStringBySize. It is handed out whole before the
        // scanner is read again.
        if (remaining == null) {
            try {
                // Any scanner failure, including NoSuchElementException at end of input, is
                // reported as NEXT_STRING_TOKEN_READ_ERROR.
                result = scanner.next();
            } catch (Exception e) {
                throw new ServerCommunicationException(
                        ServerCommunicationErrorCodes.NEXT_STRING_TOKEN_READ_ERROR.getErrorCode());
            }
            // Progress is updated for every token read from the scanner. A token taken from
            // remaining was already counted when it was read.
            onRead(result);
        } else {
            result = remaining;
            remaining = null;
        }
        if (debugWriter != null && debugEnabled) {
            debugWriter.writeDebug(result);
        }
        return result;
    }

    /**
     * Throws exception indicating EOF of stream.
     * 
     * @throws ServerCommunicationException
     */
    protected void throwEof() throws ServerCommunicationException {
        throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_STRING_BY_SIZE_ERROR.getErrorCode());
    }

    /**
     * Reads stream to received length. Useful for reading any {@link String} value which content is not separated with
     * tab char.
     * 
     * @param length
     *            length of value that will be returned
     * @return {@link String} value
     * @throws IOException
     */
    public String readStringBySize(int length) throws IOException {
        // Whole tokens are joined until at least length chars are collected, and the tab
        // delimiters between them are not included. The surplus goes to remaining and is returned
        // by the next nextStringToken. For example, length 5 with tokens "abc" and "defg" returns
        // "abcde" and keeps "fg".
        StringBuilder sb = new StringBuilder();
        int size = 0;

        String token;
        while (size < length) {

            try {
                token = nextStringToken();
                size += token.length();
                sb.append(token);
            } catch (Exception e) {
                // Any read failure, including end of input, becomes READ_STRING_BY_SIZE_ERROR.
                // throwEof always throws, so break is never reached.
                throwEof();
                break;
            }
        }
        token = sb.toString();
        String result = token.substring(0, length);
        remaining = token.substring(length);
        return result;
    }

    /**
     * Handles listener updating
     * 
     * @param result
     *            content that was read
     */
    private void onRead(String result) {
        // Each token counts its byte length in the platform default charset plus TAB_LENGTH (1)
        // for the delimiter, so "abc" adds 4. The listener is called only when the whole
        // percentage changes.
        long currentBytes = result.getBytes().length + TAB_LENGTH;
        long progress = calculateProgress(currentBytes);
        if (progress != lastProgress) {
            if (readListener != null) {
                readListener.onRead(readBytes, currentBytes, progress);
            } else {
                LOGGER.debug("Progress changed, no listener. Content length: {} Status: read: {}, current: {}, progress: {}", contentLength, readBytes, currentBytes, progress);
            }
        }
        lastProgress = progress;
    }

    /**
     * Calculates percentage of stream read
     * 
     * @param currentBytes
     *            reported number of bytes that were read in one step
     * @return calculated progress value
     */
    private long calculateProgress(long currentBytes) {
        long progress = 0;
        readBytes += currentBytes;

        if (contentLength > 0) {
            // Progress is floored and clamped at 100 since the counted bytes can run past
            // contentLength; e.g. 512 of 2048 bytes gives 25. With a contentLength of 0 or less,
            // progress stays 0 but readBytes still grows.
            progress = (long) Math.floor(((double) readBytes / contentLength) * 100);
            progress = Math.min(100, progress);
        } else {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(CONTENT_LENGTH_ZERO_MESSAGE);
            }
        }
        return progress;
    }

    /**
     * Getter of tokenized stream.
     * 
     * @return stream where is tokenized
     */
    public InputStream getStream() {
        return stream;
    }

    /**
     * Reads next token as integer
     * 
     * @return calculated value
     * @throws IOException
     */
    public Integer readInt() throws IOException {
        // The token is consumed even when parsing fails. Unlike readIntSupportsEmptyString, an
        // empty token is rejected here.
        String token = nextStringToken();
        try {
            return Integer.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_INT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads next token as integer
     * 
     * @return calculated value
     * @throws IOException
     */
    public Integer readIntSupportsEmptyString() throws IOException {
        String token = nextStringToken();
        try {
            // An empty token reads as 0; any other non-numeric text still fails with
            // READ_INT_ERROR.
            return token.length() > 0 ? Integer.valueOf(token) : 0;
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_INT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads next token as float
     * 
     * @return calculated value
     * @throws IOException
     */
    public Float readFloat() throws IOException {
        String token = nextStringToken();
        try {
            return Float.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_FLOAT_ERROR.getErrorCode());
        }
    }

    /**
     * Reads next token as double
     * 
     * @return calculated value
     * @throws IOException
     */
    public Double readDouble() throws IOException {
        String token = nextStringToken();
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_DOUBLE_ERROR.getErrorCode());
        }
    }

    /**
     * Reads next token as long
     * 
     * @return calculated value
     * @throws IOException
     */
    public Long readLong() throws IOException {
        String token = nextStringToken();
        try {
            return Long.valueOf(token);
        } catch (NumberFormatException e) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.READ_LONG_ERROR.getErrorCode());
        }
    }

    /**
     * Reads next token as int and returns after validation
     * 
     * @param min
     * @param max
     * @return
     * @throws ServerCommunicationException
     */
    public Integer readValidateInt(Integer min, Integer max) throws IOException {
        Integer result = null;
        try {
            result = readInt();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_INT_ERROR);
        }
        // Bounds are inclusive, and a null bound is not checked. result stays null if the helper
        // returns instead of throwing, and the null check then reports READ_VALIDATE_INT_ERROR.
        if (result == null
                || ((min != null && result < min) || (max != null && result > max))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_INT_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads next token as Long and returns after validation
     * 
     * @param min
     * @param max
     * @return
     * @throws ServerCommunicationException
     */
    public Long readValidateLong(Long min, Long max) throws IOException {
        Long result = null;
        try {
            result = readLong();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_LONG_ERROR);
        }
        // This uses the same inclusive bounds as readValidateInt, with null meaning no limit.
        if (result == null
                || ((min != null && result < min) || (max != null && result > max))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_LONG_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads next token as float and returns after validation
     * 
     * @param min
     * @param max
     * @return
     * @throws ServerCommunicationException
     */
    public Float readValidateFloat(Float min, Float max) throws IOException {
        Float result = null;
        try {
            result = readFloat();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_FLOAT_ERROR);
        }
        if (result == null
                || ((min != null && result < min) || (max != null && result > max))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_FLOAT_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Reads next token as double and returns after validation
     * 
     * @param min
     * @param max
     * @return
     * @throws ServerCommunicationException
     */
    public Double readValidateDouble(Double min, Double max) throws IOException {
        Double result = null;
        try {
            result = readDouble();
        } catch (IOException e) {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.READ_VALIDATE_DOUBLE_ERROR);
        }
        if (result == null
                || ((min != null && result < min) || (max != null && result > max))) {
            throw new ServerCommunicationException(
                    ServerCommunicationErrorCodes.READ_VALIDATE_DOUBLE_ERROR.getErrorCode());
        }
        return result;
    }

    /**
     * Sets debug writer.
     * 
     * @param debugWriter
     *            the writer to set
     */
    @Inject
    public void setDebugWriter(DebugWriter debugWriter) {
        this.debugWriter = debugWriter;
        // readListener must be non-null here, although the constructor accepts null. The debug
        // file is named after the listener's class.
        this.debugWriter.updateFileName(readListener.getClass().getSimpleName());
    }
}
