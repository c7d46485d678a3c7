package com.lorvidex.micoach.blogreader.service;

import com.lorvidex.micoach.client.store.domain.feed.BlogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The response that is parsed by Spring.
 */
public class BlogXmlResponse {

    private List<BlogItem> items = new ArrayList<BlogItem>();

    public void setItems(List<BlogItem> items) {
        this.items = items;
    }

    public List<BlogItem> getItems() {
        return items;
    }

    /**
     * Adds a blog item.
     * 
     * @param blogItem
     *            is the blog item to add.
     */
    public void addItem(BlogItem blogItem) {
        // After setItems(null), added items are dropped without an error.
        if (items != null) {
            items.add(blogItem);
        }
    }
}
