package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundEndTest {
	private final Singletone s = Singletone.getClientInstance();

	@Test
	public void afterTheUsersDoneTheSumClosestTo31WinsAndTheCountIsKept() {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		table.tap(table.button("btn_done"));
		assertTrue(panel.players[0].isBtnDonePressed);
		table.tap(table.hideTop());
		table.drag(panel.players[0].CardList.get(0), table.showTop());
		DialogNewGame dialog = Table.roundEnd();
		// A tie counts as the user's win.
		boolean won = Math.abs(panel.players[0].sumMaxShape - 31) <= Math.abs(panel.players[1].sumMaxShape - 31);
		assertEquals(won ? "YOU WIN!!!" : "YOU LOSE!!!", Table.text(dialog));
		assertEquals(won ? 1 : 0, s.Wins2Players);
		assertEquals(won ? 0 : 1, s.Losses2Players);
		// Clearing the fields and launching again reads the counts back, showing they were stored.
		s.Wins2Players = 0;
		s.Losses2Players = 0;
		Robolectric.buildActivity(ThirtyOneActivity.class).setup();
		assertEquals(won ? 1 : 0, s.Wins2Players);
		assertEquals(won ? 0 : 1, s.Losses2Players);
	}

	@Test
	public void roundsAfterTheUsersDoneStartWithNoDonePressedAndPlayOn() throws Exception {
		Table table = Table.atUsersTurn(2);
		for (int round = 0; round < 3; round++) {
			// A computer may already have ended the round; then the user's turn is skipped.
			if (!table.panel.isBtnContinueVisible) {
				table.userTurn().tap(table.button("btn_done"));
				table.drawAndDiscard(5, "yaalom");
			}
			// The second round is closed with Back.
			continueAndPlayOn(table, round == 1);
		}
	}

	@Test
	public void aDiscardLeavingTheUserAt31WinsAtOnce() throws Exception {
		Table table = userReaches31(Table.atUsersTurn(4));
		// -1 marks no player's turn once the round is over.
		assertEquals(-1, table.panel.activePlayer);
		assertEquals(1, s.Wins4Players);
		assertEquals("YOU WIN!!!", Table.text(Table.roundEnd()));
	}

	@Test
	public void aComputersDiscardLeavingItAt31LosesTheRound() throws Exception {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		// Lev 21; the discarded 10 lev makes it 31.
		table.arrange(panel.players[1], "11 lev", "10 lev", "2 ale");
		table.drawAndDiscard(10, "lev");
		assertEquals("YOU LOSE!!!", Table.text(Table.roundEnd()));
		assertEquals(31, panel.players[1].sumMaxShape);
		assertEquals(1, s.Losses2Players);
	}

	@Test
	public void the31ThatEndsARoundAfterAComputersDoneLeavesTheComputersPlayingTheNextRound() throws Exception {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		table.arrange(panel.players[0], "2 lev", "3 ale", "4 tiltan");
		table.drawAndDiscardBeforeAComputerAt28(panel.players[1]);
		table.userTurn();
		assertTrue(panel.players[1].isBtnDonePressed);
		// The user still plays this last turn.
		Table.waitFor(() -> panel.players[0].isBtnDonePressed); // the user's last turn, as the turn thread marks it
		userReaches31(table);
		assertEquals("YOU WIN!!!", Table.text(Table.roundEnd()));
		continueAndPlayOn(table, false);
	}

	@Test
	public void theNewRoundIsDealtAfterTheFrameUnderWay() throws Exception {
		Table table = userReaches31(Table.atUsersTurn(2));
		Panel panel = table.panel;
		DialogNewGame dialog = Table.roundEnd();
		List<Graphic> hand = new ArrayList<Graphic>(panel.players[0].CardList);
		CountDownLatch frameStarted = new CountDownLatch(1);
		AtomicReference<List<Graphic>> handAtFrameEnd = new AtomicReference<List<Graphic>>();
		Thread frame = new Thread(() -> {
			// The new deal must wait for this lock, so the hand stays the old one until the frame
			// ends.
			synchronized (panel.getHolder()) { // as a frame holds it, the frames iterate the hands and piles
				frameStarted.countDown();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				handAtFrameEnd.set(new ArrayList<Graphic>(panel.players[0].CardList));
			}
		});
		frame.start();
		frameStarted.await();
		dialog.findViewById(R.id.btn_continue).performClick();
		// Runs the posted deal.
		shadowOf(Looper.getMainLooper()).idle();
		frame.join();
		assertEquals(hand, handAtFrameEnd.get());
		assertFalse(hand.equals(panel.players[0].CardList));
	}

	/** The user reaches 31 with the discard of a drawn card. */
	private static Table userReaches31(Table table) throws Exception {
		Player user = table.panel.players[0];
		table.arrange(user, "11 lev", "10 lev", "2 ale");
		// The drawn card makes lev 31 once the 2 ale, index 2, is discarded.
		table.arrange(table.hideTop(), 10, "lev");
		table.tap(table.hideTop());
		table.drag(user.CardList.get(2), table.showTop());
		return table;
	}

	/**
	 * Closes the round's dialog with its button or Back. The new round is dealt, starts with no Done pressed but the
	 * own one of a computer within 3 of 31, and plays on: after the user's draw and discard the computer plays its turn.
	 * Returns with the user's turn, or with the round ended where a computer called Done or made 31.
	 */
	private static void continueAndPlayOn(Table table, boolean byBack) throws Exception {
		Panel panel = table.panel;
		DialogNewGame dialog = Table.roundEnd();
		Thread.sleep(300); // as a user reads the dialog: the turn thread is past the round's last pass
		if (byBack)
			dialog.onBackPressed();
		else
			dialog.findViewById(R.id.btn_continue).performClick();
		Table.waitFor(() -> !panel.isBtnContinueVisible);
		assertFalse(dialog.isShowing());
		Thread.sleep(300); // the turn thread acts within microseconds of a new round
		for (Player player : panel.players)
			assertEquals(3, player.CardList.size());
		assertEquals(2, panel.tableShowCardList.size());
		// 52 less the face-up card and three per player: 45 for two players, 39 for four.
		assertEquals(52 - 1 - 3 * panel.players.length, panel.tableHideCardList.size());
		assertFalse(panel.players[0].isBtnDonePressed);
		boolean computerCalledDone = false;
		for (int i = 1; i < panel.players.length; i++)
			if (panel.players[i].isBtnDonePressed) {
				// Less than 4 means within 3 of 31.
				assertTrue(Math.abs(panel.players[i].sumMaxShape - 31) < 4);
				computerCalledDone = true;
			}
		assertEquals(computerCalledDone, panel.isBtnDonePressedBySomebody);
		if (computerCalledDone) // the user has one last turn
			return;
		Table.waitFor(() -> panel.activePlayer == 0 || panel.isBtnContinueVisible);
		if (panel.isBtnContinueVisible) { // the computer's first turn made 31
			assertEquals(31, panel.players[1].sumMaxShape);
			return;
		}
		// Low hands keep everyone far from 31, so the round reaches the user's next turn.
		for (Player player : panel.players)
			table.arrange(player, "2 lev", "3 ale", "4 tiltan");
		table.drawAndDiscard(3, "ale");
		assertEquals(1, panel.activePlayer);
		table.userTurn();
	}
}
