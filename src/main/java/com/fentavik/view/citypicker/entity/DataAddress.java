/*
 * Holds the full address tree as a list of DataPrivince entries.
 */
package com.fentavik.view.citypicker.entity;

import java.util.ArrayList;

/**
 * 所有地址
 */
public class DataAddress extends ArrayList<DataPrivince> {

	private static final long serialVersionUID = 3540258571520559881L;

}
