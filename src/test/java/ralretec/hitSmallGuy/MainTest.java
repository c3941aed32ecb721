/*
 * Checks Main's manual pages and its skip button under Robolectric. Each test launches Main from
 * the package's launch intent, presses buttons, and reads the shown image by the resource id its
 * drawable was created from, together with the description text.
 */
package ralretec.hitSmallGuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private Main start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Also checks that the launch intent points at Main.
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	private static int imageOf(Main main) {
		// Compares resource ids rather than pixels: the id the ImageView's drawable was created
		// from.
		return shadowOf(((ImageView) main.findViewById(R.id.ivManual)).getDrawable()).getCreatedFromResId();
	}

	private static String textOf(Main main) {
		return ((TextView) main.findViewById(R.id.txtDescription)).getText().toString();
	}

	@Test
	public void startShowsTheFirstManualPage() {
		Main main = start();
		assertEquals(R.drawable.manual_0, imageOf(main));
		assertEquals(main.getString(R.string.description01), textOf(main));
		assertEquals(main.getString(R.string.btnNext), ((Button) main.findViewById(R.id.btnNext)).getText().toString());
		assertEquals(main.getString(R.string.btnIgnore), ((Button) main.findViewById(R.id.btnIgnore)).getText().toString());
	}

	@Test
	public void nextTurnsThePagesThenDisablesItself() {
		Main main = start();
		Button next = main.findViewById(R.id.btnNext);
		int[] images = {R.drawable.manual_1, R.drawable.manual_2, R.drawable.manual_3, R.drawable.manual_4};
		// manual_4 shows the same text as manual_3, description04.
		int[] texts = {R.string.description02, R.string.description03, R.string.description04, R.string.description04};
		for (int i = 0; i < images.length; i++) {
			next.performClick();
			assertEquals(images[i], imageOf(main));
			assertEquals(main.getString(texts[i]), textOf(main));
			// Next stays enabled through all four page turns.
			assertTrue(next.isEnabled());
		}
		// A fifth press disables next and leaves the last page, manual_4, on screen.
		next.performClick();
		assertFalse(next.isEnabled());
		assertEquals(R.drawable.manual_4, imageOf(main));
	}

	@Test
	public void skipOpensGameAndFinishesMain() {
		Main main = start();
		main.findViewById(R.id.btnIgnore).performClick();
		assertEquals(Game.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Skipping both starts Game and finishes Main.
		assertTrue(main.isFinishing());
	}
}
