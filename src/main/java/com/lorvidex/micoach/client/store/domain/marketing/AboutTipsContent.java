/*
 * About tips text for one language. It can be stored as an ORMLite row keyed by the language code,
 * or in the legacy binary store through LegacySerializable. serialize writes a format version int,
 * then the language code, then the content as UTF strings, and unserialize reads them back in that
 * same order.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The "about" tips text in one language.
 */
@DatabaseTable(tableName = AboutTipsContent.TABLE_NAME)
public class AboutTipsContent implements LegacySerializable, IdentifiableEntity<String> {

    public static final String TABLE_NAME = "AboutTipsContent";

    public static final String COLUMN_LANG_CODE = "langCode";

    private static final int FORMAT_VERSION = 1;

    /**
     * The language code is the primary key, and getId returns it, so each language has at most one
     * row.
     */
    @DatabaseField(id = true, columnName = COLUMN_LANG_CODE)
    private String langCode;

    @DatabaseField(canBeNull = true)
    private String content;

    @Override
    public String getId() {
        return langCode;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        // writeUTF cannot take null, so a null field is written as an empty string and reads back
        // as an empty string, not null.
        dos.writeUTF(langCode != null ? langCode : "");
        dos.writeUTF(content != null ? content : "");
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read only to move past it in the stream. The fields that follow are read
        // the same way whatever the version is.
        dis.readInt(); // format version
        langCode = dis.readUTF();
        content = dis.readUTF();
    }
}
