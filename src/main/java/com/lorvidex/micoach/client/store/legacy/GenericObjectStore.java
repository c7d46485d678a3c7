/*
 * Stores a single LegacySerializable object in a file whose content is exactly that object's
 * serialized bytes, with no count or version. The constructor keeps the initial object and then
 * loads or creates the file. Reading replaces the stored object with a fresh instance from
 * createObject, filled from the file.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public class GenericObjectStore extends BaseStore
{
    
    /**
     * The stored object
     */
    private LegacySerializable fObject = null;
    
    /**
     * @param client
     * @param storeName
     * @param initialObj
     */
    public GenericObjectStore( FilePathProvider client, String storeName, LegacySerializable initialObj )
    {
        super( client, storeName );
        // Set before createDataStoreFile, so a missing file gets this initial object written as
        // its first content.
        fObject = initialObj;
        try
        {
            this.createDataStoreFile();
        }
        catch ( RecordStoreException exc )
        {
            ReportUtil.logHandledException( exc );
        }
    }

    
    /**
     * Getter for object
     * @return The object
     */
    public LegacySerializable getObject()
    {
        return fObject;
    }
    
    
    /**
     * Setter for object
     * @param obj The object
     */
    public void setObject( LegacySerializable obj )
    {
        fObject = obj;
    }

    
    /**
     * Create a new object
     * 
     * @return The new object
     */
    public LegacySerializable createObject()
    {
        return null;
    }
    
    
    /**
     * Remove the object file
     */
    public void removeObjectFile()
    {
        StoreUtil.removeFile( getFilePathProvider().getMiCoachFolderPath() + getStoreName() );
    }
    
    /**
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#writeToStream(java.io.DataOutputStream)
     */
    @Override
    protected void writeToStream( DataOutputStream stream ) throws IOException
    {
        fObject.serialize( stream );
    }


    /**
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#readFromStream(java.io.DataInputStream)
     */
    @Override
    protected void readFromStream( DataInputStream stream ) throws IOException
    {
        // fObject is replaced rather than updated in place. References obtained earlier from
        // getObject() keep pointing at the old instance.
        fObject = createObject();
        fObject.unserialize( stream );
    }
}
