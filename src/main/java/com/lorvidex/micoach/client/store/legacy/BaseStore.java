package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.FileOpenHelper;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import de.akquinet.android.androlog.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * Base for file-backed stores, with the file at getMiCoachFolderPath() + store name. Subclasses
 * supply initialize, writeToStream and readFromStream.
 */
public abstract class BaseStore
{
    /**
     * The log tag constant
     */
    private static final String LOG_TAG = "BaseStore";


    /**
     * The store name prefix
     */
    private static final String STORE_PREFIX = "BaseStore";


    /**
     * The file path.
     */
    private FilePathProvider filePathProvider;


    /**
     * The store name.
     */
    private String storeName;


    /**
     * The file open helper.
     */
    private FileOpenHelper fileOpenHelper;


    /**
     * True, if we need to drop previous store data
     */
    private boolean clean;


    /**
     * Constructor
     * 
     * @param filePathProvider
     *            the file path provider
     * @param storeName
     *            store name
     */
    public BaseStore( FilePathProvider filePathProvider, String storeName )
    {
        // Existing file contents are loaded, not discarded.
        this(filePathProvider, storeName, false);
    }


    /**
     * Constructor
     * 
     * @param filePathProvider
     *            the file path provider
     * @param storeName
     *            store name
     * @param clean
     *            true, if previous store data should be lost, otherwise false
     */
    public BaseStore( FilePathProvider filePathProvider, String storeName, boolean clean )
    {
        setFilePathProvider( filePathProvider );
        setStoreName( storeName );
        // Only createDataStoreFile reads this: when true an existing file is not loaded, but it is
        // left untouched until the next save.
        this.clean = clean;

        setFileOpenHelper( new FileOpenHelper() );
    }


    /**
     * Uses for initialization.
     */
    protected void initialize()
    {
    }


    /**
     * Writes the store data to the stream.
     * 
     * @param stream
     *            stream ot write
     * @throws IOException
     *             in case of error
     */
    protected void writeToStream( DataOutputStream stream ) throws IOException
    {
    }


    /**
     * Reads the store data from the stream.
     * 
     * @param stream
     *            stream to read
     * @throws IOException
     *             in case of error
     */
    protected void readFromStream( DataInputStream stream ) throws IOException
    {
    }


    /**
     * Clears the stats data.
     * 
     * @throws RecordStoreException
     *             if any error occurs during save process
     */
    public void clearStatsData() throws RecordStoreException
    {
        // Only rewrites the file from the current in-memory state; nothing here resets that state.
        this.saveData();
    }


    /**
     * Create a store file.
     * 
     * @throws RecordStoreException
     *             in case of error
     */
    public void createDataStoreFile() throws RecordStoreException
    {
        // Calls subclass initializer
        initialize();

        // Passed by value, so the call cannot set this local; it stays null and is never closed
        // here.
        FileConnection fc = null;
        // getStoreFileName may generate and set the store name. It runs before loadData/saveData,
        // which read getStoreName, so both use the same file.
        if ( StoreUtil.openOrCreateStoreData( getFilePathProvider(), fc, getStoreFileName() ) )
        {
            if ( !clean )
            {
                Log.i( LOG_TAG, getStoreName() + " - store data loaded" );
                loadData();
            }
        }
        else
        {
            Log.i( LOG_TAG, getStoreName() + " - store data created" );
            // Writes the just-initialized state so the new file holds content readFromStream can
            // parse.
            saveData();
        }
    }


    /**
     * Closes the output stream and the file connection, ignoring errors.
     * 
     * @param fc
     * @param os
     */
    private void handleError( FileConnection fc, DataOutputStream os )
    {
        // close the stream if any
        if ( os != null )
        {
            try
            {
                os.close();
            }
            catch ( Throwable t )
            {
                // Ignore
            }
        }
        // Cleanup before throwing
        if ( fc != null )
        {
            try
            {
                fc.close();
            }
            catch ( Throwable t )
            {
                // Ignore
            }
        }
    }


    /**
     * Saves store data.
     * 
     * @throws RecordStoreException
     *             if any error occurs during save process
     */
    public void saveData() throws RecordStoreException
    {
        DataOutputStream os = null;
        FileConnection fc = null;
        String errMsg = null;

        try
        {
            // open file
            fc = getFileOpenHelper().openFile( getFilePathProvider().getMiCoachFolderPath() + getStoreName() );
            // Truncating to 0 keeps a shorter new write from leaving old trailing bytes behind.
            if ( !fc.exists() )
            {
                fc.create();
            }
            else
            {
                // truncate file
                fc.truncate( 0 );
            }

            // open stream to write data
            os = fc.openDataOutputStream();

            // write store data
            writeToStream( os );
        }
        catch ( IllegalArgumentException e )
        {
            // Only these three types become RecordStoreException; any other exception from
            // writeToStream propagates as is after the finally block closes the file.
            errMsg = "IllegalArgumentException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch ( SecurityException e )
        {
            errMsg = "SecurityException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch ( IOException e )
        {
            errMsg = "IOException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        finally
        {
            // Closes stream then connection on every path, ignoring close errors, so a failing
            // close never replaces the save error.
            handleError( fc, os );

            if ( errMsg != null )
            {
                // The cause survives only as message text, not as a chained exception.
                throw new RecordStoreException( "Unable to save store data: " + errMsg );
            }
        }
    }


    /**
     * Loads store data.
     * 
     * @throws RecordStoreException
     *             if any error occures during load process
     */
    public void loadData() throws RecordStoreException
    {
        DataInputStream is = null;
        FileConnection fc = null;
        String errMsg = null;

        try
        {
            // open file
            fc = getFileOpenHelper().openFile( getFilePathProvider().getMiCoachFolderPath() + getStoreName() );
            // read file
            is = fc.openDataInputStream();
            // read from stream
            readFromStream( is );
        }
        catch ( IllegalArgumentException e )
        {
            errMsg = "IllegalArgumentException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch ( SecurityException e )
        {
            errMsg = "SecurityException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch ( IOException e )
        {
            errMsg = "IOException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        finally
        {
            // close the stream if any
            if ( is != null )
            {
                try
                {
                    is.close();
                }
                catch ( Throwable t )
                {
                    // Ignore
                }
            }
            // Cleanup before throwing
            if ( fc != null )
            {
                try
                {
                    fc.close();
                }
                catch ( Throwable t )
                {
                    // Ignore
                }
            }
            // Thrown only after both stream and connection are closed.
            if ( errMsg != null )
            {
                throw new RecordStoreException( "Unable to load store data: " + errMsg );
            }
        }
    }


    /**
     * Returns the instance of FilePathProvider.
     * 
     * @return the file path provider
     */
    public FilePathProvider getFilePathProvider()
    {
        return filePathProvider;
    }


    /**
     * Returns the store prefix.
     * 
     * @return store prefix
     */
    private String getStoreNamePrefix()
    {
        return STORE_PREFIX;
    }


    /**
     * Returns the store file name, generating one if no store name is set.
     * 
     * @return store file name
     */
    private String getStoreFileName()
    {
        String storeFileName;
        // With no name set one is generated and stored, e.g. a clock of 12345 gives
        // "BaseStore12345", so later calls reuse the same file.
        if ( storeName == null )
        {
            // generate name
            storeFileName = getStoreNamePrefix() + Long.toString( System.currentTimeMillis() );
            setStoreName( storeFileName );
        }
        else
        {
            storeFileName = storeName;
        }

        return storeFileName;
    }


    /**
     * Returns the store name.
     * 
     * @return storeName
     */
    public String getStoreName()
    {
        return storeName;
    }


    /**
     * Remove the store file.
     */
    public void removeStoreFile()
    {
        // Unlike save and load, this may generate a name if none is set.
        StoreUtil.removeFile( getFilePathProvider().getMiCoachFolderPath() + getStoreFileName() );
    }


    /**
     * @param filePathProvider
     *            the filePathProvider to set
     */
    public void setFilePathProvider( FilePathProvider filePathProvider )
    {
        this.filePathProvider = filePathProvider;
    }


    /**
     * @param storeName
     *            the storeName to set
     */
    public void setStoreName( String storeName )
    {
        this.storeName = storeName;
    }


    /**
     * Sets the file open helper.
     * 
     * @param fileOpenHelper
     *            the fileOpenHelper to set
     */
    public void setFileOpenHelper( FileOpenHelper fileOpenHelper )
    {
        this.fileOpenHelper = fileOpenHelper;
    }


    /**
     * Returns the file open helper.
     * 
     * @return the fileOpenHelper
     */
    public FileOpenHelper getFileOpenHelper()
    {
        return fileOpenHelper;
    }
}
