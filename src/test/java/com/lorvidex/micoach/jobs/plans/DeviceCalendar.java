/*
 * Serves calendar provider calls from an in-memory SQLite database created in onCreate, with one
 * calendar row and an empty events table. Every query, insert, update and delete takes its table
 * name from the URI's last path segment, so an events URI reaches the events table. Selections,
 * arguments and values pass to SQLite unchanged.
 */
package com.lorvidex.micoach.jobs.plans;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar), which Robolectric
 * does not have: one visible calendar, and events kept in an in-memory SQLite table.
 */
public class DeviceCalendar extends ContentProvider
{
    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, visible INTEGER)");
        // Calendar id 3, with visible set to 1, is the only row, so a lookup of visible calendars
        // finds exactly this one.
        db.execSQL("INSERT INTO calendars (_id, visible) VALUES (3, 1)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER, eventTimezone TEXT,"
                + " availability INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
    {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Returns the request URI with the new row id appended; insertOrThrow raises an
        // SQLException where a plain insert would return -1.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
