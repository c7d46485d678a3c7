package com.lorvidex.micoach.sqlite.binding.entitylist;

import java.util.List;

/**
 * Names the entity classes that have a table in the database.
 */
public interface EntityListFactory {

    /**
     * @return the entity classes, in table creation order
     */
    List<Class<?>> getEntityClasses();
}
