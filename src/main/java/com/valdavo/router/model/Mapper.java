/*
 * Pairs a target class with its route; both fields are final.
 */
package com.valdavo.router.model;

public class Mapper {
    public final Class target;
    public final Route route;

    public Mapper(Class target, Route route) {
        this.target = target;
        this.route = route;
    }
}
