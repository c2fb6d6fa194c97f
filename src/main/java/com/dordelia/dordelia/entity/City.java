package com.dordelia.dordelia.entity;

/**
 * A city of the city picker: its name and the pinyin the list is sorted and indexed by. The
 * picker also uses the pinyin "0" (locating row), "1" (hot row) and "2" (hot city) as markers.
 */
public class City {

    private String name;
    private String pinyi;

    public City(String name, String pinyi) {
        this.name = name;
        this.pinyi = pinyi;
    }

    public String getName() {
        return name;
    }

    public String getPinyi() {
        return pinyi;
    }
}
