package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Keeps the shoe models.
 */
public interface ShoeDescriptionService extends EntityListService<ShoeDescription> {

    /**
     * Replaces the stored shoe models with the given ones.
     */
    void update(List<ShoeDescription> shoeDescriptions) throws DataAccessException;

    /**
     * @return the shoe model with the id, or null
     */
    ShoeDescription findShoeDescriptionById(int shoeId) throws DataAccessException;
}
