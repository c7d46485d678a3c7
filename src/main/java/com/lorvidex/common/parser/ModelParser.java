/*
 * Turns raw string data into a value of type T.
 */
package com.lorvidex.common.parser;

public interface ModelParser<T> {
    T parse(String data);
}
