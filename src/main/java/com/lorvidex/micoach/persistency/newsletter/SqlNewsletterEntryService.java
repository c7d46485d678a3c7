/*
 * Persists and reads newsletter child entries through the inherited ORM list helper, which is
 * bound to the NewsletterChildEntry entity class in the constructor. saveAll and retrieveAll only
 * delegate to the inherited updateList and listEntities, so all storage behaviour, including
 * failures raised as DataAccessException, comes from that helper.
 */
package com.lorvidex.micoach.persistency.newsletter;

import com.lorvidex.micoach.client.store.domain.newsletter.NewsletterChildEntry;
import com.lorvidex.micoach.persistency.NewsletterEntryService;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.List;

public class SqlNewsletterEntryService extends OrmListServiceHelper<NewsletterChildEntry> implements
        NewsletterEntryService
{    
    @Inject
    public SqlNewsletterEntryService(MicoachOrmHelper helper) {
        // Passing the entity class tells the inherited helper which type its list operations
        // handle, using the injected ORM helper.
        super(NewsletterChildEntry.class, helper);
    }
    
    @Override
    public void saveAll(List<NewsletterChildEntry> newsletterChildren) throws DataAccessException
    {
        updateList(newsletterChildren);
    }
    
    @Override
    public List<NewsletterChildEntry> retrieveAll() throws DataAccessException
    {
        return listEntities();
    }
}
