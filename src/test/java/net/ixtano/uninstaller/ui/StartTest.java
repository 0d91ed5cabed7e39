/*
 * Starts the launcher screen on a prepared device and visits each of the four pager tabs to
 * collect what it shows. It prints that text and renders the window to a PNG, then checks the
 * free-space label and every tab's contents.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: installs the sample apps, starts the launcher activity, prints what each tab shows and saves
 * target/screen.png. Run it with: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsTheAppTabsAndFreeSpace() throws Exception {
		SampleDevice.setUp();
		FragmentMain main = (FragmentMain) SampleDevice.start();

		StringBuilder screen = new StringBuilder();
		// Read before any tab switch; the final assertion only needs it to be non-empty.
		String free = ((TextView) main.findViewById(R.id.revdata_tv)).getText().toString();
		screen.append("free space: ").append(free).append('\n');
		String[] tabs = new String[4];
		for (int i = 0; i < 4; i++) {
			// Passing false switches without smooth scrolling, and settle() then runs pending work
			// so that currentPage() returns the newly selected page.
			main.pager.setCurrentItem(i, false);
			SampleDevice.settle();
			FragmentListBase page = main.currentPage();
			ListAdapter adapter = page.getListAdapter();
			StringBuilder rows = new StringBuilder();
			// Each getView call gets a null convertView, so a fresh row is inflated for every
			// position and its title is read.
			for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
				rows.append(" [").append(((TextView) adapter.getView(row, null, page.getListView())
						.findViewById(R.id.home_title)).getText()).append(']');
			}
			// A page without a list adapter is read from its three fixed entries instead; the
			// fourth tab yields its three bracketed labels this way.
			for (int entry : new int[] { R.id.deep_clean, R.id.migration, R.id.root_manager }) {
				if (adapter == null) {
					rows.append(" [").append(((TextView) page.getView().findViewById(entry)).getText()).append(']');
				}
			}
			tabs[i] = rows.toString();
			screen.append(main.pager.getAdapter().getPageTitle(i)).append(':').append(tabs[i]).append('\n');
		}
		main.pager.setCurrentItem(0, false);
		SampleDevice.settle();
		System.out.print(screen);
		save(main.getWindow().getDecorView(), "target/screen.png");

		assertFalse(free.isEmpty());
		assertEquals(" [记事本 1.2]", tabs[0]);
		assertEquals(" [时钟 2.0]", tabs[1]);
		// An empty string means the third tab had an adapter with no rows; with no adapter, the
		// fixed-entry loop would have looked up and appended the entries.
		assertEquals("", tabs[2]);
		assertEquals(" [深度清理] [SD卡安装包清理] [ROOT管理]", tabs[3]);
	}

	/**
	 * createBitmap rejects a zero width or height, so the decor view must already be laid out, and
	 * the target directory must exist for the stream to open.
	 */
	private static void save(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(bitmap.getWidth() > 0);
	}
}
