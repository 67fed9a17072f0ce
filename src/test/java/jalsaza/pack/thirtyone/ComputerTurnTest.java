/*
 * Checks the computer players' turns on a live Robolectric table. It covers which pile they draw
 * from, when they discard and call Done, how their draws wait for a frame under way, and how the
 * panel moves a drawn card and refills an empty face-down pile. Each test sets cards through
 * Table.arrange and plays the user's part with touches. It then waits for the turn thread to move
 * activePlayer on.
 */
package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComputerTurnTest {

	@Test
	public void theComputerTakesTheShowPileTopWhenItRaisesItsSumAndDiscards() throws Exception {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		Player computer = panel.players[1];
		// The user's 9 lev lands on the show pile, and taking it raises the computer's lev sum
		// from 5 to 14. The test then expects the computer to discard its 2 tiltan.
		table.arrange(computer, "5 lev", "3 ale", "2 tiltan");
		Graphic discard = table.drawAndDiscard(9, "lev");
		assertEquals(1, panel.activePlayer);
		table.userTurn();
		assertTrue(computer.CardList.contains(discard));
		assertEquals(3, computer.CardList.size());
		assertEquals(14, computer.sumMaxShape);
		assertEquals("tiltan", table.showTop().getShape());
		assertEquals(2, table.showTop().getCardNumber());
	}

	@Test
	public void threeComputersPlayInTurnTakingFromTheFaceDownPile() throws Exception {
		Table table = Table.atUsersTurn(4);
		Panel panel = table.panel;
		// Player 1 holds 17 in lev, and a 2 of yaalom adds nothing to that. The test therefore
		// expects player 1 to draw face down rather than take the discard.
		table.arrange(panel.players[1], "9 lev", "8 lev", "3 ale");
		table.arrange(panel.players[2], "2 lev", "3 ale", "4 tiltan");
		table.arrange(panel.players[3], "2 lev", "3 ale", "4 tiltan");
		// This is the card under the face-down top: the user's tap takes the top, so this card
		// becomes the next face-down draw.
		Graphic faceDown = panel.tableHideCardList.get(panel.tableHideCardList.size() - 2);
		Graphic discard = table.drawAndDiscard(2, "yaalom");
		for (int player = 1; player <= 3; player++) {
			// Turns run through players 1, 2 and 3, then wrap back to the user at 0.
			final int next = (player + 1) % 4;
			assertEquals(player, panel.activePlayer);
			Table.waitFor(() -> panel.activePlayer == next);
			assertEquals(3, panel.players[player].CardList.size());
			if (player == 1) {
				assertFalse(panel.tableHideCardList.contains(faceDown));
				assertTrue(panel.players[1].CardList.contains(faceDown) || table.showTop() == faceDown);
				assertFalse(panel.players[1].CardList.contains(discard));
			}
		}
		// The first entry of the show pile is the shadow rather than a card, hence the minus 1.
		// With every card counted once, the total is 52.
		int cards = panel.tableHideCardList.size() + panel.tableShowCardList.size() - 1;
		for (Player player : panel.players)
			cards += player.CardList.size();
		assertEquals(52, cards);
	}

	@Test
	public void theComputersDrawWaitsForTheFrameUnderWay() throws Exception {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		table.arrange(panel.players[0], "2 lev", "3 ale", "4 tiltan");
		table.drawAndDiscard(3, "ale");
		List<Graphic> hand = new ArrayList<Graphic>(panel.players[1].CardList);
		// Takes the monitor that each frame holds, so the computer's draw, due a second into its
		// turn, must wait until this block ends.
		synchronized (panel.getHolder()) { // as a frame holds it, the frames iterate the hands and piles
			Thread.sleep(1500); // the computer draws a second into its turn
			assertEquals(hand, panel.players[1].CardList);
		}
		table.userTurn();
		assertEquals(3, panel.players[1].CardList.size());
	}

	@Test
	public void aComputerWithinThreeOf31PressesDone() throws Exception {
		Table table = Table.atUsersTurn(4);
		Panel panel = table.panel;
		// This hand makes 27 in lev, which is 4 from 31 and outside the within-3 rule. Player 1
		// should therefore play on, while player 2 at 28 calls Done.
		table.arrange(panel.players[1], "11 lev", "10 lev", "6 lev");
		table.drawAndDiscardBeforeAComputerAt28(panel.players[2]);
		Table.waitFor(() -> panel.players[2].isBtnDonePressed);
		assertTrue(panel.isBtnDonePressedBySomebody);
		assertFalse("27 is 4 from 31", panel.players[1].isBtnDonePressed);
		assertEquals(27, panel.players[1].sumMaxShape);
	}

	@Test
	public void aDrawnCardSlidesIntoItsPlaceInTheHand() {
		// With the surface destroyed no frame thread runs, so each updatePhysics call here steps
		// exactly one frame.
		Table table = Table.atUsersTurn(2).destroySurface();
		Panel panel = table.panel;
		Graphic card = table.hideTop();
		int pileY = card.getCoordinates().getY();
		table.tap(card);
		assertEquals(pileY, card.getCoordinates().getY());
		Graphic third = panel.players[0].CardList.get(2);
		// The fourth card's place is one bitmap width plus 10% to the right of the third card. For
		// example, a 70-pixel card at x 100 gives 100 + 77 = 177.
		int placeX = third.getCoordinates().getX() + (third.getBitmap().getWidth() * 110) / 100;
		panel.updatePhysics();
		assertTrue(card.getCoordinates().getY() > pileY);
		assertTrue(card.getCoordinates().getY() < third.getCoordinates().getY());
		// After these further frames the slide must have ended, with both speeds back at 0.
		for (int frame = 0; frame < 12; frame++)
			panel.updatePhysics();
		assertEquals(placeX, card.getCoordinates().getX());
		assertEquals(third.getCoordinates().getY(), card.getCoordinates().getY());
		assertEquals(0, card.getSpeed().getX());
		assertEquals(0, card.getSpeed().getY());
	}

	@Test
	public void anEmptyFaceDownPileTakesBackAllButTheTopTwoOfTheShowPile() {
		Table table = Table.atUsersTurn(2).destroySurface();
		Panel panel = table.panel;
		List<Graphic> show = panel.tableShowCardList;
		show.addAll(panel.tableHideCardList);
		panel.tableHideCardList.clear();
		// For example, a show pile of 40 should give back indices 1 to 37: all 37 cards between
		// the shadow at index 0 and the top two.
		List<Graphic> expected = new ArrayList<Graphic>(show.subList(1, show.size() - 2));
		Graphic shadow = show.get(0);
		Graphic second = show.get(show.size() - 2);
		Graphic top = table.showTop();
		// Drawing a frame is what triggers the refill of the empty face-down pile.
		panel.onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		assertEquals(3, show.size());
		assertSame(shadow, show.get(0));
		assertSame(second, show.get(1));
		assertSame(top, show.get(2));
		assertEquals(expected.size(), panel.tableHideCardList.size());
		assertTrue(panel.tableHideCardList.containsAll(expected));
	}
}
