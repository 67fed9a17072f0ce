package jalsaza.pack.thirtyone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game as the user starts it: the launcher Activity, its players choice, and touches on the Panel. */
final class Table {
	/**
	 * Kept so the next start destroys this surface and stops its frames.
	 */
	private static Table last;
	final Panel panel;
	final ActivityController<ThirtyOneActivity> activity;

	private Table(Panel panel, ActivityController<ThirtyOneActivity> activity) {
		this.panel = panel;
		this.activity = activity;
	}

	/** Starts the game; the table before goes away, and its surface with it. */
	static Table start(int players) {
		if (last != null)
			last.destroySurface();
		ActivityController<ThirtyOneActivity> activity = Robolectric.buildActivity(ThirtyOneActivity.class).setup();
		// Item 0 gives two players, item 1 four, as in the activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(players == 2 ? 0 : 1);
		ViewGroup content = activity.get().findViewById(android.R.id.content);
		// The Panel is the content view's only child.
		last = new Table((Panel) content.getChildAt(0), activity);
		return last;
	}

	/** Creates the surface as the window system would: the frames start. */
	Table withSurface() {
		for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(panel.getHolder());
		return this;
	}

	/** Destroys the surface as the window system would: the frames stop. */
	Table destroySurface() {
		for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(panel.getHolder());
		return this;
	}

	/** The user's first turn at a new table; dealt again where a computer called Done or ended the round first. */
	static Table atUsersTurn(int players) {
		Table table = start(players).withSurface();
		// 0 is the user's turn; below 0 the round is already over.
		waitFor(() -> table.panel.activePlayer <= 0);
		// Deals again until the user's turn comes with no Done pressed and no round ended.
		if (table.panel.activePlayer < 0 || table.panel.isBtnDonePressedBySomebody)
			return atUsersTurn(players);
		return table;
	}

	Table userTurn() {
		waitFor(() -> panel.activePlayer == 0);
		return this;
	}

	/** Waits for the condition, running what the game posts to the main thread. */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Dialogs and new rounds arrive through the main thread, so it is run on every pass.
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
	}

	void touch(int action, Graphic at) {
		long now = SystemClock.uptimeMillis();
		// Touches the graphic's centre: a 70 by 100 card at (10, 20) is touched at (45, 70).
		float x = at.getCoordinates().getX() + at.getBitmap().getWidth() / 2f;
		float y = at.getCoordinates().getY() + at.getBitmap().getHeight() / 2f;
		panel.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void tap(Graphic at) {
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
	}

	void drag(Graphic card, Graphic onto) {
		touch(MotionEvent.ACTION_DOWN, card);
		// The finger moves to the target's centre before lifting.
		touch(MotionEvent.ACTION_MOVE, onto);
		touch(MotionEvent.ACTION_UP, onto);
	}

	/** The user draws from the face-down pile, then drops the first card, given that number and shape, on the show pile. */
	Graphic drawAndDiscard(int number, String shape) {
		tap(hideTop());
		// The first card of the hand, not the drawn one, which goes last.
		Graphic discard = panel.players[0].CardList.get(0);
		arrange(discard, number, shape);
		drag(discard, showTop());
		return discard;
	}

	/** Gives the computer 28, within 3 of 31, and the next face-down card a 2 of ale; then the user draws and discards. */
	void drawAndDiscardBeforeAComputerAt28(Player computer) throws Exception {
		arrange(computer, "11 tiltan", "10 tiltan", "7 tiltan");
		// One below the top, so the card after the user's draw.
		arrange(panel.tableHideCardList.get(panel.tableHideCardList.size() - 2), 2, "ale");
		drawAndDiscard(3, "ale");
	}

	Graphic showTop() {
		return panel.tableShowCardList.get(panel.tableShowCardList.size() - 1);
	}

	Graphic hideTop() {
		return panel.tableHideCardList.get(panel.tableHideCardList.size() - 1);
	}

	Graphic button(String picName) {
		for (Graphic button : panel.buttonList)
			if (button.getPicName().equals(picName))
				return button;
		throw new AssertionError(picName);
	}

	/** The dialog that ends a round, once the game has shown it. */
	static DialogNewGame roundEnd() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogNewGame && ShadowDialog.getLatestDialog().isShowing());
		return (DialogNewGame) ShadowDialog.getLatestDialog();
	}

	static String text(DialogNewGame dialog) {
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	/** Gives a player's cards other numbers and shapes ("11 lev"), and the sum that Panel counts for them. */
	void arrange(Player player, String... cards) throws Exception {
		// calculateSum is private, so it is reached by reflection, under the frames' lock.
		synchronized (panel.getHolder()) {
			for (int i = 0; i < cards.length; i++)
				arrange(player.CardList.get(i), Integer.parseInt(cards[i].split(" ")[0]), cards[i].split(" ")[1]);
			Method calculateSum = Panel.class.getDeclaredMethod("calculateSum", Player.class);
			calculateSum.setAccessible(true);
			calculateSum.invoke(panel, player);
		}
	}

	/** Gives a card another number and shape, under the lock that the frames take. */
	void arrange(Graphic card, int number, String shape) {
		synchronized (panel.getHolder()) {
			card.setCardNumber(number);
			card.setShape(shape);
		}
	}
}
