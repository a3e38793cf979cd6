/*
 * Serializable holder for a city's id and name strings, read and written through plain getters and
 * setters, with toString printing both fields.
 */
package com.fentavik.view.citypicker;

import java.io.Serializable;

public class Cityinfo implements Serializable {
    private String id;
    private String city_name;

    public String getCity_name() {
        return city_name;
    }

    public String getId() {
        return id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Cityinfo [id=" + id + ", city_name=" + city_name + "]";
    }
    
}
