/*
 * Holds one drawable card or button: its bitmap, number, shape, picture name, and a mutable
 * position and speed. Coordinates and Speed are inner classes, not static ones, so each belongs to
 * one Graphic. That is how the touched setters can read their own Graphic's bitmap size.
 */
package jalsaza.pack.thirtyone;

import android.graphics.Bitmap;

public class Graphic {
	private Bitmap _bitmap;
	private int _cardNumber;
	private String _shape;
	private String _picName;
	/**
	 * No setter replaces this object, so a caller holding the result of getCoordinates sees every
	 * later move.
	 */
	private Coordinates _coordinates = new Coordinates();
	private Speed _speed = new Speed();

	public Graphic() {
	}

	public Graphic(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public Graphic(Bitmap bitmap, int cardNumber, String shape, String picName, int x, int y) {
		_bitmap = bitmap;
		_cardNumber = cardNumber;
		_shape = shape;
		_picName = picName;
		_coordinates.setX(x);
		_coordinates.setY(y);
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public int getCardNumber() {
		return _cardNumber;
	}

	public void setCardNumber(int cardNumber) {
		_cardNumber = cardNumber;
	}

	public String getShape() {
		return _shape;
	}

	public void setShape(String shape) {
		_shape = shape;
	}

	public String getPicName() {
		return _picName;
	}

	public void setPicName(String picName) {
		_picName = picName;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public Speed getSpeed() {
		return _speed;
	}

	public class Coordinates {
		private int _x;
		private int _y;
		public int stopPointX;
		public int stopPointY;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}

		// The dragged card follows the finger, centred under it
		public void setTouchedX(int value) {
			// For example, a bitmap 70 pixels wide touched at x = 200 gets x = 165. A Graphic
			// built without a bitmap throws here.
			_x = value - _bitmap.getWidth() / 2;
		}

		public void setTouchedY(int value) {
			_y = value - _bitmap.getHeight() / 2;
		}
	}

	public class Speed {
		private int _x;
		private int _y;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}
	}
}
