/*
 * Orders graphics by card number, ascending, using Integer.compare so that no subtraction can
 * overflow.
 */
package jalsaza.pack.thirtyone;

import java.util.Comparator;

public class GraphicCardNumberComparator implements Comparator<Graphic> {
	public int compare(Graphic first, Graphic second) {
		return Integer.compare(first.getCardNumber(), second.getCardNumber());
	}
}
