/*
 * Helpers for the store layer. One turns device accessories into a string delimited by tabs and
 * carriage returns, and two work on files through the Java ME file connection API. The file
 * helpers open a connection with Connector.open, act on it and close it in a finally block, where
 * close failures are reported through ReportUtil instead of being thrown.
 */
package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.util.Collection;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util methods related to the store
 * 
 */
public class StoreUtil
{
    /**
     * Used only by removeFile to log failed deletions.
     */
    private static Logger logger = LoggerFactory.getLogger(StoreUtil.class);

    /**
     * Hidden Constructor
     */
    private StoreUtil()
    {
    }

    /**
     * Transforms a set of device accesories into a String. Format:
     * type1\tserialnum1\tname1\tcalibrationFactor1\tlastUpdated1\r
     * 
     * @param deviceAccessories
     * @return
     */
    public static String deviceAccessoriesToString(Collection<DeviceAccessory> deviceAccessories)
    {
        // Each non-null accessory gives five fields joined by tabs and ended by a carriage return,
        // so the last record also ends in \r. A null collection, or one holding only null entries,
        // gives an empty string. For type 2, serial A1, name Belt, factor 1.0 and lastUpdated 5,
        // the record is 2\tA1\tBelt\t1.0\t5\r.
        StringBuffer serializedDevices = new StringBuffer();

        if (deviceAccessories != null)
        {
            for (DeviceAccessory nextAcc : deviceAccessories)
            {
                if (nextAcc != null)
                {
                    serializedDevices.append(Integer.toString(nextAcc.getType()));
                    serializedDevices.append("\t");
                    serializedDevices.append(nextAcc.getSerialNum());
                    serializedDevices.append("\t");
                    serializedDevices.append(nextAcc.getName());
                    serializedDevices.append("\t");
                    serializedDevices.append(Float.toString(nextAcc.getCalibrationFactor()));
                    serializedDevices.append("\t");
                    serializedDevices.append(Long.toString(nextAcc.getLastUpdated()));
                    serializedDevices.append("\r");
                }
            }
        }

        return serializedDevices.toString();
    }

    /**
     * Open record store data by store name. Or create if store doesn't exists
     * 
     * @param filePathProvider
     * @param fileConnection
     * @param storeName
     * @return - true if store already exists, false if store created
     * @throws RecordStoreException
     *             - if can't open or create store data
     */
    public static boolean openOrCreateStoreData(FilePathProvider filePathProvider, FileConnection fileConnection,
            String storeName) throws RecordStoreException
    {
        // Stays true unless the file did not exist and create succeeded. If an exception is
        // thrown, the method ends with the RecordStoreException instead of returning.
        boolean result = true;
        try
        {
            // The store name is appended to the folder path with no separator added. Reassigning
            // the parameter does not change the caller's reference, and the connection is closed
            // in finally, so the caller gets only the boolean, never an open connection.
            fileConnection = (FileConnection) Connector.open(filePathProvider.getMiCoachFolderPath() + storeName);
            if (!fileConnection.exists())
            {
                fileConnection.create();
                result = false;
            }
        }
        catch (Throwable e)
        {
            // Any Throwable, errors included, is rewrapped as a RecordStoreException whose message
            // carries the original message and class name. Only this text is passed on, not the
            // original exception.
            String errMsg = "Exception - " + e.getMessage() + ", " + e.getClass().getName();
            throw new RecordStoreException(errMsg);
        }

        finally
        {
            if (fileConnection != null)
            {
                try
                {
                    fileConnection.close();
                }
                catch (Throwable e)
                {
                    ReportUtil.logHandledException(e);
                }
            }
        }

        return result;
    }
    
    /**
     * Removes stored file
     * 
     * @param filePath
     */
    public static void removeFile(String filePath)
    {
        FileConnection fc = null;
        try
        {
            fc = (FileConnection) Connector.open(filePath);
            // Deletes only an existing plain file; a missing path or a directory is left alone
            // without any log. Failures are logged and swallowed, so the caller cannot tell
            // whether the deletion happened.
            if (fc.exists())
            {
                if (!fc.isDirectory())
                {
                    fc.delete();
                }
            }
        }
        catch (Throwable e)
        {
            logger.error("Can not remove file {}", filePath); //$NON-NLS-1$
            logger.error("Error during file remove", e); //$NON-NLS-1$
        }
        finally
        {
            if (fc != null)
            {
                try
                {
                    fc.close();
                }
                catch (Throwable e)
                {
                    ReportUtil.logHandledException(e);
                }
            }
        }
    }
}
