/*
 * A recursive region tree in which each Area holds its children as Area. Serializable lets an Area
 * travel in an Intent.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省/市/区，经 Intent 在地区选择页之间传递
 */
public class Area implements Serializable {
    /**
     * Fixed at 1L so the serialized form stays readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private List<Area> _child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Area> get_child() {
        return _child;
    }
}
