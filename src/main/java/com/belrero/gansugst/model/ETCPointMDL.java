package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * An entry of the booking host's agency or city list: its id and name.
 */
public class ETCPointMDL implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
