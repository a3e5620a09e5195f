/*
 * Keeps exactly one fragment in the window's content area and swaps it only through show(), both
 * at first launch and from the menu. onOptionsItemSelected matches the ids that
 * onCreateOptionsMenu gave the items, so the two methods must list the same resources.
 */
package br.com.melmetra.tvcamara;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import br.com.melmetra.tvcamara.fragments.CanaisFragment;
import br.com.melmetra.tvcamara.fragments.OqueFragment;
import br.com.melmetra.tvcamara.fragments.ProgramacaoFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the channels first; the menu switches between channels, the institutional page and
 * today's schedule.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment already shown, so one is
		// added only on a fresh start; otherwise every rotation would reset the screen to the
		// channels.
		if(savedInstanceState == null)
			show(new CanaisFragment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's id is its title's string id.
		menu.add(Menu.NONE, R.string.canais, Menu.NONE, R.string.canais);
		menu.add(Menu.NONE, R.string.oque, Menu.NONE, R.string.oque);
		menu.add(Menu.NONE, R.string.programacao, Menu.NONE, R.string.programacao);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.string.canais)
			show(new CanaisFragment());
		else if(item.getItemId() == R.string.oque)
			show(new OqueFragment());
		else if(item.getItemId() == R.string.programacao)
			show(ProgramacaoFragment.newInstance(new SimpleDateFormat("d/M/yyyy").format(new Date())));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
