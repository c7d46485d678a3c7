/*
 * Gson wrapper of NewsletterTopic entries under newsletterTopic; the list starts empty, and add
 * appends, so insertion order is kept in the serialised array.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * List of NewsletterTopic
 */

@SuppressWarnings( "javadoc" )
public class NewsletterTopics
{
    @SerializedName( "newsletterTopic" )
    List<NewsletterTopic> topics = new LinkedList<>( );

    public void add(NewsletterTopic aTopic)
    {
        topics.add( aTopic );
    }
}
