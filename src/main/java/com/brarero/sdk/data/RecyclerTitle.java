/*
 * Plain mutable holder pairing a type string with a count and a state integer.
 */
package com.brarero.sdk.data;

public class RecyclerTitle {
    public String type;
    public int num;
    public int typeState;

    public RecyclerTitle(String type, int num, int typeState) {
        this.type = type;
        this.num = num;
        this.typeState = typeState;
    }
}
