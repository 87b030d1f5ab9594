/*
 * A mutable holder for three text fields, value, label and key, each read and written through its
 * own getter and setter.
 */
package app.model;

public class DetailItem {

    String value,label,key;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
