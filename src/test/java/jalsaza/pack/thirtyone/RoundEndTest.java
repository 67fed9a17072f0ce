package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		assertTrue(panel.players[0].isBtnDonePreesed);
		table.tap(table.hideTop());
		table.drag(panel.players[0].CardList.get(0), table.showTop());
		DialogNewGame dialog = Table.roundEnd();
		boolean won = Math.abs(panel.players[0].sumMaxShape - 31) <= Math.abs(panel.players[1].sumMaxShape - 31);
		assertEquals(won ? "YOU WIN!!!" : "YOU LOSE!!!", Table.text(dialog));
		assertEquals(won ? 1 : 0, s.Wins2Players);
		assertEquals(won ? 0 : 1, s.Losses2Players);
		s.Wins2Players = 0;
		s.Losses2Players = 0;
		Robolectric.buildActivity(ThirtyOneActivity.class).setup();
		assertEquals(won ? 1 : 0, s.Wins2Players);
		assertEquals(won ? 0 : 1, s.Losses2Players);
	}

	@Test
	public void aDiscardLeavingTheUserAt31WinsAtOnce() throws Exception {
		Table table = userReaches31(4);
		assertEquals(-1, table.panel.activePlayer);
		assertEquals(1, s.Wins4Players);
		assertEquals("YOU WIN!!!", Table.text(Table.roundEnd()));
	}

	@Test
	public void aComputersDiscardLeavingItAt31LosesTheRound() throws Exception {
		Table table = Table.atUsersTurn(2);
		Panel panel = table.panel;
		table.arrange(panel.players[1], "11 lev", "10 lev", "2 ale");
		table.drawAndDiscard(10, "lev");
		assertEquals("YOU LOSE!!!", Table.text(Table.roundEnd()));
		assertEquals(31, panel.players[1].sumMaxShape);
		assertEquals(1, s.Losses2Players);
	}

	@Test
	public void theDialogsButtonDealsANewRoundAndTheGameGoesOn() throws Exception {
		Table table = userReaches31(2);
		Panel panel = table.panel;
		DialogNewGame dialog = Table.roundEnd();
		dialog.findViewById(R.id.btn_continue).performClick();
		Table.waitFor(() -> !panel.isBtnContinueVisible);
		assertFalse(dialog.isShowing());
		for (Player player : panel.players)
			assertEquals(3, player.CardList.size());
		assertEquals(2, panel.tableShowCardList.size());
		assertEquals(52 - 7, panel.tableHideCardList.size());
		table.userTurn().tap(table.hideTop());
		assertEquals(4, panel.players[0].CardList.size());
	}

	private static Table userReaches31(int players) throws Exception {
		Table table = Table.atUsersTurn(players);
		Player user = table.panel.players[0];
		table.arrange(user, "11 lev", "10 lev", "2 ale");
		table.arrange(table.hideTop(), 10, "lev");
		table.tap(table.hideTop());
		table.drag(user.CardList.get(2), table.showTop());
		return table;
	}
}
