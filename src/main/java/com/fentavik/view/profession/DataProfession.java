/*
 * Root of the profession tree: an ArrayList of DataProfessionPrimary entries.
 */
package com.fentavik.view.profession;

import java.util.ArrayList;

public class DataProfession extends ArrayList<DataProfessionPrimary> {

}
