/*
 * Holds the process-wide list of route mappers; init delegates to MapperInitializers.mapAll, and
 * each add appends in call order.
 */
package com.valdavo.router;

import com.valdavo.router.model.Mapper;

import java.util.LinkedList;

import routing.MapperInitializers;

public class MapperList {

    public static final LinkedList<Mapper> mappers = new LinkedList<>();

    public static void add(Mapper mapper) {
        mappers.add(mapper);
    }

    public static void init() {
        MapperInitializers.mapAll();
    }
}
