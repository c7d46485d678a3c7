/*
 * Supplies a value of type T, which Validation passes to each validator.
 */
package com.lorvidex.pure;

public interface ValueProvider<T> {

	public T getValue();
}
