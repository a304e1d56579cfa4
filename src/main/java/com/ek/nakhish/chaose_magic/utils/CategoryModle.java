package com.ek.nakhish.chaose_magic.utils;

import java.io.Serializable;

/**
 * One category entry from the server; Serializable so lists of it travel in the CAT_LIST extra,
 * and stored by Gson in FAV_DATA through its plain fields.
 */
public class CategoryModle implements Serializable {
    private String id;
    private String title;
    private String desc;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gson leaves out null fields by default, so an entry whose id was never set is stored with
     * only title and desc.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
