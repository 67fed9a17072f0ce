/*
 * Orders graphics by shape string, lexicographically, and a null shape on either side throws.
 */
package jalsaza.pack.thirtyone;

import java.util.Comparator;

public class GraphicShapeComparator implements Comparator<Graphic> {
	public int compare(Graphic first, Graphic second) {
		return first.getShape().compareTo(second.getShape());
	}
}
