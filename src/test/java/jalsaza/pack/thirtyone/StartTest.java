package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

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

	private static void assertDeal(Panel panel, int players) {
		assertEquals(players, panel.players.length);
		for (Player player : panel.players)
			assertEquals(3, player.CardList.size());
		assertEquals("the shadow and one face-up card", 2, panel.tableShowCardList.size());
		assertEquals(52 - 1 - 3 * players, panel.tableHideCardList.size());
		Map<String, Integer> sums = new HashMap<String, Integer>();
		for (Graphic card : panel.players[0].CardList)
			sums.merge(card.getShape(), card.getCardNumber(), Integer::sum);
		assertEquals((int) java.util.Collections.max(sums.values()), panel.players[0].sumMaxShape);
	}
}
