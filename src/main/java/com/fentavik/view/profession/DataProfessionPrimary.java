/*
 * Top profession entry: an id, a pid, a name and its DataProfessionChildren list in children.
 */
package com.fentavik.view.profession;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class DataProfessionPrimary extends BaseData {
    public int id;
    public int pid;
    public String name;
    public ArrayList<DataProfessionChildren> children;
}
