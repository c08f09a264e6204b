/*
 * Immutable description of one route rule: the raw rule string plus its scheme, host and the
 * ordered path segments after the host. Fields are public and final, though the segment list is
 * kept as passed in.
 */
package com.valdavo.router.model;

import java.util.List;

/**
 * {@code example:}
 * {@code scheme://host/seg/seg/seg}
 * {@code scheme://host/{seg}/seg/{seg}}
 */
@SuppressWarnings({"JavaDoc", "unused"})
public class Route {
    public final String ruleRaw;
    public final String scheme;
    public final String host;
    public final List<Segment> segments;

    public Route(String ruleRaw, String scheme, String host, List<Segment> segments) {
        this.ruleRaw = ruleRaw;
        this.scheme = scheme;
        this.host = host;
        this.segments = segments;
    }

    @Override
    public String toString() {
        return "Route{" +
                "ruleRaw='" + ruleRaw + '\'' +
                ", scheme='" + scheme + '\'' +
                ", host='" + host + '\'' +
                ", segments=" + segments +
                '}';
    }
}
