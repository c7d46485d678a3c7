/*
 * Declares a source of the current time and of int offsets for an instant given as a Date, a
 * Calendar or UTC milliseconds.
 */
package com.lorvidex.micoach.client.store;

import java.util.Calendar;
import java.util.Date;

public interface TimeProvider {

	public abstract long now();

	public abstract void reset();

	public abstract void resetTimeChangePreventer(boolean offset);

	public abstract int getOffsetNow();

	public abstract int getOffset(Date datetime);

	public abstract int getOffset(Calendar cal);

	/**
	 * @deprecated use {@link TimeProvider#getOffset(long)}
	 */
	@Deprecated
	public abstract int getOffset();

	/**
	 * The deprecated no-argument form points callers to this method.
	 */
	public abstract int getOffset(long utcMilis);

}
