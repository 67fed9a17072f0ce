/*
 * Checks a fresh deal for two and four players, and that the computers' turn thread ends with the
 * activity. A deal gives each player 3 cards and the show pile its shadow plus one card. That
 * leaves 52 − 1 − 3 × players face down: 45 for two players, 39 for four.
 */
package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void twoPlayersAreDealtThreeCardsEach() {
		assertDeal(Table.start(2).panel, 2);
	}

	@Test
	public void fourPlayersAreDealtThreeCardsEach() {
		assertDeal(Table.start(4).panel, 4);
	}

	@Test
	public void theTurnThreadEndsWithTheActivityEvenInAComputersTurnWithNoFrames() {
		Set<Thread> before = turnThreads();
		Table table = Table.start(2); // no surface, no frames: the computer's discard never lands
		Set<Thread> started = new HashSet<Thread>();
		// Gathers any Panel turn thread that was not in the snapshot, until exactly one new thread
		// is seen.
		Table.waitFor(() -> {
			started.addAll(turnThreads());
			started.removeAll(before);
			return started.size() == 1;
		});
		// When the user has the turn, a draw and discard hand it to a computer, so the activity
		// stops during a computer's turn.
		if (table.panel.activePlayer == 0)
			table.drawAndDiscard(3, "ale");
		table.activity.pause().stop().destroy();
		Table.waitFor(() -> !started.iterator().next().isAlive());
	}

	/** The threads that run the computer players' turns: each is in the run of a Runnable of Panel's own. */
	private static Set<Thread> turnThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		// Scans every live thread's stack for a run frame in a nested or anonymous class of Panel,
		// whose name starts with Panel's name followed by $.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().startsWith(Panel.class.getName() + "$") && frame.getMethodName().equals("run"))
					threads.add(thread.getKey());
		return threads;
	}

	private static void assertDeal(Panel panel, int players) {
		assertEquals(players, panel.players.length);
		for (Player player : panel.players)
			assertEquals(3, player.CardList.size());
		assertEquals("the shadow and one face-up card", 2, panel.tableShowCardList.size());
		assertEquals(52 - 1 - 3 * players, panel.tableHideCardList.size());
		Map<String, Integer> sums = new HashMap<String, Integer>();
		for (Graphic card : panel.players[0].CardList)
			sums.merge(card.getShape(), card.getCardNumber(), Integer::sum);
		// For example, 10 lev, 5 lev and 9 ale give lev 15 and ale 9, so sumMaxShape must be 15.
		assertEquals((int) java.util.Collections.max(sums.values()), panel.players[0].sumMaxShape);
	}
}
