package com.lorvidex.common.configuration;

/**
 * This class defines the methods to read configuration properties.
 */
public interface ConfiguratorReader {
    
    /**
     * Read the string property from {@link AndroidSharedPreferencesPriorityReader} or meta-data, if property does not exist returns empty string.
     * @param propertyName property name.
     * @return property value, if it does not exists returns empty string.
     */
    String readString(String propertyName);

    /**
     * Read the integer from {@link AndroidSharedPreferencesPriorityReader} or meta-data, if property does not exist returns 0.
     * @param propertyName property name.
     * @return property value, if it does not exists returns 0.
     */
    int readInteger(String propertyName);

    /**
     * Read the string array from {@link AndroidSharedPreferencesPriorityReader} or meta-data, if property does not exist returns an empty array.
     * @param propertyName property name.
     * @return property value, if it does not exists returns an empty string array.
     */
    String[] readStringArray(String propertyName);

    /**
     * Read the boolean from {@link AndroidSharedPreferencesPriorityReader} or meta-data, if property does not exist returns the defaultValue.
     * @param propertyName property name.
     * @param defaultValue the default value to return if property does not exists.
     * @return property value, if it does not exists returns the default value.
     */
    boolean readBoolean(String propertyName, boolean defaultValue );
    
}
