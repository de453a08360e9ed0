package com.hikvision.automobile.model;

/**
 * One row of a selection list: the name shown and the id handed back when it is picked.
 */
public class ListSelectEntity {

    private final String name;

    private final String id;

    public ListSelectEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
