/*
 * Holds one player's state for same-package code: the hand, the name, the place, the highest
 * one-shape sum with its shape, and the Done flag.
 */
package jalsaza.pack.thirtyone;

import java.util.ArrayList;

public class Player {
	ArrayList<Graphic> CardList = new ArrayList<Graphic>();
	String Name;
	int xPlace;
	int yPlace;
	int sumMaxShape;
	String maxShape;
	boolean isBtnDonePressed = false;
}
