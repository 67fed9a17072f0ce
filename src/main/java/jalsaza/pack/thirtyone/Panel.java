/*
 * Runs a rummy-like card game for 2 or 4 seats on a SurfaceView, where a hand scores the largest
 * total of card values that share one shape and 31 is the target. The constructor decodes and
 * scales every bitmap into a cache, builds and shuffles 52 cards, deals three to each seat plus a
 * face-up and a face-down pile, and starts a background turn thread for the computer seats. Seat 0
 * plays through onTouchEvent (tap a pile to draw, drag a card onto the face-up pile to discard),
 * while the turn thread draws, discards and then waits for updatePhysics to report that the
 * animated discard has landed. The card lists, activePlayer and the Done/round flags are shared
 * between the UI thread, the turn thread and the drawing loop, and list changes are guarded by
 * locking on getHolder(). A round ends on a hand of 31 or once a Done press has gone round the
 * table; the result opens a DialogNewGame, and dismissing it calls continueFunction to re-deal.
 */
package jalsaza.pack.thirtyone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registers itself as its own SurfaceHolder callback, so creating and destroying the surface
 * starts and stops the CardThread.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Incremented on the UI thread each time a result dialog is built, and passed to
	 * DialogNewGame.
	 */
	int gameCount = 0;
	/**
	 * Prevents a second result dialog from opening: it is cleared before the dialog is posted and
	 * set back to true only in the dialog's dismiss listener.
	 */
	boolean showDialogNewGame = true;
	/**
	 * Shared singleton that supplies the seat count, user name, package name for resource lookups,
	 * and the win/loss counters kept separately for 2- and 4-seat games.
	 */
	Singletone s = Singletone.getClientInstance();
	/**
	 * Card-back images. The Horizontal variants are rotated copies made in the constructor and are
	 * used for the side seats of a 4-seat table.
	 */
	private Graphic pointerToBlueCardHorizontal = null;
	private Graphic pointerToBlueCardVertical = null;
	private Graphic pointerToBlueSmallCardVertical = null;
	private Graphic pointerToBlueSmallCardHorizontal = null;
	private Graphic pointerToYellowGlow = null;
	/**
	 * The seat-0 card being dragged; set on ACTION_DOWN and read on MOVE and UP.
	 */
	private Graphic _currentGraphic = null;
	private Graphic originGraphic = null;
	/**
	 * Scaled bitmaps keyed by drawable resource id, filled once by fillBitmapCache. Lookups built
	 * from getIdentifier get null for any name that was not cached there.
	 */
	private Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();
	/**
	 * The deck while dealing; GiveCardsToPlayersAndTable leaves it empty, and initialize refills
	 * it.
	 */
	private ArrayList<Graphic> cardList = new ArrayList<Graphic>();
	ArrayList<Graphic> ListOfNeedCardsP2 = new ArrayList<Graphic>();
	ArrayList<Graphic> ListOfNeedCardsP3 = new ArrayList<Graphic>();
	ArrayList<Graphic> ListOfNeedCardsP4 = new ArrayList<Graphic>();
	/**
	 * Where the dragged card was when the touch began, so a refused drop can put it back.
	 */
	int originX;
	int originY;
	/**
	 * Face-down draw pile; the last element is the top card.
	 */
	ArrayList<Graphic> tableHideCardList = new ArrayList<Graphic>();
	/**
	 * Face-up pile; index 0 is a shadow placeholder added at deal time, and the last element is
	 * the card players may take.
	 */
	ArrayList<Graphic> tableShowCardList = new ArrayList<Graphic>();
	/**
	 * Sized once from s.numberOfPlayers when the panel is built; the layout and turn code handle 2
	 * and 4 seats.
	 */
	Player[] players = new Player[s.numberOfPlayers];
	int tableHideCardX;
	int tableHideCardY;
	int tableShowCardX;
	int tableShowCardY;
	/**
	 * Hand size between turns. The user may draw only while holding exactly this many cards and
	 * may discard only at this plus one.
	 */
	int numberOfCardsToGiveToEachPlayer = 3;
	ArrayList<Graphic> buttonList = new ArrayList<Graphic>();
	Paint textPaintBlack = new Paint();
	Paint textPaintWhite = new Paint();
	Paint textPaintRed = new Paint();
	Paint textPaintWhite2 = new Paint();
	/**
	 * Volatile because the turn thread polls it; once true, that thread's main loop and its busy
	 * wait both exit.
	 */
	volatile boolean isFinished = false;
	/**
	 * True from a touch-down on one of the user's cards until the matching touch-up.
	 */
	boolean touchedSomething = false;
	boolean ezer = false;
	int buttonHeight;
	int buttonWidth;
	/**
	 * True while a round result is pending. It reveals the opponents' faces and sums in onDraw,
	 * freezes updatePhysics, and blocks any second round-end handling.
	 */
	boolean isBtnContinueVisible = false;
	boolean isBtnSortVisible = true;
	/**
	 * Handshake flag: the turn thread clears it after a computer discard, then spins until
	 * updatePhysics sets it when that card reaches the face-up pile.
	 */
	volatile boolean isStoppedInShowTable = false;
	/**
	 * Set when the user is the first to press Done, so the round ends when the turn comes back to
	 * seat 0.
	 */
	boolean checkForPlayer0 = false;
	boolean isGamePaused = false;
	boolean isBtnSortPress = false;
	Handler handler = new Handler();
	/**
	 * -1 while a round is in progress, 1 after the user wins, 2 after the user loses.
	 */
	int winOrLose = -1;
	/**
	 * 0 is the user, 1 to n-1 are computer seats, and -1 means the round is over and awaiting the
	 * dialog. It is volatile because the turn thread and touch handling both read and write it.
	 */
	volatile int activePlayer = 0;
	int Wins = 0;
	int Losses = 0;
	int winnerPlayerNumber;
	/**
	 * Set on touch-down when a button or pile consumed the tap, so that the same touch does not
	 * also start a drag.
	 */
	boolean buttonClicked = false;
	int xStartShapesPic = 0;
	int yStartShapesPic = 0;
	/**
	 * Set once any seat presses Done. After that, each seat that has not pressed yet is forced to
	 * Done at the start of its turn, so the round closes when the turn returns to the seat that
	 * pressed first.
	 */
	boolean isBtnDonePressedBySomebody = false;
	Typeface font;
	/**
	 * mat turns a bitmap by -90 degrees and matOpposite by +90. They rotate the backs and faces
	 * for the left and right seats.
	 */
	Matrix mat;
	Matrix matOpposite;

	private CardThread _thread;

	public Panel(Context context) {
		super(context);
			Log.i("Speed Started", "Alex - The Speed game is starting!");
			font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
			// Text sizes are 5% and 7% of the panel height; on a 480-pixel-high panel that is 24
			// and 33 (33.6 truncated).
			int textSize = (Singletone.screenHeightPanel * 5) / 100;
			int textSize2 = (Singletone.screenHeightPanel * 7) / 100; 
			textPaintBlack.setColor(Color.BLACK);
			textPaintBlack.setTextAlign(Paint.Align.CENTER);
			textPaintBlack.setTextSize(textSize2);
			textPaintBlack.setTypeface(font);
			textPaintWhite.setColor(Color.WHITE);
			textPaintWhite.setTextAlign(Paint.Align.CENTER);
			textPaintWhite.setTextSize(textSize);
			textPaintWhite.setTypeface(font);
			textPaintWhite2.setColor(Color.WHITE);
			textPaintWhite2.setTextAlign(Paint.Align.CENTER);
			textPaintWhite2.setTextSize(textSize2);
			textPaintWhite2.setTypeface(font);
			textPaintRed.setColor(0xff8B0000);
			textPaintRed.setTextAlign(Paint.Align.CENTER);
			textPaintRed.setTextSize(textSize2);
			textPaintRed.setTypeface(font);
			for (int i = 0; i < s.numberOfPlayers; i++)
				players[i] = new Player();
			// Must run before any Graphic is built, because every card, back and button below
			// takes its bitmap from the cache.
			fillBitmapCache();
			originGraphic = new Graphic(_bitmapCache.get(R.drawable.zzal));
			pointerToYellowGlow = new Graphic(_bitmapCache.get(R.drawable.zzcardglow), 0, "yellow", "zzcardglow", 0, 0);
			pointerToBlueCardVertical = new Graphic(_bitmapCache.get(R.drawable.zzbackblue), 0, "blue", "zzbackblue", 0, 0);
			pointerToBlueSmallCardVertical = new Graphic(_bitmapCache.get(R.drawable.zzbackbluesmall), 0, "blue", "zzbackbluesmall", 0, 0);
			pointerToBlueCardHorizontal = new Graphic(_bitmapCache.get(R.drawable.zzbackblue), 0, "blue", "zzbackblue", 0, 0);
			mat = new Matrix();
			mat.postRotate(-90);
			matOpposite = new Matrix();
			matOpposite.postRotate(90);
			// createBitmap with mat makes a rotated copy, swapping width and height. That is why
			// the horizontal back has its own Graphic rather than sharing the vertical one.
			pointerToBlueCardHorizontal.setBitmap(Bitmap.createBitmap(pointerToBlueCardHorizontal.getBitmap(), 0, 0, pointerToBlueCardHorizontal.getBitmap().getWidth(),
					pointerToBlueCardHorizontal.getBitmap().getHeight(), mat, true));
			pointerToBlueSmallCardHorizontal = new Graphic(_bitmapCache.get(R.drawable.zzbackbluesmall), 0, "blue", "zzbackbluesmall", 0, 0);
			pointerToBlueSmallCardHorizontal.setBitmap(Bitmap.createBitmap(pointerToBlueSmallCardHorizontal.getBitmap(), 0, 0,
					pointerToBlueSmallCardHorizontal.getBitmap().getWidth(), pointerToBlueSmallCardHorizontal.getBitmap().getHeight(), mat, true));	
			// Order matters: build the deck, name and place the opponents, shuffle, then deal.
			// Dealing needs both the placed seats and the card-back size.
			fillCards();
			GiveNamesAndPicPlaces();
			shuffleArray(cardList);
			GiveCardsToPlayersAndTable();
			int max = 0;
			if (s.numberOfPlayers == 4)
				max = 3;
			else
				max = 1;
			int min = 0;
			Random r = new Random();
			// nextInt(max + 1) picks seat 0 to 3 at a 4-seat table and seat 0 or 1 at a 2-seat
			// table.
			int StartPlayer = r.nextInt(max - min + 1) + min;
			activePlayer = StartPlayer;
			for (int i = 0; i < s.numberOfPlayers; i++) // Calculates sum
																// for each player
				calculateSum(players[i]);
			// The turn thread starts here, before the surface exists, and runs independently of
			// the CardThread until isFinished is set.
			PlayersGameThread(); 
			fillButtons();
			getHolder().addCallback(this);
			// Created but not started; surfaceCreated starts it.
			_thread = new CardThread(this);
			setFocusable(true);
	}

	/**
	 * Keeps one running total per shape and records whichever total was largest when it last grew.
	 * Because totals only grow, the result is the best single-shape sum. Example: 11 lev, 9 ale,
	 * 10 lev gives lev 21 and ale 9, so sumMaxShape is 21 and maxShape is "lev". On a tie the
	 * shape that reached the value first stays, because the test is strict; an empty hand gives 0
	 * and "".
	 */
	private void calculateSum(Player playerArg) {
		int sumTiltan = 0;
		int sumYaalom = 0;
		int sumLev = 0;
		int sumAle = 0;
		int maxShapeSum = 0;
		String Shape = "";
		for (Graphic card1 : playerArg.CardList) {
			if (card1.getShape().equals("lev")) {
				sumLev = sumLev + card1.getCardNumber();
				if (sumLev > maxShapeSum) {
					maxShapeSum = sumLev;
					Shape = "lev";
				}
			}
			if (card1.getShape().equals("tiltan")) {
				sumTiltan = sumTiltan + card1.getCardNumber();
				if (sumTiltan > maxShapeSum) {
					maxShapeSum = sumTiltan;
					Shape = "tiltan";
				}
			}
			if (card1.getShape().equals("ale")) {
				sumAle = sumAle + card1.getCardNumber();
				if (sumAle > maxShapeSum) {
					maxShapeSum = sumAle;
					Shape = "ale";
				}
			}
			if (card1.getShape().equals("yaalom")) {
				sumYaalom = sumYaalom + card1.getCardNumber();
				if (sumYaalom > maxShapeSum) {
					maxShapeSum = sumYaalom;
					Shape = "yaalom";
				}
			}
		}
		// With three cards the largest possible value is 11+10+10 = 31, so the 31 checks elsewhere
		// mean a best possible hand.
		playerArg.sumMaxShape = maxShapeSum;
		playerArg.maxShape = Shape;
	}

	/**
	 * Gives the opponents distinct random names and fixes their avatar positions. Each name must
	 * have a matching "player"+name drawable in the cache, because onDraw looks avatars up that
	 * way.
	 */
	private void GiveNamesAndPicPlaces() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("evans");
		names.add("jones");
		names.add("brook");
		names.add("adams");
		names.add("lopez");
		names.add("smith");
		names.add("clark");
		names.add("linda");
		names.add("emma");
		names.add("thomas");
		shuffleNames(names);
		// Seat 0 gets no xPlace or yPlace; its cards and label are placed by other code.
		players[0].Name = s.UserName;
		players[1].Name = names.get(0);
		if (s.numberOfPlayers == 4) {
				players[2].Name = names.get(1);
				players[3].Name = names.get(2);
		}
		// At a 2-seat table only seat 1 is placed. At a 4-seat table, seats 1 and 3 sit at 37% of
		// the height at the left and right, and seat 2 sits higher in the middle.
		players[1].xPlace = (Singletone.screenWidthPanel * 15) / 100;
		players[1].yPlace = (Singletone.screenHeightPanel * 37) / 100;
		if (s.numberOfPlayers == 4) {
				players[2].xPlace = (Singletone.screenWidthPanel * 40) / 100;
				players[2].yPlace = (Singletone.screenHeightPanel * 28) / 100;
				players[3].xPlace = (Singletone.screenWidthPanel * 75) / 100;
				players[3].yPlace = (Singletone.screenHeightPanel * 37) / 100;
		}
	}

	/**
	 * Fisher-Yates shuffle: walks from the last index down to 1, swapping each slot with a random
	 * index in [0, i].
	 */
	private void shuffleNames(ArrayList<String> myList) {
		Random r = new Random();
		for (int i = myList.size() - 1; i > 0; i--) {
			int temp = r.nextInt(i + 1);
			String saved1 = myList.get(temp);
			myList.set(temp, myList.get(i));
			myList.set(i, saved1);
		}
	}

	/**
	 * Resets for a new round: clears Done flags, hands and both piles, then builds a fresh deck,
	 * shuffles and deals exactly as the constructor does. continueFunction calls it while holding
	 * the holder lock.
	 */
	private void initialize() {
		for (int i = 0; i < s.numberOfPlayers; i++) {
			players[i].isBtnDonePressed = false;
			// Repeated remove(0) empties each list in place. The list objects stay the same, so
			// other references to them keep working.
			while (players[i].CardList.size() > 0) {
				players[i].CardList.remove(0);
			}
		}
		while (tableShowCardList.size() > 0) {
			tableShowCardList.remove(0);
		}
		while (tableHideCardList.size() > 0) {
			tableHideCardList.remove(0);
		}
		fillCards();
		shuffleArray(cardList);
		GiveCardsToPlayersAndTable();
		int max = 0;
		if (s.numberOfPlayers == 4)
			max = 3;
		else
			max = 1;
		int min = 0;
		Random r = new Random();
		int StartPlayer = r.nextInt(max - min + 1) + min;
		for (int i = 0; i < s.numberOfPlayers; i++) // Calculates sum
															// for each player
			calculateSum(players[i]);
		// activePlayer is set only after the sums are recomputed. Every round-end path leaves it
		// at -1 until this point, which keeps the turn thread's seat logic idle during the reset.
		activePlayer = StartPlayer;
		winnerPlayerNumber = -1;
	}

	/**
	 * Re-lays the face-down pile after it is refilled from the face-up pile. The anchor works out
	 * to half the width plus a quarter card, at 56% of the height.
	 */
	private void HandleTableHideCardPlaces() {
		int distanceX = (pointerToBlueCardVertical.getBitmap().getWidth() * 5) / 4;
		tableHideCardX = (Singletone.screenWidthPanel / 2 - pointerToBlueCardVertical.getBitmap().getWidth()) + distanceX;
		tableHideCardY = ((Singletone.screenHeightPanel * 56 / 100) - pointerToBlueCardVertical.getBitmap().getHeight() / 2);
		int scaleX = 0;
		int scaleY = 0;
		for (int i = 0; i <= tableHideCardList.size()-1; i++) {
			tableHideCardList.get(i).getCoordinates().setX(tableHideCardX + scaleX);
			tableHideCardList.get(i).getCoordinates().setY(tableHideCardY + scaleY);
			// Each deeper card shifts width/480 right and height/320 up, which gives a slanted
			// stack; on an 800x480 panel that is 1 pixel each way per card.
			scaleX = scaleX + (Singletone.screenWidthPanel / 480);
			scaleY = scaleY - (Singletone.screenHeightPanel / 320);
		}
	}

	/**
	 * Places the user's hand in a row whose bottom edge sits at 99% of the height. Callers also
	 * use it to learn a card's target slot before animating it there.
	 */
	private void handlePlacesCardsP1() {
		int YcardP1 = (Singletone.screenHeightPanel * 99) / 100;
		int cardWidth = pointerToBlueCardVertical.getBitmap().getWidth();
		int distanceX = 0;
		if (players[0].CardList.size() != 0)
			distanceX = (Singletone.screenWidthPanel - cardWidth) / 3;
		else 
			distanceX = 1;
		for (int i = 0; i <= players[0].CardList.size() - 1; i++) {
			players[0].CardList.get(i).getCoordinates().setX(distanceX);
			players[0].CardList.get(i).getCoordinates().setY(YcardP1 - players[0].CardList.get(i).getBitmap().getHeight());
			distanceX += (pointerToBlueCardVertical.getBitmap().getWidth() * 110) / 100;
		}
	}

	/**
	 * At a 4-seat table seat 1 is a vertical column at 3% of the width, starting at 22% of the
	 * height. At a 2-seat table it is a row across the top, like the user's row.
	 */
	private void handlePlacesCardsP2() {
		if (s.numberOfPlayers == 4) {
			int Xcard = (Singletone.screenWidthPanel * 3) / 100;
			int  distanceY = (Singletone.screenHeightPanel * 22) / 100;
			for (int i = 0; i <= players[1].CardList.size() - 1; i++) {
				players[1].CardList.get(i).getCoordinates().setX(Xcard);
				players[1].CardList.get(i).getCoordinates().setY(distanceY);
				// The step is 110% of the rotated small back's height, which is the small card's
				// width; with 8% of an 800-pixel width that is 64 * 110 / 100 = 70.
				distanceY += (pointerToBlueSmallCardHorizontal.getBitmap().getHeight() * 110) / 100;
			}
			return;
		}
		int cardWidth = pointerToBlueCardVertical.getBitmap().getWidth();
		int distanceX = 0;
		if (players[1].CardList.size() != 0)
			distanceX = (Singletone.screenWidthPanel - cardWidth) / 3;
		else 
			distanceX = 1;
		for (int i = 0; i <= players[1].CardList.size() - 1; i++) {
			players[1].CardList.get(i).getCoordinates().setX(distanceX);
			players[1].CardList.get(i).getCoordinates().setY(((Singletone.screenHeightPanel * 12) / 100));
			distanceX += (pointerToBlueCardVertical.getBitmap().getWidth() * 110) / 100;
		}
	}

	/**
	 * Seat 2 (4-seat only) is a row of small cards starting at 30% of the width and 12% of the
	 * height.
	 */
	private void handlePlacesCardsP3() {
		int distanceX = (Singletone.screenWidthPanel * 30) / 100;
		for (int i = 0; i <= players[2].CardList.size() - 1; i++) {
			players[2].CardList.get(i).getCoordinates().setX(distanceX);
			players[2].CardList.get(i).getCoordinates().setY((Singletone.screenHeightPanel * 12) / 100);
			distanceX += (pointerToBlueSmallCardVertical.getBitmap()
					.getWidth() * 110) / 100;
		}
	}

	/**
	 * Seat 3 is a vertical column flush against the right edge with a 3% margin; on an 800-wide
	 * panel, x = 800 - 64 - 24 = 712.
	 */
	private void handlePlacesCardsP4() {
		int Xcard = Singletone.screenWidthPanel
				- pointerToBlueSmallCardVertical.getBitmap().getWidth()
				- (Singletone.screenWidthPanel * 3) / 100;
		int distanceY = (Singletone.screenHeightPanel * 22) / 100;
		for (int i = 0; i <= players[3].CardList.size() - 1; i++) {
			players[3].CardList.get(i).getCoordinates().setX(Xcard);
			players[3].CardList.get(i).getCoordinates().setY(distanceY);
			distanceY += (pointerToBlueSmallCardHorizontal.getBitmap()
					.getHeight() * 110) / 100;
		}
	}

	/**
	 * Deals from the end of the shuffled deck. It adds a shadow placeholder and one face-up card
	 * to the show pile, three cards to each seat in seat order, and everything left to the
	 * face-down pile. From 52 cards that leaves 45 face-down at 2 seats and 39 at 4 seats.
	 */
	private void GiveCardsToPlayersAndTable() {
		int distanceX = 0;
		// The face-up pile sits one card width left of the horizontal centre, vertically centred
		// on 58% of the height.
		tableShowCardX = (Singletone.screenWidthPanel / 2 - pointerToBlueCardVertical
				.getBitmap().getWidth()) + distanceX;
		tableShowCardY = (Singletone.screenHeightPanel * 58 / 100)
				- (pointerToBlueCardVertical.getBitmap().getHeight() / 2);

		Graphic shadowCard = new Graphic();
		shadowCard.setBitmap(_bitmapCache.get(R.drawable.zzshadow));
		shadowCard.getCoordinates().setX(tableShowCardX);
		shadowCard.getCoordinates().setY(tableShowCardY);
		// The shadow is added first, so it stays at index 0 under every card that lands on the
		// pile.
		tableShowCardList.add(shadowCard);

		Graphic card = cardList.get(cardList.size() - 1);
		card.getCoordinates().setX(tableShowCardX);
		card.getCoordinates().setY(tableShowCardY);
		tableShowCardList.add(card);
		cardList.remove(cardList.size() - 1);

		for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i++) {
			card = cardList.get(cardList.size() - 1);
			players[0].CardList.add(card);
			cardList.remove(cardList.size() - 1);
		}
		// Each hand is laid out straight after being dealt, so every card has real coordinates
		// before the first frame.
		handlePlacesCardsP1();
		for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i++) {
			card = cardList.get(cardList.size() - 1);
			players[1].CardList.add(card);
			cardList.remove(cardList.size() - 1);
		}
		handlePlacesCardsP2();
		if (s.numberOfPlayers == 4) {
			for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i++) {
				card = cardList.get(cardList.size() - 1);
				players[2].CardList.add(card);
				cardList.remove(cardList.size() - 1);
			}
			handlePlacesCardsP3();
			for (int i = 1; i <= numberOfCardsToGiveToEachPlayer; i++) {
				card = cardList.get(cardList.size() - 1);
				players[3].CardList.add(card);
				cardList.remove(cardList.size() - 1);
			}
			handlePlacesCardsP4();
		}
		distanceX = 0;
		card = cardList.get(cardList.size() - 1);
		// Face-down anchor: half the width minus one card plus five quarters of a card, which is
		// the centre plus a quarter card, so the two piles sit side by side.
		distanceX += (card.getBitmap().getWidth() * 5) / 4;
		tableHideCardX = Singletone.screenWidthPanel / 2 - card.getBitmap().getWidth() + distanceX;
		tableHideCardY = ((Singletone.screenHeightPanel * 58 / 100)
				- (card.getBitmap().getHeight() / 2));
		int scaleX = 0;
		int scaleY = 0;
		// Takes cards from the end of the deck until it is empty, so the last card added becomes
		// the top of the face-down pile.
		while (cardList.size() > 0) {
			card = cardList.get(cardList.size() - 1);
			card.getCoordinates().setX(tableHideCardX + scaleX);
			card.getCoordinates().setY(tableHideCardY + scaleY);
			tableHideCardList.add(card);
			cardList.remove(cardList.size() - 1);
			scaleX = scaleX + (Singletone.screenWidthPanel / 480);
			scaleY = scaleY - (Singletone.screenHeightPanel / 320);
		}
	}

	/**
	 * Paints back to front: table, face-up pile, face-down pile, score label, the user's hand and
	 * name, the opponents' cards and avatars, then the Done button. Opponents' faces are shown
	 * only while a round result is pending.
	 */
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(_bitmapCache.get(R.drawable.wood), 0, 0, null); // Background
		// Drawing Cards
		for (int i = 0; i <= tableShowCardList.size() - 1; i++) {
			Bitmap bitmap = tableShowCardList.get(i).getBitmap();
			Graphic.Coordinates coords = tableShowCardList.get(i).getCoordinates();
			canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
		}
		// When the face-down pile runs out, every face-up card from index size-3 down to 1 is
		// moved back into it. This keeps the shadow at 0 and the two top cards. Example: shadow
		// plus 9 cards (size 10) moves indices 7 to 1, which is 7 cards. Walking downward keeps
		// the lower indices valid while removing. The refill happens here in drawing code, so it
		// takes effect on the next onDraw after the pile empties.
		if (tableHideCardList.size() == 0) // Moves cards from the show pile
		// back to the hide pile when it is empty
		{
			for (int i = tableShowCardList.size() - 3; i > 0; i--) {
				if (tableShowCardList.get(i).getCardNumber() < 20) {
					tableHideCardList.add(tableShowCardList.get(i));
					tableShowCardList.remove(tableShowCardList.get(i));
				}
			}
			HandleTableHideCardPlaces();
		}
		for (int i = 0; i <= tableHideCardList.size() - 1; i++) {
			// Face-down cards are always drawn with the shared back bitmap; their own face bitmaps
			// are never shown while they are in the pile.
			Bitmap bitmap = pointerToBlueCardVertical.getBitmap();
			Graphic.Coordinates coords = tableHideCardList.get(i)
					.getCoordinates();
			canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
		}
		// Drawing player label
		int XplaceLabel = Singletone.screenWidthPanel
				- (Singletone.screenWidthPanel * 32 / 100);
		int YplaceLabel = (Singletone.screenHeightPanel * 89 / 100)
				- pointerToBlueCardVertical.getBitmap().getHeight();
		int YplaceWins = YplaceLabel + (Singletone.screenHeightPanel * 6) / 100;
		canvas.drawBitmap(_bitmapCache.get(R.drawable.label), XplaceLabel,
				YplaceLabel, null);
		if (s.numberOfPlayers == 4)
			canvas.drawText("Wins: " + s.Wins4Players,
					XplaceLabel
							+ _bitmapCache.get(R.drawable.label).getWidth() / 2,
					YplaceWins, textPaintWhite);
		else
			canvas.drawText("Wins: " + s.Wins2Players,
					XplaceLabel
							+ _bitmapCache.get(R.drawable.label).getWidth() / 2,
					YplaceWins, textPaintWhite);
		if (s.numberOfPlayers == 4)
			canvas.drawText("Losses: " + s.Losses4Players,
					XplaceLabel
							+ _bitmapCache.get(R.drawable.label).getWidth() / 2,
					(Singletone.screenHeightPanel * 4) / 100 + YplaceWins,
					textPaintWhite);
		else
			canvas.drawText("Losses: " + s.Losses2Players,
					XplaceLabel
							+ _bitmapCache.get(R.drawable.label).getWidth() / 2,
					(Singletone.screenHeightPanel * 4) / 100 + YplaceWins,
					textPaintWhite);
		// Drawing player 1 cards
		for (int i = 0; i <= players[0].CardList.size() - 1; i++) {
			Bitmap bitmap = players[0].CardList.get(i).getBitmap();
			Graphic.Coordinates coords = players[0].CardList.get(i)
					.getCoordinates();
			canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
		}
		// Drawing user name
		int x = 0;
		// At a 4-seat table the user's name label lines up with seat 2's x; at a 2-seat table it
		// is centred.
		if (s.numberOfPlayers == 4) {
				x = players[2].xPlace;
		}
		else
			x = Singletone.screenWidthPanel / 2
					- _bitmapCache.get(R.drawable.label_blue).getWidth() / 2;
		int y = (Singletone.screenHeightPanel * 76) / 100;
		canvas.drawBitmap(_bitmapCache.get(R.drawable.label_blue), x, y
				- (Singletone.screenHeightPanel * 3) / 100, null);
		canvas.drawText(s.UserName, x
				+ (_bitmapCache.get(R.drawable.label_blue).getWidth() * 50)
				/ 100, y, textPaintWhite);
		// The user's own best-shape sum is always shown, 10% of the width left of the name label.
		canvas.drawText(players[0].sumMaxShape + "",
				x - ((Singletone.screenWidthPanel * 10) / 100), y,
				textPaintWhite2);
		// Drawing player 2 cards
		if (s.numberOfPlayers == 4)
			for (int i = players[1].CardList.size() - 1; i >= 0; i--) {
				Bitmap bitmap;
				if (isBtnContinueVisible) {
					int ResSmallPic = getResources().getIdentifier(
							players[1].CardList.get(i).getPicName() + "small",
							"drawable", s.packageName);
					bitmap = _bitmapCache.get(ResSmallPic);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mat, true);
				} else
					bitmap = pointerToBlueSmallCardHorizontal.getBitmap();
				Graphic.Coordinates coords = players[1].CardList.get(i)
						.getCoordinates();
				canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
			}
		else {
			for (int i = 0; i <= players[1].CardList.size() - 1; i++) {
				Bitmap bitmap;
				if (isBtnContinueVisible) {
					bitmap = players[1].CardList.get(i).getBitmap();
				} else
					bitmap = pointerToBlueCardVertical.getBitmap();
				Graphic.Coordinates coords = players[1].CardList.get(i)
						.getCoordinates();
				canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
			}
		}
		if (s.numberOfPlayers == 4) {
			// Any exception while painting seat 2's or seat 3's cards is swallowed. This skips the
			// rest of that hand for this frame instead of ending onDraw.
			try {
				for (int i = 0; i <= players[2].CardList.size() - 1; i++) {
					Bitmap bitmap;
					if (isBtnContinueVisible) {
						int ResSmallPic = getResources().getIdentifier(
								players[2].CardList.get(i).getPicName()
										+ "small", "drawable", s.packageName);
						bitmap = _bitmapCache.get(ResSmallPic);
					} else
						bitmap = pointerToBlueSmallCardVertical.getBitmap();
					Graphic.Coordinates coords = players[2].CardList.get(i)
							.getCoordinates();
					canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),
							null);
				}
			} catch (Exception e) {
			}
			try {
				for (int i = 0; i <= players[3].CardList.size() - 1; i++) {
					Bitmap bitmap;
					if (isBtnContinueVisible) {
						int ResSmallPic = getResources().getIdentifier(
								players[3].CardList.get(i).getPicName()
										+ "small", "drawable", s.packageName);
						bitmap = _bitmapCache.get(ResSmallPic);
						// Seat 3's revealed faces are rotated the opposite way to seat 1's, so
						// both columns face the centre.
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(),
								matOpposite, true);
					} else
						bitmap = pointerToBlueSmallCardHorizontal.getBitmap();
					Graphic.Coordinates coords = players[3].CardList.get(i)
							.getCoordinates();
					canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),
							null);
				}
			} catch (Exception e) {
			}
		}

		// One pass per computer seat. The glow is painted before the avatar so that it shows
		// around the avatar of the seat whose turn it is.
		for (int i = 1; i < s.numberOfPlayers; i++) {
			if (activePlayer == i) {
				Bitmap bitmap = _bitmapCache.get(R.drawable.playerglow);
				canvas.drawBitmap(bitmap, players[i].xPlace
						- (Singletone.screenWidthPanel * 2 / 100),
						players[i].yPlace, null);
			}
			// Avatars are found by the resource name "player"+Name, which ties the drawable names
			// to the list in GiveNamesAndPicPlaces.
			int ResUserPic = getResources().getIdentifier(
					"player" + players[i].Name, "drawable", s.packageName);
			Bitmap bitmap = _bitmapCache.get(ResUserPic);
			canvas.drawBitmap(bitmap, players[i].xPlace
					- (Singletone.screenWidthPanel * 2 / 100), players[i].yPlace,
					null);
			x = players[i].xPlace;
			y = players[i].yPlace + _bitmapCache.get(ResUserPic).getHeight();
			canvas.drawBitmap(_bitmapCache.get(R.drawable.label_blue), x, y
					- (Singletone.screenHeightPanel * 3) / 100, null);
			canvas.drawText(players[i].Name, x
					+ (_bitmapCache.get(R.drawable.label_blue).getWidth() * 50)
					/ 100, y + (Singletone.screenHeightPanel * 1) / 100,
					textPaintWhite);
			// First position is where the seat's sum appears, and only after the round is decided;
			// during play opponents' totals stay hidden.
			int labelX = 0;
			int labelY = 0;
			if (i == 1 || i == 3) {
					if (s.numberOfPlayers == 4) {
						labelX = x
								+ (_bitmapCache.get(R.drawable.label_blue)
										.getWidth() * 50) / 100;
						labelY = y - (Singletone.screenHeight * 20) / 100;
					}
					else {
						labelX = x
								+ (_bitmapCache.get(R.drawable.label_blue)
										.getWidth() * 50) / 100
								+ (Singletone.screenWidthPanel * 10) / 100;
						labelY = y - (Singletone.screenHeight * 12) / 100;
					}
			}
			if (i == 2) {
				labelX = x
						+ (_bitmapCache.get(R.drawable.label_blue).getWidth() * 50)
						/ 100 - (Singletone.screenWidthPanel * 10) / 100;
				labelY = y - (Singletone.screenHeight * 10) / 100;
			}
			if (isBtnContinueVisible)
				canvas.drawText(players[i].sumMaxShape + "", labelX, labelY,
						textPaintWhite2);
			// The same two variables are then reused for the position of the seat's Done
			// indicator. Small bitmaps are used at a 4-seat table and full-size ones at a 2-seat
			// table.
			if (i == 1 || i == 3) {
					if (s.numberOfPlayers == 4) {
						labelX = x
								+ (_bitmapCache.get(R.drawable.label_blue)
										.getWidth() * 50) / 100
								- (Singletone.screenWidthPanel * 5) / 100;
						labelY = y + (Singletone.screenHeight * 2) / 100;
					}
					else {
						labelX = (Singletone.screenWidthPanel * 4) / 100;
						labelY = 0;
					}
			}
			if (i == 2) {
				labelX = x
						+ (_bitmapCache.get(R.drawable.label_blue).getWidth() * 50)
						/ 100 + (Singletone.screenWidthPanel * 5) / 100;
				labelY = y - (Singletone.screenHeight * 15) / 100;
			}
			// The indicator swaps to its pressed image once that seat's isBtnDonePressed is set,
			// so the user can see who called Done.
			if (s.numberOfPlayers == 4) {
				if (players[i].isBtnDonePressed == false)
					canvas.drawBitmap(
							_bitmapCache.get(R.drawable.btn_done_small),
							labelX, labelY, null);
				else
					canvas.drawBitmap(
							_bitmapCache.get(R.drawable.btn_done_press_small),
							labelX, labelY, null);
			} else {
				if (players[i].isBtnDonePressed == false)
					canvas.drawBitmap(_bitmapCache.get(R.drawable.btn_done),
							labelX, labelY, null);
				else
					canvas.drawBitmap(
							_bitmapCache.get(R.drawable.btn_done_press),
							labelX, labelY, null);
			}
		}
		// Drawing buttons
		try {
			for (Graphic graphic : buttonList) {
				if (graphic.getPicName().equals("btn_continue")) {
				}
				// The user's Done button is painted from its Graphic until pressed, then with the
				// pressed bitmap at the same position.
				if (graphic.getPicName().equals("btn_done")) {
					if (players[0].isBtnDonePressed == false) {
						Bitmap bitmap = graphic.getBitmap();
						Graphic.Coordinates coords = graphic.getCoordinates();
						canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),
								null);
					} else {
						Bitmap bitmap = _bitmapCache
								.get(R.drawable.btn_done_press);
						Graphic.Coordinates coords = graphic.getCoordinates();
						canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),
								null);
					}
				}
			}
		} catch (Exception ex) {
		}
		int btnX;
		int btnY;
		if (isBtnContinueVisible) {
			if (s.numberOfPlayers == 4) {
				btnX = (Singletone.screenWidthPanel * 85) / 100;
				btnY = (Singletone.screenHeightPanel * 80) / 100;
			} else {
				btnX = (Singletone.screenWidthPanel * 85) / 100;
				btnY = (Singletone.screenHeightPanel * 80) / 100;
			}
		}
	}

	/**
	 * Creates the two tappable buttons at fixed screen fractions: continue at 68%/12% and Done at
	 * 4%/77% of width/height.
	 */
	private void fillButtons() {
		int screenHeight = Singletone.screenHeightPanel;
		int screenWidth = Singletone.screenWidthPanel;
		int cardHeight = pointerToBlueCardVertical.getBitmap().getHeight();
		int cardWidth = pointerToBlueCardVertical.getBitmap().getWidth();
		int y = (screenHeight * 12) / 100;
		int x = (screenWidth * 68) / 100;
		addToButtonList(0, "continue", "btn_continue", x, y);
		x = (Singletone.screenWidthPanel * 4) / 100;
		y = (Singletone.screenHeightPanel * 77) / 100;
		addToButtonList(0, "done", "btn_done", x, y);
	}

	/**
	 * picName is both the drawable name used to find the cached bitmap and the tag that
	 * onTouchEvent and onDraw match buttons by.
	 */
	private void addToButtonList(int Number, String shape, String picName,
			int x, int y) {
		int resID = getResources().getIdentifier(picName, "drawable",
				s.packageName);
		Graphic button1 = new Graphic(_bitmapCache.get(resID), Number, shape,
				picName, x, y);
		buttonList.add(button1);
	}

	/**
	 * Holds the holder lock for the whole event, and the turn thread takes the same lock when it
	 * moves cards between lists. Touch-down tries, in this order, the continue button, the Done
	 * button, a draw from either pile, and finally picking up a card. Touch-up settles a drop as a
	 * discard or puts the card back.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (getHolder()) {
			boolean collision1 = false;
			boolean collision2 = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				buttonClicked = false;
				try {
					for (Graphic btn : buttonList) {
						if (btn.getPicName().equals("btn_continue")) {
							if (isBtnContinueVisible) {
								int buttonXStart = btn.getCoordinates().getX();
								int buttonXEnd = buttonXStart
										+ btn.getBitmap().getWidth();
								int buttonYStart = btn.getCoordinates().getY();
								int buttonYEnd = buttonYStart
										+ btn.getBitmap().getHeight();
								// Hit tests use strict comparisons on both edges, so a touch
								// exactly on a button's border does not count.
								if (buttonXStart < (int) event.getX()
										&& (int) event.getX() < buttonXEnd
										&& buttonYStart < (int) event.getY()
										&& (int) event.getY() < buttonYEnd) {
									buttonClicked = true;
									break;
								}
							}
						}
						// Done can be pressed only on the user's turn and only once per round. The
						// press just sets the flag; the round bookkeeping happens when the user
						// discards on touch-up.
						if ((btn.getPicName().equals("btn_done"))
								&& players[0].isBtnDonePressed == false
								&& activePlayer == 0) {

							int buttonXStart = btn.getCoordinates().getX();
							int buttonXEnd = buttonXStart
									+ btn.getBitmap().getWidth();
							int buttonYStart = btn.getCoordinates().getY();
							int buttonYEnd = buttonYStart
									+ btn.getBitmap().getHeight();
							if (buttonXStart < (int) event.getX()
									&& (int) event.getX() < buttonXEnd
									&& buttonYStart < (int) event.getY()
									&& (int) event.getY() < buttonYEnd) {
								buttonClicked = true;
								players[0].isBtnDonePressed = true;
								break;
							}
						}
					}
					// Drawing is allowed only on the user's turn and only while the hand holds
					// exactly three cards. After a draw from the face-down pile the hand has four,
					// so the face-up check below cannot also draw on the same tap.
					if (players[0].CardList.size() == numberOfCardsToGiveToEachPlayer
							&& tableHideCardList.size() > 0
							&& activePlayer == 0) {
						Bitmap bitmap = tableHideCardList.get(
								tableHideCardList.size() - 1).getBitmap();
						Graphic.Coordinates coords = tableHideCardList.get(
								tableHideCardList.size() - 1).getCoordinates();
						int buttonXStart = coords.getX();
						int buttonXEnd = buttonXStart + bitmap.getWidth();
						int buttonYStart = coords.getY();
						int buttonYEnd = buttonYStart + bitmap.getHeight();
						if (buttonXStart < (int) event.getX()
								&& (int) event.getX() < buttonXEnd
								&& buttonYStart < (int) event.getY()
								&& (int) event.getY() < buttonYEnd) {
							buttonClicked = true;
							Graphic card = tableHideCardList.get(tableHideCardList
									.size() - 1);
							int savedX = card.getCoordinates().getX();
							int savedY = card.getCoordinates().getY();
							// Animation setup: the card joins the hand, handlePlacesCardsP1
							// computes its final slot, and that slot is saved as the stop point.
							// The card is then put back at the pile so updatePhysics can slide it
							// at one tenth of the distance per step.
							players[0].CardList.add(card);
							tableHideCardList.remove(tableHideCardList.size() - 1);
							handlePlacesCardsP1();
							int stopPointX = card.getCoordinates().getX();
							int stopPointY = card.getCoordinates().getY();
							card.getCoordinates().stopPointX = stopPointX;
							card.getCoordinates().stopPointY = stopPointY;
							card.getCoordinates().setX(savedX);
							card.getCoordinates().setY(savedY);
							// Integer division truncates toward zero. From (434,170) to (339,419),
							// the speed is (-9, 24); after 11 steps y reaches 434, passes 419, and
							// updatePhysics snaps the card into its slot.
							int diff = stopPointX - savedX;
							int amplitude = diff / 10;
							card.getSpeed().setX(amplitude);
							diff = stopPointY - savedY;
							amplitude = diff / 10;
							card.getSpeed().setY(amplitude);
							// Refreshes the user's sum at once, so the label shows the total
							// including the drawn card.
							calculateSum(players[0]);
						}
					}
					if (players[0].CardList.size() == numberOfCardsToGiveToEachPlayer
							&& tableShowCardList.size() > 0
							&& activePlayer == 0) {
						Bitmap bitmap = tableShowCardList.get(
								tableShowCardList.size() - 1).getBitmap();
						Graphic.Coordinates coords = tableShowCardList.get(
								tableShowCardList.size() - 1).getCoordinates();
						int buttonXStart = coords.getX();
						int buttonXEnd = buttonXStart + bitmap.getWidth();
						int buttonYStart = coords.getY();
						int buttonYEnd = buttonYStart + bitmap.getHeight();
						if (buttonXStart < (int) event.getX()
								&& (int) event.getX() < buttonXEnd
								&& buttonYStart < (int) event.getY()
								&& (int) event.getY() < buttonYEnd) {
							buttonClicked = true;
							Graphic card = tableShowCardList.get(tableShowCardList
									.size() - 1);
							int savedX = card.getCoordinates().getX();
							int savedY = card.getCoordinates().getY();
							players[0].CardList.add(card);
							tableShowCardList
									.remove(tableShowCardList.size() - 1);
							handlePlacesCardsP1();
							int stopPointX = card.getCoordinates().getX();
							int stopPointY = card.getCoordinates().getY();
							card.getCoordinates().stopPointX = stopPointX;
							card.getCoordinates().stopPointY = stopPointY;
							card.getCoordinates().setX(savedX);
							card.getCoordinates().setY(savedY);
							int diff = stopPointX - savedX;
							int amplitude = diff / 10;
							card.getSpeed().setX(amplitude);
							diff = stopPointY - savedY;
							amplitude = diff / 10;
							card.getSpeed().setY(amplitude);
							calculateSum(players[0]);
						}
					}
					// Only a touch that hit no button or pile can start a drag. It records the
					// card's start position so that a refused drop can restore it.
					if (!buttonClicked) {
						originGraphic = getGraphic(event.getX(), event.getY());
						if (originGraphic != null) {
							originX = originGraphic.getCoordinates().getX();
							originY = originGraphic.getCoordinates().getY();
							_currentGraphic = originGraphic;
							touchedSomething = true;
						} else
							touchedSomething = false;
					}
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				try {
					// Dragging above y = 50 pixels sends the card straight back to where it
					// started; otherwise the finger position is handed to the card's Coordinates.
					if ((int) event.getY() < 50) // Snap back to original place
					{
						if (touchedSomething) {
							_currentGraphic.getCoordinates().setX(originX);
							_currentGraphic.getCoordinates().setY(originY);
						}
					} else {
						if (touchedSomething) {
							_currentGraphic.getCoordinates().setTouchedX(
									(int) event.getX());
							_currentGraphic.getCoordinates().setTouchedY(
									(int) event.getY());
						}
					}
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				try {
					if (buttonClicked) {
						isBtnSortPress = false;
					}
					// A drag that ends while it is not the user's turn simply returns the card.
					if (touchedSomething && activePlayer != 0) // Means it is
																// still not p1
																// turn
					{
						touchedSomething = false;
						_currentGraphic.getCoordinates().setX(originX);
						_currentGraphic.getCoordinates().setY(originY);
					}
					if (touchedSomething == false)
						return true;
					touchedSomething = false;
					// The loop body does not use i. Once a drop succeeds, activePlayer is no
					// longer 0, so the later passes do nothing.
					for (int i = 0; i <= players[0].CardList.size() - 1; i++) {
						if (activePlayer == 0) {
							collision2 = checkCollision(_currentGraphic,
									tableShowCardList.get(tableShowCardList
											.size() - 1));
							// A drop counts as a discard only when the dragged card overlaps the
							// top face-up card and the user has already drawn, which means holding
							// four cards.
							if (collision2
									&& players[0].CardList.size() == 4) // Drop
																		// to
																		// table
							{
								Graphic card = _currentGraphic;
								players[0].CardList
										.remove(_currentGraphic);
								calculateSum(players[0]);
								// The user's discard is placed directly on the top card's position
								// with no animation, so the turn thread has nothing to wait for
								// here.
								card.getCoordinates()
										.setX(tableShowCardList.get(tableShowCardList.size()-1)
												.getCoordinates().getX());
								card.getCoordinates()
										.setY(tableShowCardList.get(tableShowCardList.size()-1)
												.getCoordinates().getY());
								tableShowCardList.add(card);
								handlePlacesCardsP1();
								boolean reached31 = false;
								// Reaching 31 after a discard wins at once. The result is recorded
								// in s and the same result-dialog path as the turn thread is used.
								if (players[0].sumMaxShape == 31) {
									reached31 = true;
								}
								if (reached31 && !isBtnContinueVisible) {

									if (s.numberOfPlayers == 4) {
										s.updateWins4Players(s.Wins4Players + 1);
									}
									else
										s.updateWins2Players(s.Wins2Players+ 1);
									isGamePaused = true;
									isBtnContinueVisible = true;
									if (showDialogNewGame) {
										showDialogNewGame = false;
										((Activity) getContext()).runOnUiThread(new Runnable() {
									        public void run() {
												gameCount++;
										        DialogNewGame myDialog = new DialogNewGame((Activity)getContext(), "YOU WIN!!!", gameCount, s.INTERSTITIAL_UNIT_ID);
										        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
													
													@Override
													public void onDismiss(DialogInterface dialog) {
														continueFunction();
														showDialogNewGame = true;
														
													}
												});
										        myDialog.show();
										        myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);										
									        }
									    });
									}
									isBtnSortVisible = false;
									winOrLose = 1;
									// -1 stops both the computer turns and the user's draw and
									// drop checks until continueFunction re-deals.
									activePlayer = -1;
								}
								if (activePlayer != -1) {
									// Passes the turn to seat 1. If the user pressed Done this
									// turn and nobody had before, the round is set to end when the
									// turn returns to seat 0.
									activePlayer = 1;
									if (players[0].isBtnDonePressed
											&& isBtnDonePressedBySomebody == false) {
										// Someone just press done!
										isBtnDonePressedBySomebody = true;
										checkForPlayer0 = true;
									}
								}
							} else {
								_currentGraphic.getCoordinates().setX(originX);
								_currentGraphic.getCoordinates().setY(originY);
							}
						}
					}
					// A card that was not discarded always ends up back at its original position.
					if (collision1 || collision2 == true) {

					} else {
						_currentGraphic.getCoordinates().setX(originX);
						_currentGraphic.getCoordinates().setY(originY);
					}
					return true;
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
			return true;
		}
	}

	/**
	 * Runs from the result dialog's dismiss listener. It shows the interstitial through s, clears
	 * the Done bookkeeping, and re-deals under the holder lock. Only after that does it clear
	 * isBtnContinueVisible, which resumes animation and hides the opponents' faces.
	 */
	private void continueFunction() {
		s.showAppBrainInterstitial();
		checkForPlayer0 = false;
		isBtnDonePressedBySomebody = false;
		synchronized (getHolder()) {
			initialize();
		}
		isBtnContinueVisible = false;
		isBtnSortVisible = true;
		winOrLose = -1;
		isGamePaused = false;
	}

	/**
	 * Starts the computer-seat loop. Each pass first settles forced Done presses and round ends,
	 * then plays one full turn if a computer seat is active. When it is the user's turn or a round
	 * is over, the loop repeats without sleeping.
	 */
	private void PlayersGameThread() {
		new Thread(new Runnable() {
			public void run() {
				boolean reached31 = false;
				boolean takenFromHide = false;
				while (isFinished == false) {
					if (reached31)
						reached31 = false;
					if (takenFromHide)
						takenFromHide = false;
					String txt = "";
					/**** P0============================P0 ****/
					/**** YOUR TURN ================== YOUR TURN ****/
					/**** P0============================P0 ****/
					if (activePlayer == 0 && isBtnDonePressedBySomebody == true
							&& players[0].isBtnDonePressed == false) {// Someone
						// else press
						// done button
						players[activePlayer].isBtnDonePressed = true;
					}
					/**** P0============================P0 ****/
					/**** P0============================P0 ****/
					// A computer player whose Done is pressed gets the turn: the round ends
					if (activePlayer != -1
							&& activePlayer != 0
							&& isBtnDonePressedBySomebody
							&& isBtnContinueVisible == false
							&& players[activePlayer].isBtnDonePressed == true) {
						if (isBtnContinueVisible == false) {
							boolean isWon = true;
							int difP0 = Math.abs(players[0].sumMaxShape - 31);
							int difP1 = Math.abs(players[1].sumMaxShape - 31);
							int difP2 = 100;
							int difP3 = 100;
							if (s.numberOfPlayers == 4) {
								difP2 = Math.abs(players[2].sumMaxShape - 31);
								difP3 = Math.abs(players[3].sumMaxShape - 31);
							}
							if (difP1 < difP0
									|| (difP2 < difP0)
									|| (difP3 < difP0))
								isWon = false;
							if (isWon) {
								if(s.numberOfPlayers == 4)
									s.updateWins4Players(s.Wins4Players + 1);
								else
									s.updateWins2Players(s.Wins2Players + 1);
								winOrLose = 1;
							} else {
								if(s.numberOfPlayers == 4)
									s.updateLosses4Players(s.Losses4Players + 1);
								else
									s.updateLosses2Players(s.Losses2Players + 1);
								winOrLose = 2;
							}
							isGamePaused = true;
							isBtnContinueVisible = true;
							if (isWon)
								txt = "YOU WIN!!!";
							else
								txt = "YOU LOSE!!!";
							final String txtFinal = txt;
							// The dialog must be built on the UI thread, so it is posted there;
							// this thread goes straight on to mark the round over.
							if (showDialogNewGame) {
								showDialogNewGame = false;
								((Activity) getContext()).runOnUiThread(new Runnable() {
									public void run() {
										gameCount++;
										DialogNewGame myDialog = new DialogNewGame((Activity)getContext(), txtFinal, gameCount, s.INTERSTITIAL_UNIT_ID);
										myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												continueFunction();
												showDialogNewGame = true;
												
											}
										});
										myDialog.show();
										myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);										
									}
								});
							}
							winnerPlayerNumber = activePlayer;
							activePlayer = -1;
						}
					}
					/**** P0============================P0 ****/
					/**** P0============================P0 ****************************************************************/
					if (activePlayer != -1 && activePlayer == 0
							&& checkForPlayer0 == true
							&& isBtnDonePressedBySomebody
							&& players[activePlayer].isBtnDonePressed == true
							&& isBtnContinueVisible == false) {
						if (isBtnContinueVisible == false) {
							boolean isWon = true;
							int difP0 = Math.abs(players[0].sumMaxShape - 31);
							int difP1 = Math.abs(players[1].sumMaxShape - 31);
							int difP2 = 100;
							int difP3 = 100;
							if (s.numberOfPlayers == 4) {
								difP2 = Math.abs(players[2].sumMaxShape - 31);
								difP3 = Math.abs(players[3].sumMaxShape - 31);
							}
							if (difP1 < difP0
									|| (difP2 < difP0)
									|| (difP3 < difP0))
								isWon = false;
							if (isWon) {
								if(s.numberOfPlayers == 4)
									s.updateWins4Players(s.Wins4Players + 1);
								else
									s.updateWins2Players(s.Wins2Players + 1);
								winOrLose = 1;
							} else {
								if(s.numberOfPlayers == 4)
									s.updateLosses4Players(s.Losses4Players + 1);
								else
									s.updateLosses2Players(s.Losses2Players + 1);
								winOrLose = 2;
							}
							isGamePaused = true;
							isBtnContinueVisible = true;
							if (isWon)
								txt = "YOU WIN!!!";
							else
								txt = "YOU LOSE!!!";
							final String txtFinal = txt;
							if (showDialogNewGame) {
								showDialogNewGame = false;
								((Activity) getContext()).runOnUiThread(new Runnable() {
									public void run() {
										gameCount++;
										DialogNewGame myDialog = new DialogNewGame((Activity)getContext(), txtFinal, gameCount, s.INTERSTITIAL_UNIT_ID);
										myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												continueFunction();
												showDialogNewGame = true;
												
											}
										});
										myDialog.show();
										myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);										
									}
								});
							}
							winnerPlayerNumber = activePlayer;
							activePlayer = -1;
						}
					}
					// ****************************************************************/
					if (activePlayer > 0) {
						if (isBtnDonePressedBySomebody == true
								&& players[activePlayer].isBtnDonePressed == false) { // Someone
							// else press
							// done button
							players[activePlayer].isBtnDonePressed = true;
						}
						// A seat presses Done itself when its sum is within 3 of 31, meaning 28 to
						// 31, and that starts the last go-round for everyone else.
						if (players[activePlayer].isBtnDonePressed == false) {
							int dif = Math.abs(players[activePlayer].sumMaxShape
									- 31);
							if (dif < 4) {
								players[activePlayer].isBtnDonePressed = true;
								isBtnDonePressedBySomebody = true;
							}
						}
						int countLev = 0;
						int countAle = 0;
						int countTiltan = 0;
						int countYaalom = 0;
						Graphic card;
						takenFromHide = false;
						try {
							// One-second pauses before drawing and before discarding let the user
							// follow each computer move.
							Thread.sleep(1000);
						} catch (Exception ex) {
						}
						int minValue = 1000;
						for (Graphic card1 : players[activePlayer].CardList) {
							if (card1.getCardNumber() < minValue)
								minValue = card1.getCardNumber();
							if (card1.getShape().equals("lev"))
								countLev++;
							if (card1.getShape().equals("tiltan"))
								countTiltan++;
							if (card1.getShape().equals("ale"))
								countAle++;
							if (card1.getShape().equals("yaalom"))
								countYaalom++;
						}
						// If the hand is not all one shape, the seat takes the face-up card when
						// adding it would raise its best-shape sum. Example: 10 lev, 5 ale, 3
						// tiltan (best 10) with a 9 lev on top gives lev 19, so it takes the card.
						boolean takeFromShow = false;
						if (countLev != numberOfCardsToGiveToEachPlayer
								&& countTiltan != numberOfCardsToGiveToEachPlayer
								&& countYaalom != numberOfCardsToGiveToEachPlayer
								&& countAle != numberOfCardsToGiveToEachPlayer) {
							Player playerTemp = new Player();
							for (Graphic card1 : players[activePlayer].CardList)
								playerTemp.CardList.add(card1);
							playerTemp.CardList
									.add(tableShowCardList
											.get(tableShowCardList.size() - 1));
							calculateSum(playerTemp);
							if (playerTemp.sumMaxShape > players[activePlayer].sumMaxShape)
								takeFromShow = true;
						} else { // all shapes the same
							// If all three cards share a shape, it takes the face-up card only
							// when that card has the same shape and beats the lowest card.
							// Example: lev 10, 4, 3 with a 7 lev on top gives a take.
							if ((tableShowCardList
									.get(tableShowCardList.size() - 1)
									.getCardNumber() > minValue)
									&& tableShowCardList
											.get(tableShowCardList.size() - 1)
											.getShape()
											.equals(players[activePlayer].CardList
													.get(0).getShape()))
								takeFromShow = true;
						}

						if (takeFromShow) {
							card = tableShowCardList.get(tableShowCardList
									.size() - 1);
							int savedX = card.getCoordinates().getX();
							int savedY = card.getCoordinates().getY();
							// List moves happen under the holder lock, the same lock onTouchEvent
							// holds, so the two threads do not change the pile lists at the same
							// moment.
							synchronized (getHolder()) {
								players[activePlayer].CardList.add(card);
								tableShowCardList
										.remove(card);
							}
							// Re-laying the seat's hand gives the drawn card its target slot. As
							// with the user, that slot becomes the stop point and the card
							// restarts from the pile.
							switch (activePlayer) {
							case 1:
								handlePlacesCardsP2();
								break;
							case 2:
								handlePlacesCardsP3();
								break;
							case 3:
								handlePlacesCardsP4();
								break;
							}
							calculateSum(players[activePlayer]);
							int stopPointX = card.getCoordinates().getX();
							int stopPointY = card.getCoordinates().getY();
							card.getCoordinates().stopPointX = stopPointX;
							card.getCoordinates().stopPointY = stopPointY;
							card.getCoordinates().setX(savedX);
							card.getCoordinates().setY(savedY);
							int amplitude = (stopPointX - savedX) / 10;
							card.getSpeed().setX(amplitude);
							amplitude = (stopPointY - savedY) / 10;
							card.getSpeed().setY(amplitude);
						} else if (tableHideCardList.size() > 0) {
							card = tableHideCardList.get(tableHideCardList
									.size() - 1);
							int savedX = card.getCoordinates().getX();
							int savedY = card.getCoordinates().getY();
							synchronized (getHolder()) {
								players[activePlayer].CardList.add(card);
								tableHideCardList
										.remove(card);
							}
							switch (activePlayer) {
							case 1:
								handlePlacesCardsP2();
								break;
							case 2:
								handlePlacesCardsP3();
								break;
							case 3:
								handlePlacesCardsP4();
								break;
							}
							calculateSum(players[activePlayer]);
							int stopPointX = card.getCoordinates().getX();
							int stopPointY = card.getCoordinates().getY();
							card.getCoordinates().stopPointX = stopPointX;
							card.getCoordinates().stopPointY = stopPointY;
							card.getCoordinates().setX(savedX);
							card.getCoordinates().setY(savedY);
							int amplitude = (stopPointX - savedX) / 10;
							card.getSpeed().setX(amplitude);
							amplitude = (stopPointY - savedY) / 10;
							card.getSpeed().setY(amplitude);
						}
						try {
							Thread.sleep(1000);
						} catch (Exception ex) {
						}
						// Discard choice: the last card in hand order whose shape is not maxShape.
						// If every card has maxShape, the first card with the lowest value goes.
						// Example: lev 10, lev 9, ale 5, tiltan 8 with maxShape lev discards
						// tiltan 8.
						card = null;
						int minShapeNumber = 1000;
						Graphic minCard = null;
						for (Graphic card1 : players[activePlayer].CardList) {
							if (card1.getShape().equals(players[activePlayer].maxShape) == false)
								card = card1;
							if (card1.getCardNumber() < minShapeNumber) {
								minShapeNumber = card1.getCardNumber();
								minCard = card1;
							}
						}
						if (card == null) {
							card = minCard;
						}
						synchronized (getHolder()) {
							players[activePlayer].CardList.remove(card);
						}
						calculateSum(players[activePlayer]);
						switch (activePlayer) {
						case 1:
							handlePlacesCardsP2();
							break;
						case 2:
							handlePlacesCardsP3();
							break;
						case 3:
							handlePlacesCardsP4();
							break;
						}
						// The removed card still holds its old hand-slot coordinates, which become
						// the start of its flight to the top face-up card's position.
						int startPointX = card.getCoordinates().getX();
						int startPointY = card.getCoordinates().getY();
						int stopPointX = tableShowCardList
								.get(tableShowCardList.size() - 1)
								.getCoordinates().getX();
						int stopPointY = tableShowCardList
								.get(tableShowCardList.size() - 1)
								.getCoordinates().getY();
						card.getCoordinates().stopPointX = stopPointX;
						card.getCoordinates().stopPointY = stopPointY;
						int amplitude = (stopPointX - startPointX) / 10;
						card.getSpeed().setX(amplitude);
						amplitude = (stopPointY - startPointY) / 10;
						card.getSpeed().setY(amplitude);
						synchronized (getHolder()) {
							// Added to the face-up pile only after its speed is set, so
							// updatePhysics moves it from the next step on.
							tableShowCardList.add(card);
						}
						// A computer seat reaching 31 after discarding means the user loses
						// immediately.
						if (players[activePlayer].sumMaxShape == 31) {
							reached31 = true;
						}
						if (reached31 && !isBtnContinueVisible) {

							if (s.numberOfPlayers == 4)
								s.updateLosses4Players(s.Losses4Players + 1);
							else
								s.updateLosses2Players(s.Losses2Players + 1);
							isGamePaused = true;
							isBtnContinueVisible = true;
							if (showDialogNewGame) {
								showDialogNewGame = false;
								((Activity) getContext()).runOnUiThread(new Runnable() {
									public void run() {
										gameCount++;
										DialogNewGame myDialog = new DialogNewGame((Activity)getContext(), "YOU LOSE!!!", gameCount, s.INTERSTITIAL_UNIT_ID);
										myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												continueFunction();
												showDialogNewGame = true;
												
											}
										});
										myDialog.show();
										myDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);										
									}
								});
							}
							isBtnSortVisible = false;
							winOrLose = 2;
							winnerPlayerNumber = activePlayer;
							activePlayer = -1;
						}
						if (activePlayer != -1) {
							// Clears the handshake and spins until updatePhysics reports the
							// discard has landed or the view is detached. The turn then passes on
							// modulo the seat count; at 4 seats, seat 3 hands over to seat 0.
							if (takenFromHide == false) {
								isStoppedInShowTable = false;
								while (isStoppedInShowTable == false && isFinished == false) {
								}
							}
							activePlayer = (activePlayer + 1)
									% (s.numberOfPlayers);
						}
					}
				}
			}
		}).start();
	}

	private boolean checkIfItWorthyToTakeCardFromShowTable(
			Graphic cardFromShowTable, int playerNumber) {
		ArrayList<Graphic> List1 = new ArrayList<Graphic>();
		switch (playerNumber) {
		case 2:
			List1 = ListOfNeedCardsP2;
			break;
		case 3:
			List1 = ListOfNeedCardsP3;
			break;
		case 4:
			List1 = ListOfNeedCardsP4;
			break;
		}
		for (Graphic gra : List1) {
			if (cardFromShowTable.getCardNumber() == gra.getCardNumber()
					&& cardFromShowTable.getShape().equals(gra.getShape()))
				return true;
		}
		return false;
	}

	private void addToNeedCards(int Number, String shape, int playerNumber) {
		Graphic card = new Graphic(null, Number, shape, "", 0, 0);
		switch (playerNumber) {
		case 2:
			ListOfNeedCardsP2.add(card);
			break;
		case 3:
			ListOfNeedCardsP3.add(card);
			break;
		case 4:
			ListOfNeedCardsP4.add(card);
			break;
		}
	}

	private void sortGraphicsByCardNumber(ArrayList<Graphic> argPlayerCardList) {
		Collections.sort(argPlayerCardList, new GraphicCardNumberComparator());
	}

	private void sortP2GraphicsByCardShape(
			ArrayList<Graphic> argPlayerCardList) {
		Collections.sort(argPlayerCardList, new GraphicShapeComparator());
	}

	private boolean determineIfWon(ArrayList<Graphic> ArgPlayerCardList) {
		boolean isWon = true;
		int countNumbers = 0;
		int countShapes = 0;
		int countGoodSets = 0;
		for (int i = 1; i <= ArgPlayerCardList.size() - 1; i++) {
			Graphic previous = ArgPlayerCardList.get(i - 1);
			Graphic current = ArgPlayerCardList.get(i);
			if (previous.getCardNumber() == current.getCardNumber()) {
				countNumbers++;
			} else if (previous.getShape().equals(current.getShape())
					&& previous.getCardNumber() + 1 == current.getCardNumber()) {
				countShapes++;
			} else if (countNumbers >= 2 && i != ArgPlayerCardList.size() - 1) {
				countGoodSets++;
				countNumbers = 0;
				countShapes = 0;
			} else if (countShapes >= 2 && i != ArgPlayerCardList.size() - 1) {
				countGoodSets++;
				countNumbers = 0;
				countShapes = 0;
			} else {
				return false;
			}
		}
		if (countNumbers == 1)
			isWon = false;
		if (countShapes == 1)
			isWon = false;
		return isWon;
	}

	/**
	 * Advances one animation step while no result is pending: every card in the face-up pile and
	 * in every hand moves by its speed. A card that passes its limit is snapped to its stop point
	 * and has its speed zeroed.
	 */
	public void updatePhysics() {
		if (isBtnContinueVisible == false) {
			for (Graphic graphic : tableShowCardList) {

				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());
				// The landing test depends on the active seat, because each seat's discard flies
				// in a different direction. Seat 1 moves right at a 4-seat table and down at a
				// 2-seat table, seat 2 moves down, and seat 3 moves left.
				if (activePlayer == 1) {
					if (s.numberOfPlayers == 4) {
						if (coord.getX() > coord.stopPointX) {
							if (speed.getX() != 0) {
								// Only a card that was still moving raises isStoppedInShowTable,
								// so cards already resting with zero speed never release the turn
								// thread early.
								isStoppedInShowTable = true;
								coord.setX(coord.stopPointX);
								coord.setY(coord.stopPointY);
							}
							if (speed.getY() != 0)
								speed.setY(0);
							if (speed.getX() != 0)
								speed.setX(0);
						}
					} else {
						if ((coord.getY() > coord.stopPointY)
								&& ((speed.getY() != 0) || (speed.getX() != 0))) {
							isStoppedInShowTable = true;
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
							speed.setY(0);
							speed.setX(0);
						}
					}
				}
				if (activePlayer == 2) {
					if (coord.getY() > coord.stopPointY) {
						if (speed.getY() != 0) {
							isStoppedInShowTable = true;
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						if (speed.getY() != 0)
							speed.setY(0);
						if (speed.getX() != 0)
							speed.setX(0);
					}
				}
				if (activePlayer == 3) {
					// Example on an 800-wide panel: seat 3's discard from x=712 to the pile at
					// x=304 moves at (304-712)/10 = -40. After 10 steps x = 312, and after 11
					// steps x = 272, which is below 304, so it snaps to 304.
					if (coord.getX() < coord.stopPointX) {
						if (speed.getX() != 0) {
							isStoppedInShowTable = true;
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						if (speed.getY() != 0)
							speed.setY(0);
						if (speed.getX() != 0)
							speed.setX(0);
					}
				}
			}
			// Cards drawn into the user's hand travel downward and stop once they pass their
			// slot's y.
			for (Graphic graphic : players[0].CardList) {

				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());
				if (coord.getY() > coord.stopPointY) {
					if (speed.getY() != 0) {
						coord.setX(coord.stopPointX);
						coord.setY(coord.stopPointY);
					}
					speed.setY(0);
					speed.setX(0);
				}
			}
			for (Graphic graphic : players[1].CardList) {

				Graphic.Coordinates coord = graphic.getCoordinates();
				Graphic.Speed speed = graphic.getSpeed();
				coord.setX(coord.getX() + speed.getX());
				coord.setY(coord.getY() + speed.getY());
				if (s.numberOfPlayers == 4) {
					int Xborder = (Singletone.screenWidthPanel * 5) / 100;
					if (coord.getX() < Xborder) {
						if (speed.getX() != 0) {
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						speed.setY(0);
						speed.setX(0);
					}
				}
				else
				{
					if (coord.getY() < coord.stopPointY) {
						if (speed.getY() != 0) {
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						speed.setY(0);
						speed.setX(0);
					}
					
				}
			}
			if (s.numberOfPlayers == 4) {
				for (Graphic graphic : players[2].CardList) {

					Graphic.Coordinates coord = graphic.getCoordinates();
					Graphic.Speed speed = graphic.getSpeed();
					coord.setX(coord.getX() + speed.getX());
					coord.setY(coord.getY() + speed.getY());
					// Seat 2's cards stop once they rise past 12% of the height, then snap to the
					// slot.
					int Yborder = (Singletone.screenHeightPanel * 12) / 100;
					if (coord.getY() < Yborder) {
						if (speed.getY() != 0) {
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						speed.setY(0);
						speed.setX(0);
					}
				}
				for (Graphic graphic : players[3].CardList) {

					Graphic.Coordinates coord = graphic.getCoordinates();
					Graphic.Speed speed = graphic.getSpeed();
					coord.setX(coord.getX() + speed.getX());
					coord.setY(coord.getY() + speed.getY());
					int Xborder = Singletone.screenWidthPanel
							- pointerToBlueSmallCardVertical.getBitmap()
									.getWidth()
							- (Singletone.screenWidthPanel * 4) / 100;
					if (coord.getX() > Xborder) {
						if (speed.getX() != 0) {
							coord.setX(coord.stopPointX);
							coord.setY(coord.stopPointY);
						}
						speed.setY(0);
						speed.setX(0);
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started only once. The constructor's thread is not yet alive either, so
		// it is also replaced, and a fresh, never-started CardThread is started each time the
		// surface is created.
		if (_thread.isAlive() == false)
			_thread = new CardThread(this);
		_thread.setRunning(true);
		_thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Asks the drawing thread to stop, then joins it, retrying after every interrupt until it
		// has really ended.
		boolean retry = true;
		_thread.setRunning(false);
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		Log.i("thread", "Thread terminated...");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isFinished = true; // the turn thread ends with the Activity
	}

	/**
	 * Builds the 52-card deck: 2 to 10 in each of four shapes, the three picture cards counting
	 * 10, and the a cards counting 11. Positions start at 0 and are set when dealt.
	 */
	private void fillCards() {
		addToCardList(2, "lev", "zz2l", 0, 0);
		addToCardList(2, "ale", "zz2a", 0, 0);
		addToCardList(2, "tiltan", "zz2t", 0, 0);
		addToCardList(2, "yaalom", "zz2y", 0, 0);
		addToCardList(3, "lev", "zz3l", 0, 0);
		addToCardList(3, "ale", "zz3a", 0, 0);
		addToCardList(3, "tiltan", "zz3t", 0, 0);
		addToCardList(3, "yaalom", "zz3y", 0, 0);
		addToCardList(4, "lev", "zz4l", 0, 0);
		addToCardList(4, "ale", "zz4a", 0, 0);
		addToCardList(4, "tiltan", "zz4t", 0, 0);
		addToCardList(4, "yaalom", "zz4y", 0, 0);
		addToCardList(5, "lev", "zz5l", 0, 0);
		addToCardList(5, "ale", "zz5a", 0, 0);
		addToCardList(5, "tiltan", "zz5t", 0, 0);
		addToCardList(5, "yaalom", "zz5y", 0, 0);
		addToCardList(6, "lev", "zz6l", 0, 0);
		addToCardList(6, "ale", "zz6a", 0, 0);
		addToCardList(6, "tiltan", "zz6t", 0, 0);
		addToCardList(6, "yaalom", "zz6y", 0, 0);
		addToCardList(7, "lev", "zz7l", 0, 0);
		addToCardList(7, "ale", "zz7a", 0, 0);
		addToCardList(7, "tiltan", "zz7t", 0, 0);
		addToCardList(7, "yaalom", "zz7y", 0, 0);
		addToCardList(8, "lev", "zz8l", 0, 0);
		addToCardList(8, "ale", "zz8a", 0, 0);
		addToCardList(8, "tiltan", "zz8t", 0, 0);
		addToCardList(8, "yaalom", "zz8y", 0, 0);
		addToCardList(9, "lev", "zz9l", 0, 0);
		addToCardList(9, "ale", "zz9a", 0, 0);
		addToCardList(9, "tiltan", "zz9t", 0, 0);
		addToCardList(9, "yaalom", "zz9y", 0, 0);
		addToCardList(10, "lev", "zz10l", 0, 0);
		addToCardList(10, "ale", "zz10a", 0, 0);
		addToCardList(10, "tiltan", "zz10t", 0, 0);
		addToCardList(10, "yaalom", "zz10y", 0, 0);
		addToCardList(10, "lev", "zzjl", 0, 0);
		addToCardList(10, "ale", "zzja", 0, 0);
		addToCardList(10, "tiltan", "zzjt", 0, 0);
		addToCardList(10, "yaalom", "zzjy", 0, 0);
		addToCardList(10, "lev", "zzql", 0, 0);
		addToCardList(10, "ale", "zzqa", 0, 0);
		addToCardList(10, "tiltan", "zzqt", 0, 0);
		addToCardList(10, "yaalom", "zzqy", 0, 0);
		addToCardList(10, "lev", "zzkl", 0, 0);
		addToCardList(10, "ale", "zzka", 0, 0);
		addToCardList(10, "tiltan", "zzkt", 0, 0);
		addToCardList(10, "yaalom", "zzky", 0, 0);
		addToCardList(11, "lev", "zzal", 0, 0);
		addToCardList(11, "ale", "zzaa", 0, 0);
		addToCardList(11, "tiltan", "zzat", 0, 0);
		addToCardList(11, "yaalom", "zzay", 0, 0);
	}

	private void addToCardList(int Number, String shape, String picName, int x,
			int y) {
		// Each picName must also be cached by fillBitmapCache, or the card gets a null bitmap.
		int resID = getResources().getIdentifier(picName, "drawable",
				s.packageName);
		Graphic card1 = new Graphic(_bitmapCache.get(resID), Number, shape,
				picName, x, y);
		cardList.add(card1);
	}

	/**
	 * Fisher-Yates shuffle that swaps the contents of the two Graphic objects (value, shape,
	 * picName, position, bitmap) rather than their places in the list. saved is a new Graphic
	 * built from slot temp's old values, and the bitmaps are looked up again from the cache by
	 * picName.
	 */
	private void shuffleArray(ArrayList<Graphic> myList) {
		Random r = new Random();
		for (int i = myList.size() - 1; i > 0; i--) {
			int temp = r.nextInt(i + 1);
			int resID = getResources().getIdentifier(
					myList.get(temp).getPicName(), "drawable", s.packageName);
			Graphic saved = new Graphic(_bitmapCache.get(resID), myList.get(
					temp).getCardNumber(), myList.get(temp).getShape(), myList
					.get(temp).getPicName(), myList.get(temp).getCoordinates()
					.getX(), myList.get(temp).getCoordinates().getY());
			myList.get(temp).setCardNumber(myList.get(i).getCardNumber());
			myList.get(temp).setPicName(myList.get(i).getPicName());
			myList.get(temp).getCoordinates()
					.setX(myList.get(i).getCoordinates().getX());
			myList.get(temp).getCoordinates()
					.setY(myList.get(i).getCoordinates().getY());
			myList.get(temp).setShape(myList.get(i).getShape());
			resID = getResources().getIdentifier(myList.get(i).getPicName(),
					"drawable", s.packageName);
			myList.get(temp).setBitmap(_bitmapCache.get(resID));
			myList.get(i).setCardNumber(saved.getCardNumber());
			myList.get(i).setPicName(saved.getPicName());
			myList.get(i).getCoordinates().setX(saved.getCoordinates().getX());
			myList.get(i).getCoordinates().setY(saved.getCoordinates().getY());
			myList.get(i).setShape(saved.getShape());
			myList.get(i).setBitmap(saved.getBitmap());
		}
	}

	/**
	 * Decodes every image once and scales it to a fixed fraction of the panel, so the whole layout
	 * follows the screen size. Card faces and backs are 22% of the height by 12% of the width; on
	 * an 800x480 panel that is 105 by 96.
	 */
	private void fillBitmapCache() {
		int txt_height = (Singletone.screenHeightPanel * 20) / 100;
		int txt_width = (Singletone.screenWidthPanel * 24) / 100;
		_bitmapCache.put(R.drawable.txt_lose,
				handleChangeSize(R.drawable.txt_lose, txt_height, txt_width));
		_bitmapCache.put(R.drawable.txt_win,
				handleChangeSize(R.drawable.txt_win, txt_height, txt_width));
		_bitmapCache.put(R.drawable.btn_done, handleChangeSize(
				R.drawable.btn_done,
				(Singletone.screenHeightPanel * 22) / 100,
				(Singletone.screenWidthPanel * 23) / 100));
		_bitmapCache.put(R.drawable.btn_done_press, handleChangeSize(
				R.drawable.btn_done_press,
				(Singletone.screenHeightPanel * 22) / 100,
				(Singletone.screenWidthPanel * 23) / 100));
		_bitmapCache.put(R.drawable.btn_done_small, handleChangeSize(
				R.drawable.btn_done_small,
				(Singletone.screenHeightPanel * 11) / 100,
				(Singletone.screenWidthPanel * 11) / 100));
		_bitmapCache.put(R.drawable.btn_done_press_small, handleChangeSize(
				R.drawable.btn_done_press_small,
				(Singletone.screenHeightPanel * 11) / 100,
				(Singletone.screenWidthPanel * 11) / 100));
		_bitmapCache.put(R.drawable.label_blue, handleChangeSize(
				R.drawable.label_blue,
				(Singletone.screenHeightPanel * 4) / 100,
				(Singletone.screenWidthPanel * 13) / 100));
		// Avatars and the turn glow share one size, 18% of the height by 15% of the width, so the
		// glow lines up exactly behind the avatar.
		int playerWidth = ((Singletone.screenWidthPanel * 15) / 100);
		int playerHeight = ((Singletone.screenHeightPanel * 18) / 100);
		_bitmapCache.put(R.drawable.playeradams, handleChangeSize(
				R.drawable.playeradams, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerbrook, handleChangeSize(
				R.drawable.playerbrook, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerclark, handleChangeSize(
				R.drawable.playerclark, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playeremma, handleChangeSize(
				R.drawable.playeremma, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerevans, handleChangeSize(
				R.drawable.playerevans, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerjones, handleChangeSize(
				R.drawable.playerjones, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerlinda, handleChangeSize(
				R.drawable.playerlinda, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerlopez, handleChangeSize(
				R.drawable.playerlopez, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playersmith, handleChangeSize(
				R.drawable.playersmith, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerthomas, handleChangeSize(
				R.drawable.playerthomas, playerHeight, playerWidth));
		_bitmapCache.put(R.drawable.playerglow, handleChangeSize(
				R.drawable.playerglow, playerHeight, playerWidth));
		int height = (Singletone.screenHeightPanel * 22) / 100;
		int width = (Singletone.screenWidthPanel * 12) / 100;
		buttonHeight = (Singletone.screenHeightPanel * 15) / 100;
		buttonWidth = (Singletone.screenWidthPanel * 12) / 100;
		int labelWidth = (Singletone.screenWidthPanel * 20) / 100;
		int labelHeight = (Singletone.screenHeightPanel * 13) / 100;
		_bitmapCache.put(R.drawable.btn_continue, handleChangeSize(
				R.drawable.btn_continue, buttonHeight, buttonWidth));
		int spareHeight = (Singletone.screenHeightPanel * 9) / 100;
		int spareWidth = (Singletone.screenWidthPanel * 23) / 100;
		// The background is scaled to the full panel and painted first at (0,0) in onDraw.
		_bitmapCache.put(R.drawable.wood, handleChangeSize(R.drawable.wood,
				Singletone.screenHeightPanel, Singletone.screenWidthPanel));
		_bitmapCache.put(R.drawable.label, handleChangeSize(R.drawable.label,
				labelHeight, labelWidth));
		_bitmapCache.put(R.drawable.btn_continue, handleChangeSize(
				R.drawable.btn_continue, buttonHeight, buttonWidth));
		_bitmapCache.put(R.drawable.zzbackblue, handleChangeSize(
				R.drawable.zzbackblue, height, width));
		// Small cards are 15% of the height by 8% of the width, 72 by 64 on an 800x480 panel. They
		// are used for opponents at a 4-seat table, both as backs and as the revealed "small"
		// faces.
		int smallCardHeight = (Singletone.screenHeightPanel * 15) / 100;
		int smallCardWidth = (Singletone.screenWidthPanel * 8) / 100;
		_bitmapCache.put(R.drawable.zzbackbluesmall, handleChangeSize(
				R.drawable.zzbackbluesmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzshapeale, handleChangeSize(
				R.drawable.zzshapeale, height, width));
		_bitmapCache.put(R.drawable.zzshapeyaalom, handleChangeSize(
				R.drawable.zzshapeyaalom, height, width));
		_bitmapCache.put(R.drawable.zzshapetiltan, handleChangeSize(
				R.drawable.zzshapetiltan, height, width));
		_bitmapCache.put(R.drawable.zzshapelev, handleChangeSize(
				R.drawable.zzshapelev, height, width));
		_bitmapCache.put(R.drawable.zzcardglow,
				handleChangeSize(R.drawable.zzcardglow, height, width));
		_bitmapCache.put(R.drawable.zzal,
				handleChangeSize(R.drawable.zzal, height, width));
		_bitmapCache.put(R.drawable.zzaa,
				handleChangeSize(R.drawable.zzaa, height, width));
		_bitmapCache.put(R.drawable.zzat,
				handleChangeSize(R.drawable.zzat, height, width));
		_bitmapCache.put(R.drawable.zzay,
				handleChangeSize(R.drawable.zzay, height, width));
		_bitmapCache.put(R.drawable.zz2l,
				handleChangeSize(R.drawable.zz2l, height, width));
		_bitmapCache.put(R.drawable.zz2a,
				handleChangeSize(R.drawable.zz2a, height, width));
		_bitmapCache.put(R.drawable.zz2t,
				handleChangeSize(R.drawable.zz2t, height, width));
		_bitmapCache.put(R.drawable.zz2y,
				handleChangeSize(R.drawable.zz2y, height, width));
		_bitmapCache.put(R.drawable.zz3l,
				handleChangeSize(R.drawable.zz3l, height, width));
		_bitmapCache.put(R.drawable.zz3a,
				handleChangeSize(R.drawable.zz3a, height, width));
		_bitmapCache.put(R.drawable.zz3t,
				handleChangeSize(R.drawable.zz3t, height, width));
		_bitmapCache.put(R.drawable.zz3y,
				handleChangeSize(R.drawable.zz3y, height, width));
		_bitmapCache.put(R.drawable.zz4l,
				handleChangeSize(R.drawable.zz4l, height, width));
		_bitmapCache.put(R.drawable.zz4a,
				handleChangeSize(R.drawable.zz4a, height, width));
		_bitmapCache.put(R.drawable.zz4t,
				handleChangeSize(R.drawable.zz4t, height, width));
		_bitmapCache.put(R.drawable.zz4y,
				handleChangeSize(R.drawable.zz4y, height, width));
		_bitmapCache.put(R.drawable.zz5l,
				handleChangeSize(R.drawable.zz5l, height, width));
		_bitmapCache.put(R.drawable.zz5a,
				handleChangeSize(R.drawable.zz5a, height, width));
		_bitmapCache.put(R.drawable.zz5t,
				handleChangeSize(R.drawable.zz5t, height, width));
		_bitmapCache.put(R.drawable.zz5y,
				handleChangeSize(R.drawable.zz5y, height, width));
		_bitmapCache.put(R.drawable.zz6l,
				handleChangeSize(R.drawable.zz6l, height, width));
		_bitmapCache.put(R.drawable.zz6a,
				handleChangeSize(R.drawable.zz6a, height, width));
		_bitmapCache.put(R.drawable.zz6t,
				handleChangeSize(R.drawable.zz6t, height, width));
		_bitmapCache.put(R.drawable.zz6y,
				handleChangeSize(R.drawable.zz6y, height, width));
		_bitmapCache.put(R.drawable.zz7l,
				handleChangeSize(R.drawable.zz7l, height, width));
		_bitmapCache.put(R.drawable.zz7a,
				handleChangeSize(R.drawable.zz7a, height, width));
		_bitmapCache.put(R.drawable.zz7t,
				handleChangeSize(R.drawable.zz7t, height, width));
		_bitmapCache.put(R.drawable.zz7y,
				handleChangeSize(R.drawable.zz7y, height, width));
		_bitmapCache.put(R.drawable.zz8l,
				handleChangeSize(R.drawable.zz8l, height, width));
		_bitmapCache.put(R.drawable.zz8a,
				handleChangeSize(R.drawable.zz8a, height, width));
		_bitmapCache.put(R.drawable.zz8t,
				handleChangeSize(R.drawable.zz8t, height, width));
		_bitmapCache.put(R.drawable.zz8y,
				handleChangeSize(R.drawable.zz8y, height, width));
		_bitmapCache.put(R.drawable.zz9l,
				handleChangeSize(R.drawable.zz9l, height, width));
		_bitmapCache.put(R.drawable.zz9a,
				handleChangeSize(R.drawable.zz9a, height, width));
		_bitmapCache.put(R.drawable.zz9t,
				handleChangeSize(R.drawable.zz9t, height, width));
		_bitmapCache.put(R.drawable.zz9y,
				handleChangeSize(R.drawable.zz9y, height, width));
		_bitmapCache.put(R.drawable.zz10l,
				handleChangeSize(R.drawable.zz10l, height, width));
		_bitmapCache.put(R.drawable.zz10a,
				handleChangeSize(R.drawable.zz10a, height, width));
		_bitmapCache.put(R.drawable.zz10t,
				handleChangeSize(R.drawable.zz10t, height, width));
		_bitmapCache.put(R.drawable.zz10y,
				handleChangeSize(R.drawable.zz10y, height, width));
		_bitmapCache.put(R.drawable.zzjl,
				handleChangeSize(R.drawable.zzjl, height, width));
		_bitmapCache.put(R.drawable.zzja,
				handleChangeSize(R.drawable.zzja, height, width));
		_bitmapCache.put(R.drawable.zzjt,
				handleChangeSize(R.drawable.zzjt, height, width));
		_bitmapCache.put(R.drawable.zzjy,
				handleChangeSize(R.drawable.zzjy, height, width));
		_bitmapCache.put(R.drawable.zzql,
				handleChangeSize(R.drawable.zzql, height, width));
		_bitmapCache.put(R.drawable.zzqa,
				handleChangeSize(R.drawable.zzqa, height, width));
		_bitmapCache.put(R.drawable.zzqt,
				handleChangeSize(R.drawable.zzqt, height, width));
		_bitmapCache.put(R.drawable.zzqy,
				handleChangeSize(R.drawable.zzqy, height, width));
		_bitmapCache.put(R.drawable.zzkl,
				handleChangeSize(R.drawable.zzkl, height, width));
		_bitmapCache.put(R.drawable.zzka,
				handleChangeSize(R.drawable.zzka, height, width));
		_bitmapCache.put(R.drawable.zzkt,
				handleChangeSize(R.drawable.zzkt, height, width));
		_bitmapCache.put(R.drawable.zzky,
				handleChangeSize(R.drawable.zzky, height, width));
		_bitmapCache.put(R.drawable.zzalsmall, handleChangeSize(
				R.drawable.zzalsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzaasmall, handleChangeSize(
				R.drawable.zzaasmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzatsmall, handleChangeSize(
				R.drawable.zzatsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzaysmall, handleChangeSize(
				R.drawable.zzaysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz2lsmall, handleChangeSize(
				R.drawable.zz2lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz2asmall, handleChangeSize(
				R.drawable.zz2asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz2tsmall, handleChangeSize(
				R.drawable.zz2tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz2ysmall, handleChangeSize(
				R.drawable.zz2ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz3lsmall, handleChangeSize(
				R.drawable.zz3lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz3asmall, handleChangeSize(
				R.drawable.zz3asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz3tsmall, handleChangeSize(
				R.drawable.zz3tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz3ysmall, handleChangeSize(
				R.drawable.zz3ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz4lsmall, handleChangeSize(
				R.drawable.zz4lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz4asmall, handleChangeSize(
				R.drawable.zz4asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz4tsmall, handleChangeSize(
				R.drawable.zz4tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz4ysmall, handleChangeSize(
				R.drawable.zz4ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz5lsmall, handleChangeSize(
				R.drawable.zz5lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz5asmall, handleChangeSize(
				R.drawable.zz5asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz5tsmall, handleChangeSize(
				R.drawable.zz5tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz5ysmall, handleChangeSize(
				R.drawable.zz5ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz6lsmall, handleChangeSize(
				R.drawable.zz6lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz6asmall, handleChangeSize(
				R.drawable.zz6asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz6tsmall, handleChangeSize(
				R.drawable.zz6tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz6ysmall, handleChangeSize(
				R.drawable.zz6ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz7lsmall, handleChangeSize(
				R.drawable.zz7lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz7asmall, handleChangeSize(
				R.drawable.zz7asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz7tsmall, handleChangeSize(
				R.drawable.zz7tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz7ysmall, handleChangeSize(
				R.drawable.zz7ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz8lsmall, handleChangeSize(
				R.drawable.zz8lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz8asmall, handleChangeSize(
				R.drawable.zz8asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz8tsmall, handleChangeSize(
				R.drawable.zz8tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz8ysmall, handleChangeSize(
				R.drawable.zz8ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz9lsmall, handleChangeSize(
				R.drawable.zz9lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz9asmall, handleChangeSize(
				R.drawable.zz9asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz9tsmall, handleChangeSize(
				R.drawable.zz9tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz9ysmall, handleChangeSize(
				R.drawable.zz9ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz10lsmall, handleChangeSize(
				R.drawable.zz10lsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz10asmall, handleChangeSize(
				R.drawable.zz10asmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz10tsmall, handleChangeSize(
				R.drawable.zz10tsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zz10ysmall, handleChangeSize(
				R.drawable.zz10ysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzjlsmall, handleChangeSize(
				R.drawable.zzjlsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzjasmall, handleChangeSize(
				R.drawable.zzjasmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzjtsmall, handleChangeSize(
				R.drawable.zzjtsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzjysmall, handleChangeSize(
				R.drawable.zzjysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzqlsmall, handleChangeSize(
				R.drawable.zzqlsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzqasmall, handleChangeSize(
				R.drawable.zzqasmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzqtsmall, handleChangeSize(
				R.drawable.zzqtsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzqysmall, handleChangeSize(
				R.drawable.zzqysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzklsmall, handleChangeSize(
				R.drawable.zzklsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzkasmall, handleChangeSize(
				R.drawable.zzkasmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzktsmall, handleChangeSize(
				R.drawable.zzktsmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzkysmall, handleChangeSize(
				R.drawable.zzkysmall, smallCardHeight, smallCardWidth));
		_bitmapCache.put(R.drawable.zzcardglow,
				handleChangeSize(R.drawable.zzcardglow, height, width));
		// The shadow has the normal card size, because it sits at the face-up pile's anchor under
		// every card there.
		_bitmapCache.put(R.drawable.zzshadow,
				handleChangeSize(R.drawable.zzshadow, height, width));
	}

	/**
	 * Arguments are height then width, the reverse of the usual order, and the same order is
	 * passed on to getResizedBitmap.
	 */
	private Bitmap handleChangeSize(int resID, int height, int width) {
		Bitmap decoded = BitmapFactory.decodeResource(getResources(), resID);
		return getResizedBitmap(decoded, height, width);
	}

	/**
	 * Scales each axis on its own to hit the exact target, so the aspect ratio is not kept, and
	 * filtering is off. Example: a 200x300 source resized to 96 wide by 105 high uses factors 0.48
	 * and 0.35.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	public Bitmap getRotatedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Searches the user's hand from last to first, because later cards are painted on top, and
	 * returns the topmost card under the point, or null. Its edges are inclusive, unlike the
	 * strict button tests in onTouchEvent.
	 */
	private Graphic getGraphic(float x, float y) {
		for (int i = players[0].CardList.size() - 1; i >= 0; i--) {
			int width = players[0].CardList.get(i).getBitmap().getWidth();
			int height = players[0].CardList.get(i).getBitmap().getHeight();
			int firstXRangeStart = players[0].CardList.get(i).getCoordinates()
					.getX();
			int firstXRangeEnd = firstXRangeStart + width;
			int firstYRangeStart = players[0].CardList.get(i).getCoordinates()
					.getY();
			int firstYRangeEnd = firstYRangeStart + height;
			if ((x >= firstXRangeStart) && (x <= firstXRangeEnd)
					&& (y >= firstYRangeStart) && (y <= firstYRangeEnd)) {
				return players[0].CardList.get(i);
			}
		}
		return null;
	}

	/**
	 * Uses the first card's size for both rectangles, and reports a hit when either vertical edge
	 * of the second lies in the first's x span and either horizontal edge lies in its y span.
	 * Example: 96x105 cards at (300,200) and (304,217): 304 is in [300,396] and 217 is in
	 * [200,305], so it returns true.
	 */
	private boolean checkCollision(Graphic first, Graphic second) {
		boolean retValue = false;
		int width = first.getBitmap().getWidth();
		int height = first.getBitmap().getHeight();
		int firstXRangeStart = first.getCoordinates().getX();
		int firstXRangeEnd = firstXRangeStart + width;
		int firstYRangeStart = first.getCoordinates().getY();
		int firstYRangeEnd = firstYRangeStart + height;
		int secondXRangeStart = second.getCoordinates().getX();
		int secondXRangeEnd = secondXRangeStart + width;
		int secondYRangeStart = second.getCoordinates().getY();
		int secondYRangeEnd = secondYRangeStart + height;

		if (((secondXRangeStart >= firstXRangeStart && secondXRangeStart <= firstXRangeEnd) || (secondXRangeEnd >= firstXRangeStart && secondXRangeEnd <= firstXRangeEnd))
				&& ((secondYRangeStart >= firstYRangeStart && secondYRangeStart <= firstYRangeEnd) || (secondYRangeEnd >= firstYRangeStart && secondYRangeEnd <= firstYRangeEnd))) {
			retValue = true;
		}
		return retValue;
	}
	private boolean checkPartlyCollision(Graphic first, Graphic second) {
		boolean retValue = false;
		int width = first.getBitmap().getWidth();
		int height = first.getBitmap().getHeight();
		int firstXRangeStart = first.getCoordinates().getX();
		int firstXRangeEnd = firstXRangeStart + width;
		int firstYRangeStart = first.getCoordinates().getY();
		int firstYRangeEnd = firstYRangeStart + height;
		int secondXRangeStart = second.getCoordinates().getX();
		int secondXRangeEnd = secondXRangeStart + Singletone.screenWidthPanel/12;
		int secondYRangeStart = second.getCoordinates().getY();
		int secondYRangeEnd = secondYRangeStart + height;

		if (((secondXRangeStart >= firstXRangeStart && secondXRangeStart <= firstXRangeEnd) || (secondXRangeEnd >= firstXRangeStart && secondXRangeEnd <= firstXRangeEnd))
				&& ((secondYRangeStart >= firstYRangeStart && secondYRangeStart <= firstYRangeEnd) || (secondYRangeEnd >= firstYRangeStart && secondYRangeEnd <= firstYRangeEnd))) {
			retValue = true;
		}
		return retValue;
	}
	
}
