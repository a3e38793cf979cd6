/*
 * Leaf profession entry holding an id, a pid and a name.
 */
package com.fentavik.view.profession;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DataProfessionChildren extends BaseData {
    public int id;
     public int pid;
     public String name;
}
