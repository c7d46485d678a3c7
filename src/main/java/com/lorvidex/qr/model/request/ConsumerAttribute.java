/*
 * One name and value pair, written by asJson as attributeName and attributeValue.
 */
package com.lorvidex.qr.model.request;

public class ConsumerAttribute {
    public String name;
    public String value;

    public ConsumerAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
