/*
 * Checks the user's turn through touches on the panel: drawing from either pile, discarding onto
 * the show pile, and a card snapping back when dropped elsewhere or with only three in hand. It
 * also checks that a deal holds 52 distinct, shuffled cards whose numbers, shapes and pictures
 * match their picture names. Native graphics mode makes decoded pictures carry real pixels.
 */
package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTurnTest {

	@Test
	public void tappingTheFaceDownPileGivesItsTopCardAndANewSum() throws Exception {
		assertDrawn(false);
	}

	@Test
	public void tappingTheShowPileGivesItsTopCardAndANewSum() throws Exception {
		assertDrawn(true);
	}

	private static void assertDrawn(boolean fromShowPile) throws Exception {
		Table table = Table.atUsersTurn(2);
		Player user = table.panel.players[0];
		// Adding a drawn 9 lev to 5 lev, 3 ale and 2 tiltan gives lev 14, which is the expected
		// new sum.
		table.arrange(user, "5 lev", "3 ale", "2 tiltan");
		List<Graphic> pile = fromShowPile ? table.panel.tableShowCardList : table.panel.tableHideCardList;
		int size = pile.size();
		Graphic top = pile.get(size - 1);
		table.arrange(top, 9, "lev");
		table.tap(top);
		assertEquals(4, user.CardList.size());
		// The drawn card is appended last, at index 3.
		assertSame(top, user.CardList.get(3));
		assertEquals(size - 1, pile.size());
		assertEquals(14, user.sumMaxShape);
	}

	@Test
	public void droppingACardOnTheShowPileDiscardsItAndEndsTheTurn() {
		Table table = Table.atUsersTurn(2);
		Player user = table.panel.players[0];
		table.tap(table.hideTop());
		Graphic card = user.CardList.get(1);
		table.drag(card, table.showTop());
		assertSame(card, table.showTop());
		assertEquals(3, user.CardList.size());
		assertEquals(1, table.panel.activePlayer);
	}

	@Test
	public void aCardDroppedAwayFromThePileOrWithThreeInHandGoesBack() {
		Table table = Table.atUsersTurn(2);
		Player user = table.panel.players[0];
		Graphic card = user.CardList.get(0);
		int x = card.getCoordinates().getX();
		int y = card.getCoordinates().getY();
		Graphic showTop = table.showTop();

		// With only three cards in hand, even a drop on the show pile sends the card back to its
		// place.
		table.drag(card, showTop);
		assertBack(table, card, x, y, 3, showTop);

		table.tap(table.hideTop());
		table.touch(MotionEvent.ACTION_DOWN, card);
		table.touch(MotionEvent.ACTION_MOVE, table.hideTop());
		// Centring the card under a finger at the pile's centre puts its corner on the pile's
		// corner, which holds only when both bitmaps have the same size.
		assertEquals("centred under the finger", table.hideTop().getCoordinates().getX(), card.getCoordinates().getX());
		assertEquals(table.hideTop().getCoordinates().getY(), card.getCoordinates().getY());
		// A drop on the face-down pile is away from the show pile, so the card stays in a
		// four-card hand and the turn stays with the user.
		table.touch(MotionEvent.ACTION_UP, table.hideTop());
		assertBack(table, card, x, y, 4, showTop);
	}

	private static void assertBack(Table table, Graphic card, int x, int y, int hand, Graphic showTop) {
		assertEquals(x, card.getCoordinates().getX());
		assertEquals(y, card.getCoordinates().getY());
		assertEquals(hand, table.panel.players[0].CardList.size());
		assertSame(showTop, table.showTop());
		assertEquals(0, table.panel.activePlayer);
	}

	@Test
	public void aDealHoldsEachCardOnceWithItsOwnNumberShapeAndPicture() {
		Panel panel = Table.start(4).panel;
		List<Graphic> cards = new ArrayList<Graphic>(panel.tableHideCardList);
		// Index 0 of the show pile is the shadow, so it is skipped.
		cards.addAll(panel.tableShowCardList.subList(1, panel.tableShowCardList.size()));
		for (Player player : panel.players)
			cards.addAll(player.CardList);
		HashSet<String> names = new HashSet<String>();
		List<String> ranks = Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a");
		List<String> shapes = Arrays.asList("lev", "ale", "tiltan", "yaalom");
		boolean inOrder = true;
		int previous = Integer.MAX_VALUE;
		// The pile counts as unshuffled only if the fresh-deck places fall strictly from bottom to
		// top.
		for (Graphic card : panel.tableHideCardList) {
			int place = placeInFreshDeck(card.getPicName(), ranks);
			inOrder &= place < previous;
			previous = place;
		}
		assertTrue("the deck is shuffled", !inOrder);
		for (Graphic card : cards) {
			String name = card.getPicName();
			assertTrue(name, names.add(name));
			// Each picture name carries its rank between a two-character prefix and a one-letter
			// shape suffix.
			String rank = name.substring(2, name.length() - 1);
			// An ace counts 11, and ranks past index 8 (j, q, k) count 10, while the rest count
			// their face value. For example, "q" is at index 10, so it counts 10.
			int number = rank.equals("a") ? 11 : ranks.indexOf(rank) > 8 ? 10 : Integer.parseInt(rank);
			assertEquals(name, number, card.getCardNumber());
			// The first letter of the shape must match the last letter of the name.
			assertEquals(name, name.charAt(name.length() - 1), card.getShape().charAt(0));
			assertTrue(name, shapes.contains(card.getShape()));
			Bitmap picture = BitmapFactory.decodeResource(panel.getResources(),
					panel.getResources().getIdentifier(name, "drawable", panel.getContext().getPackageName()));
			// The card bitmap's pixel at (5, 5) must equal the corner pixel of the decoded
			// resource.
			assertEquals(name, picture.getPixel(0, 0), card.getBitmap().getPixel(5, 5));
		}
		assertEquals(52, names.size());
	}

	private static int placeInFreshDeck(String name, List<String> ranks) {
		// The place is the rank index times four plus the shape letter's position in "laty". For
		// example, rank "3" in lev gives 1 × 4 + 0 = 4.
		return ranks.indexOf(name.substring(2, name.length() - 1)) * 4 + "laty".indexOf(name.charAt(name.length() - 1));
	}
}
