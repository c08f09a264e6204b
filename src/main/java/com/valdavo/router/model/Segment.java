/*
 * One path part of a route rule: its raw text, key, value, declared type name and whether it is a
 * parameter; toString prints all five.
 */
package com.valdavo.router.model;

public class Segment {
    public final String raw;
    public final String key;
    public final String value;
    public final String type;
    /**
     * In the mappers shown, every segment has equal raw, key and value, type "string" and isParam
     * false.
     */
    public final boolean isParam;

    public Segment(String raw, String key, String value, String type, boolean isParam) {
        this.raw = raw;
        this.key = key;
        this.value = value;
        this.type = type;
        this.isParam = isParam;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "raw='" + raw + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", isParam=" + isParam +
                '}';
    }
}
