/*
 * Pairs a key string with a value string; both stay null when built empty.
 */
package com.cms.tnegaOne.village;

public class KeyValue {

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private  String key;
    private String value;
}
