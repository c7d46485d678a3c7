/*
 * A closeable service identified by a name and a UUID.
 */
package com.lorvidex.sensors.api.btle;

import java.io.Closeable;
import java.util.UUID;

public interface Service extends Closeable {

  String getName();

  UUID getUUID();

}
