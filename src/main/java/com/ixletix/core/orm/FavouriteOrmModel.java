package com.ixletix.core.orm;

import com.orm.SugarRecord;

/**
 * A favorite kept on the device while the user is not logged in: the product id as record id,
 * a name, and the product as JSON.
 */
public class FavouriteOrmModel extends SugarRecord<FavouriteOrmModel> {

    public String name;
    public String data;

    /**
     * No-argument constructor for the record library to build instances.
     */
    public FavouriteOrmModel() {
    }

    public FavouriteOrmModel(Long id, String name, String data) {
        setId(id);
        this.name = name;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
