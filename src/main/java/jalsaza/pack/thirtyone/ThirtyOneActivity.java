/*
 * Starts the game by recording the display size and package name in the shared Singletone and
 * loading the stored win and loss counts. It then asks for 2 or 4 players in a dialog that cannot
 * be cancelled. Only that choice installs a new Panel as the content view.
 */
package jalsaza.pack.thirtyone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class ThirtyOneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Singletone s = Singletone.getClientInstance();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Singletone.screenWidthPanel = metrics.widthPixels;
		Singletone.screenHeightPanel = metrics.heightPixels;
		Singletone.screenHeight = metrics.heightPixels;
		s.packageName = getPackageName();
		s.useSettings(getSharedPreferences("thirtyone", MODE_PRIVATE));
		new AlertDialog.Builder(this).setCancelable(false)
				.setItems(new String[] { "2 players", "4 players" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 means 2 players, and any other item means 4.
						s.numberOfPlayers = (which == 0) ? 2 : 4;
						setContentView(new Panel(ThirtyOneActivity.this));
					}
				}).show();
	}
}
