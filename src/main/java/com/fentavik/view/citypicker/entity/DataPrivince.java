/*
 * First-level address entry that holds its cities, each of which holds its areas; toString returns
 * only the name for display in lists.
 */
package com.fentavik.view.citypicker.entity;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 某个省的所有附件地址
 */
public class DataPrivince extends BaseData {

	private static final long serialVersionUID = -6450574453869205443L;

	public ArrayList<DataCity> city;
	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
