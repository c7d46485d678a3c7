package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for the console game flags and gamer tag. Properties without a field of their own go into
 * additionalProperties.
 */
public class ConsoleConnection {

    private boolean isConsoleGameEnabled;

    /**
     * The lower-case "c" in this name carries into its accessors: isIsconsoleGameConnected() and
     * setIsconsoleGameConnected().
     */
    private boolean isconsoleGameConnected;

    private String gamerTag;

    /**
     * Created up front, so puts never meet a null map. A repeated name replaces the earlier value.
     * getAdditionalProperties returns this live map, not a copy.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return the isConsoleGameEnabled
     */
    public boolean isIsConsoleGameEnabled() {
        return this.isConsoleGameEnabled;
    }

    /**
     * @param isConsoleGameEnabled the isConsoleGameEnabled to set
     */
    public void setIsConsoleGameEnabled(boolean isConsoleGameEnabled) {
        this.isConsoleGameEnabled = isConsoleGameEnabled;
    }

    /**
     * @return the isconsoleGameConnected
     */
    public boolean isIsconsoleGameConnected() {
        return this.isconsoleGameConnected;
    }

    /**
     * @param isconsoleGameConnected the isconsoleGameConnected to set
     */
    public void setIsconsoleGameConnected(boolean isconsoleGameConnected) {
        this.isconsoleGameConnected = isconsoleGameConnected;
    }

    /**
     * Retrieves the gamer tag.
     *
     * @return the gamer tag
     */
    public String getGamerTag() {
        return gamerTag;
    }

    /**
     * Sets the gamer tag.
     *
     * @param gamerTag the gamer tag
     */
    public void setGamerTag(String gamerTag) {
        this.gamerTag = gamerTag;
    }

    /**
     * @return the additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * @param name the property name
     * @param value the property value
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
