package net.quararix.yiweitong.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a Map through a Bundle as one Serializable.
 */
public class SerializableMap implements Serializable {
    /**
     * The map must itself be serializable, as a HashMap is, or writing it out fails; null is
     * carried as null.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
