/*
 * Collects consumer attribute pairs in insertion order; the list stays null until the first add,
 * so readers must check for null.
 */
package com.lorvidex.qr.model.request;

import java.util.ArrayList;
import java.util.List;

public class ConsumerAttributes {
    public List<ConsumerAttribute> attributes;

    public void add(String attributeName, String attributeValue) {
        if (attributes == null) {
            attributes = new ArrayList<ConsumerAttribute>();
        }
        attributes.add(new ConsumerAttribute(attributeName, attributeValue));
    }
}
