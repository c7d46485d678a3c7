/*
 * Declares an empty constants interface that defines no members.
 */
package com.lorvidex.connectcore.configuration;

public interface ConnectConst {
}
