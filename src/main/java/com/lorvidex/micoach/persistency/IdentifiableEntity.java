package com.lorvidex.micoach.persistency;

/**
 * An entity with an id.
 *
 * @param <ID> the id type
 */
public interface IdentifiableEntity<ID> {

    /**
     * @return the id of the entity
     */
    ID getId();
}
