/*
 * Generic file store for a list of LegacySerializable objects, written as an int count followed by
 * each object's own serialized bytes. The constructor keeps the initial list and then loads or
 * creates the file, so an existing file replaces that list. createObject supplies a blank instance
 * for each entry read back. The base version returns null, so reading needs a subclass that
 * overrides it.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

public class GenericObjectListStore<T extends LegacySerializable> extends BaseStore
{
    /**
     * List of objects
     */
    private List<T> fObjectList;


    /**
     * Getter for object list
     * 
     * @return The object list
     */
    public List<T> getObjectList()
    {
        return fObjectList;
    }


    /**
     * Setter for object list
     * 
     * @param list
     *            The object list
     */
    public void setObjectList( List<T> list )
    {
        fObjectList = list;
    }


    /**
     * @param client
     * @param storeName
     * @param initialList
     */
    public GenericObjectListStore( FilePathProvider client, String storeName, List<T> initialList )
    {
        super( client, storeName );
        // Set before createDataStoreFile. When no file exists, this initial list is what saveData
        // writes. When a file exists, readFromStream replaces it.
        fObjectList = initialList;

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
     * Create a new object
     * 
     * @return The new object
     */
    public T createObject()
    {
        return null;
    }


    /**
     * Remove the object file
     */
    public void removeObjectListFile()
    {
        StoreUtil.removeFile( getFilePathProvider().getMiCoachFolderPath() + getStoreName() );
    }


    /**
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#writeToStream(java.io.DataOutputStream)
     */
    @Override
    protected void writeToStream( DataOutputStream stream ) throws IOException
    {
        // Write entries
        stream.writeInt( fObjectList.size() );
        for ( int i = 0; i < fObjectList.size(); i++ )
        {
            LegacySerializable obj = fObjectList.get( i );
            // Each object writes its own bytes with no length or type marker. Reading depends on
            // createObject producing the matching class in the same order.
            obj.serialize( stream );
        }
    }


    /**
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#readFromStream(java.io.DataInputStream)
     */
    @Override
    protected void readFromStream( DataInputStream stream ) throws IOException
    {
        // Read entries
        fObjectList = new ArrayList<T>();
        // The count is read first. A count of 0 yields an empty list, and a new object is created
        // for each of the numItems entries.
        int numItems = stream.readInt();
        for ( int i = 0; i < numItems; i++ )
        {
            T obj = createObject();
            obj.unserialize( stream );
            fObjectList.add( obj );
        }
    }
}
