package si.garratia.inuit.android.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes go to a sibling file named with a ".temp" suffix, and the target is replaced only on
 * commit.
 */
class AtomicFileWriter {

    private File file;
    private File tempFile;
    private File backupFile;

    AtomicFileWriter(File file) {
        this.file = file;
        this.tempFile = new File(file.getPath()+".temp");
        this.backupFile = new File(file.getPath()+".bak");
    }

    FileOutputStream openTempStream() throws FileNotFoundException {
        return new FileOutputStream(tempFile,false);
    }

    boolean commit(FileOutputStream stream) {
        boolean result = true;

        // Closing first makes sure all written bytes are out before the rename.
        IOUtil.close(stream);

        // The old file is moved aside before renaming over it, and put back if the rename fails.
        // On either failure the temp file is deleted and false is returned.
        if (file.exists() && !file.renameTo(backupFile)) {
            result = false;

            tempFile.delete();
        } else if (!tempFile.renameTo(file)) {
            result = false;

            tempFile.delete();
            backupFile.renameTo(file);
        } else {
            backupFile.delete();
        }

        return result;
    }

    void discard(FileOutputStream stream) {
        IOUtil.close(stream);

        tempFile.delete();
    }
}
