/*
 * ORMLite row for one name/value pair of an achievement. The row belongs to its parent
 * Achievements through the parentAchievements foreign field, which that class names to load these
 * rows as a collection.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of an achievement.
 */
@DatabaseTable(tableName = AchievementData.TABLE_NAME)
public class AchievementData {

    public static final String TABLE_NAME = "AchievementData";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = true)
    private String name;

    @DatabaseField(canBeNull = true)
    private String value;

    /**
     * Only the parent's id is stored in this column. The field name has to stay equal to the
     * foreignFieldName in Achievements, or the parent's collection finds no rows.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "parentAchievements")
    private Achievements parentAchievements;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setParentAchievements(Achievements parentAchievements) {
        this.parentAchievements = parentAchievements;
    }
}
