/*
 * A mutable pair of strings, a key and its value, with a plain getter and setter for each.
 */
package app.model;

public class KeyValue {

    String key,value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
