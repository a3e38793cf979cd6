/*
 * Root of the picker tree: a serializable ArrayList of DataFirst nodes.
 */
package com.fentavik.view.levelpicker.entity;

import java.util.ArrayList;

public class DataLevel extends ArrayList<DataFirst>{
	
	private static final long serialVersionUID = 3540258571520559881L;
	
}
