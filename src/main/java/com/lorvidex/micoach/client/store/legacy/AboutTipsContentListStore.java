package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * List store kept in about_tips_list.dat, one AboutTipsContent per entry.
 */
@Deprecated
public class AboutTipsContentListStore extends GenericObjectListStore<AboutTipsContent>
{
    
    /**
     * File name of the about tips list
     */
    private static final String kAboutTipsContentListStoreName = "about_tips_list.dat";
    
    
    /**
     * The default Constructor
     * @param filePathProvider
     */
    @Inject
    public AboutTipsContentListStore(FilePathProvider filePathProvider)
    {
        // Starts empty, so a missing file is created holding a count of 0.
        super(filePathProvider, kAboutTipsContentListStoreName, new ArrayList<AboutTipsContent>());
    }
    
    
    /**
     * (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.legacy.GenericObjectListStore#createObject()
     */
    @Override
    public AboutTipsContent createObject()
    {
        // readFromStream calls this once per stored entry and fills it from the file.
        return new AboutTipsContent();
    }

    
    /**
     * Get the AboutTipsContent with the specified language code
     * 
     * @param langCode The language code
     * 
     * @return The AboutTipsContent, or null if not found 
     */
    public AboutTipsContent findContentByLangCode( String langCode )
    {
        AboutTipsContent retContent = null;
        List<AboutTipsContent> objList = getObjectList();
        for( int idx = 0; idx < objList.size(); idx++ )
        {
            AboutTipsContent nextEntry = objList.get( idx );
            if( nextEntry != null )
            {
                // langCode must not be null, nor may an entry's code, or compareTo throws. The
                // first exact match wins.
                if( langCode.compareTo( nextEntry.getLangCode() ) == 0 )
                {
                    retContent = nextEntry;
                    break;
                }
            }
        }
        return retContent;
    }
    
}
