/*
 * Tests three storage and validation pieces on the Robolectric application. FileStorage is checked
 * for disk persistence of content and headers, for size-bounded eviction of the oldest entry, for
 * size accounting when an entry is replaced, and for an interrupted write that leaves it usable.
 * FileConnection is checked for writing at an offset inside an existing file. NotEmptyValidator is
 * checked against an EditText. The FileStorage tests all use one cache subdirectory and build
 * their entries with the stream helper.
 */
package com.lorvidex.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.EditText;

import com.lorvidex.pure.validators.NotEmptyValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import si.garratia.inuit.android.io.FileStorage;
import si.garratia.inuit.android.util.Descriptor;

/** The inuit file cache, the file connection of the stores and a pure validator, as the app uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageAndValidationLibrariesTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new FileStorage on this same directory plays the role of the app after a restart.
     */
    private final File dir = new File(app.getCacheDir(), "images");

    @Test
    public void storedFileAndItsHeadersAreReadBackAfterARestart() throws Exception
    {
        byte[] image = "\u0089PNG image bytes".getBytes("UTF-8");
        new FileStorage(dir, 1024).put("http://localhost/a.png", stream(image, "Last-Modified", "Tue, 01 Oct 2024"));

        // A fresh instance must find both the bytes and the Last-Modified header, so both are kept
        // on disk and not only in memory.
        Descriptor<File> back = new FileStorage(dir, 1024).get("http://localhost/a.png");
        assertArrayEquals(image, Files.readAllBytes(back.getValue().toPath()));
        assertEquals("Tue, 01 Oct 2024", back.getHeader("Last-Modified"));
    }

    @Test
    public void fullCacheEvictsTheOldestFile() throws Exception
    {
        // Capacity 100 with two 60-byte entries: 60 + 60 = 120 > 100, so adding "second" must
        // evict "first", the older entry, and delete its file.
        FileStorage storage = new FileStorage(dir, 100);
        File first = storage.put("first", stream(new byte[60], "ETag", "1")).getValue();
        storage.put("second", stream(new byte[60], "ETag", "2"));

        assertNull(storage.get("first"));
        assertFalse(first.exists());
        assertEquals(60, storage.get("second").getValue().length());
    }

    @Test
    public void replacedFileIsCountedWithItsNewSize() throws Exception
    {
        // Trace: "first" is 30 bytes, then replaced by 60. If its size stayed counted as 30,
        // adding 60 for "second" would total 90 ≤ 100 and "first" would survive. Counted correctly
        // it is 60 + 60 = 120 > 100, so "first" is evicted.
        FileStorage storage = new FileStorage(dir, 100);
        storage.put("first", stream(new byte[30], "ETag", "1"));
        storage.put("first", stream(new byte[60], "ETag", "2"));
        storage.put("second", stream(new byte[60], "ETag", "3"));

        assertNull(storage.get("first"));
        assertEquals(60, storage.get("second").getValue().length());
    }

    @Test
    public void interruptedWriteKeepsTheFileLockUsable() throws Exception
    {
        FileStorage storage = new FileStorage(dir, 1024);
        // With the interrupt flag set before put, put must throw InterruptedIOException instead of
        // writing.
        Thread.currentThread().interrupt();
        try
        {
            storage.put("first", stream(new byte[30], "ETag", "1"));
            fail("an interrupted write must not go on");
        }
        catch (InterruptedIOException expected)
        {
            // the lock was never taken, so it is not released either
        }
        finally
        {
            // Clears the interrupt flag so the retry below, and later code on this thread, is not
            // interrupted too.
            Thread.interrupted();
        }
        // A second put on the same key succeeds and returns the 30-byte file, so no lock was left
        // held.
        assertEquals(30, storage.put("first", stream(new byte[30], "ETag", "2")).getValue().length());
    }

    @Test
    public void fileConnectionWritesAtAnOffsetInsideTheFile() throws Exception
    {
        File file = new File(app.getFilesDir(), "store.dat");
        Files.write(file.toPath(), "abcdef".getBytes("UTF-8"));
        FileConnection connection = Connector.open("file://" + file.getPath());
        // Opens the stream at byte offset 2: "XY" replaces "cd" in "abcdef", and the file keeps
        // its 6 bytes instead of being truncated.
        OutputStream out = connection.openOutputStream(2);
        out.write("XY".getBytes("UTF-8"));
        out.close();
        connection.close();

        assertEquals("abXYef", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void emptyFieldIsRejected()
    {
        // A new EditText holds empty text, so validation fails until text is set; the "Required"
        // message itself is not checked.
        EditText field = new EditText(app);
        NotEmptyValidator validator = new NotEmptyValidator("Required");
        assertFalse(validator.validate(field));
        field.setText("Ann");
        assertTrue(validator.validate(field));
    }

    /**
     * Wraps the bytes in an in-memory stream with a single header, the input form FileStorage.put
     * takes.
     */
    private static Descriptor<InputStream> stream(byte[] data, String header, String value)
    {
        return new Descriptor<InputStream>(Collections.singletonMap(header, value), new ByteArrayInputStream(data));
    }
}
