/*
 * Shows a dialog with no title, the given text and a button that only dismisses it. While building
 * it, the dialog asks InterstitialAds to prepare an ad for the given unit id and game count.
 */
package jalsaza.pack.thirtyone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jalsaza.pack.thirtyone.ads.InterstitialAds;

public class DialogNewGame extends Dialog {

	public DialogNewGame(Activity activity, String text, int gameCount, String unitId) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_new_game);
		((TextView) findViewById(R.id.text)).setText(text);
		findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		InterstitialAds.prepare(unitId, gameCount);
	}
}
