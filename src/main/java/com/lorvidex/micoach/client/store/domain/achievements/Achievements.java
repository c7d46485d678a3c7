/*
 * ORMLite entity for one achievement, with a database-generated id, a name and the AchievementData
 * rows that point back to it through their parentAchievements field. getId returns the generated
 * id as the key required by IdentifiableEntity.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One achievement of the user, as sent by the server, with its data entries.
 */
@DatabaseTable(tableName = Achievements.TABLE_NAME)
public class Achievements implements IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "Achievements";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private String name;

    /**
     * eager = true loads every data row whenever an Achievements row is read. The initial empty
     * list means an instance built in memory returns an empty collection from getData, not null.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "parentAchievements")
    private Collection<AchievementData> data = new ArrayList<AchievementData>();

    @Override
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Collection<AchievementData> getData() {
        return data;
    }
}
