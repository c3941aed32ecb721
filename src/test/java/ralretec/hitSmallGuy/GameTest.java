/*
 * Robolectric tests that drive Game the way a player reaches it: Main's skip button starts it, the
 * one button at the end of its layout steps through camera, painting and pinning, and touches go
 * through the activity's dispatch. Each test starts from the fresh activity built in start.
 * Results are read from the layout's children by index, their AbsoluteLayout positions, the button
 * label, toasts, and private fields read by reflection. CameraPage's static photo bytes are shared
 * across activities, so start clears them before every test.
 */
package ralretec.hitSmallGuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/** Game as Main's skip button starts it, on Robolectric's default 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private Game game;
	/**
	 * Root view of Game's content. Child order is asserted by index throughout, so a view added to
	 * Game shifts these checks.
	 */
	private ViewGroup layout;
	/**
	 * Last child of the layout when the test starts; its label shows which step comes next.
	 */
	private Button button;

	@Before
	public void start() {
		// Gives every MediaPlayer source a 300 ms duration and no preparation delay, so
		// Robolectric's shadow player accepts the game's sounds instead of rejecting sources it
		// has no info for.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btnIgnore).performClick();
		// Game is built from the intent Main actually started, so whatever Main puts in it reaches
		// Game.
		game = Robolectric.buildActivity(Game.class, shadowOf(main).getNextStartedActivity()).setup().get();
		layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		button = (Button) layout.getChildAt(layout.getChildCount() - 1);
		// Static field shared with CameraPage; resetting it keeps one test's photo out of the
		// next.
		CameraPage._imgArray = null;
	}

	private String label() {
		return button.getText().toString();
	}

	private void touch(int action, int x, int y) {
		// Sent through the activity rather than a single view so the touch is routed as on a
		// device; idling the main looper then runs whatever the handlers posted.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pin(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	/** Camera, then painting on, a stroke, and painting off: the button then offers clean. */
	private void writeNameThenPinState() {
		// First click opens the camera page, the second turns painting on, the stroke follows, and
		// the third turns painting off.
		button.performClick();
		button.performClick();
		touch(MotionEvent.ACTION_DOWN, 30, 300);
		touch(MotionEvent.ACTION_MOVE, 200, 350);
		button.performClick();
	}

	private PaintView paintView() {
		// Found by type rather than index; the test fails when the layout holds no PaintView.
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof PaintView)
				return (PaintView) layout.getChildAt(i);
		throw new AssertionError("no PaintView");
	}

	private int paintPixel(int x, int y) {
		PaintView view = paintView();
		// Renders the view into a new bitmap of its own size; a pixel with nothing drawn reads 0,
		// transparent black.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(x, y);
	}

	private static AbsoluteLayout.LayoutParams params(View view) {
		return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the owner's exact class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Takes Object so reflected fields pass straight in; a field that is not a MediaPlayer array
	 * throws ClassCastException.
	 */
	private static boolean anyStarted(Object players) {
		for (MediaPlayer player : (MediaPlayer[]) players)
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		return false;
	}

	@Test
	public void showsBackgroundScaledFigureAndCameraButton() {
		// Child 1 is the background image, created from R.drawable.background.
		assertEquals(R.drawable.background, shadowOf(((ImageView) layout.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// body, head, left hand, right hand, left leg, right leg: 480x800 places times 470/800
		int[][] expected = {{76, 132, 127, 313}, {59, 0, 161, 161}, {13, 161, 93, 99},
				{175, 161, 93, 99}, {-1, 353, 108, 116}, {175, 353, 108, 116}};
		for (int i = 0; i < expected.length; i++) {
			// The six figure parts follow at children 2 to 7; the left leg's x of -1 puts it one
			// pixel past the left edge.
			AbsoluteLayout.LayoutParams part = params(layout.getChildAt(2 + i));
			assertEquals(expected[i][0], part.x);
			assertEquals(expected[i][1], part.y);
			assertEquals(expected[i][2], part.width);
			assertEquals(expected[i][3], part.height);
		}
		assertEquals(game.getString(R.string.btn_camera), label());
	}

	private static void awaitPreview(CameraPage page) throws Exception {
		// Polls the private preview flag every 20 ms and fails after 10 s.
		for (long end = System.currentTimeMillis() + 10000; !(Boolean) field(page, "bIfPreview"); Thread.sleep(20))
			assertTrue("the preview never started", System.currentTimeMillis() < end);
	}

	/** A camera whose preview cannot start. */
	@Implements(Camera.class)
	public static class PreviewFailingCamera extends ShadowCamera {
		@Implementation
		protected void startPreview() {
			throw new RuntimeException("preview failed");
		}
	}

	@Test
	public void cameraButtonOpensCameraPageWhichReturnsOrCancels() throws Exception {
		// One click both shows a toast and starts CameraPage for result with request code 0, after
		// which the label moves on to writing the name.
		button.performClick();
		assertEquals("Enable camera", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(CameraPage.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		assertEquals(game.getString(R.string.btn_BeginToWriteName), label());

		// Three separate CameraPage instances, each built from the intent Game sent, check the
		// shutter, cancel and back.
		CameraPage page = Robolectric.buildActivity(CameraPage.class, started.intent).setup().get();
		awaitPreview(page);
		// myButton3 is pressed once the preview runs and finishes with RESULT_OK; myButton2 below
		// cancels without waiting for the preview.
		page.findViewById(R.id.myButton3).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		CameraPage cancelled = Robolectric.buildActivity(CameraPage.class, started.intent).setup().get();
		cancelled.findViewById(R.id.myButton2).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		ActivityController<CameraPage> back = Robolectric.buildActivity(CameraPage.class, started.intent).setup();
		awaitPreview(back.get());
		// Read before back and destroy, because the assertion checks that this same camera object
		// was released.
		Camera camera = (Camera) field(back.get(), "mCamera01");
		back.get().onBackPressed();
		back.pause().stop().destroy();
		assertTrue("back releases the camera", shadowOf(camera).isReleased());
	}

	@Test
	@Config(shadows = PreviewFailingCamera.class)
	public void cameraFailureShowsUnsupportedAndDisablesTheShutter() throws Exception {
		CameraPage page = Robolectric.buildActivity(CameraPage.class).setup().get();
		// Waits up to 5 s for a toast, idling the main looper each round so anything posted to it
		// can run.
		for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null; Thread.sleep(20)) {
			assertTrue("no toast", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(page.getString(R.string.UNSUPPORT_CAMERA), ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.myButton3).isEnabled());
	}

	@Test
	public void photoReplacesTheHeadUnderTheMask() {
		button.performClick();
		Intent camera = shadowOf(game).getNextStartedActivity();
		View head = layout.getChildAt(3);
		int children = layout.getChildCount();

		// Empty bytes decode to no bitmap, so this result leaves the head view and the child count
		// unchanged.
		CameraPage._imgArray = new byte[0];
		shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
		assertSame(head, layout.getChildAt(3));
		assertEquals(children, layout.getChildCount());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40x30 JPEG; Game shows it turned a quarter, so it comes back 30 wide and 40 tall.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		CameraPage._imgArray = jpeg.toByteArray();
		shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
		// The head view leaves the layout and the count grows by one: the photo sits at children -
		// 1 and the mask right after it.
		assertEquals(-1, layout.indexOfChild(head));
		assertEquals(children + 1, layout.getChildCount());
		ImageView photo = (ImageView) layout.getChildAt(children - 1);
		ImageView mask = (ImageView) layout.getChildAt(children);
		Bitmap turned = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
		assertEquals(R.drawable.headmask, shadowOf(mask.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fingerWritesTheNameWhilePaintingIsOn() {
		// (115, 325) lies on the stroke from (30, 300) to (200, 350): 85 along x is half of 170,
		// so y is 300 + 25.
		assertEquals(0, paintPixel(115, 325));
		button.performClick();
		button.performClick();
		assertEquals(game.getString(R.string.btn_BeginToPin), label());
		touch(MotionEvent.ACTION_DOWN, 30, 300);
		touch(MotionEvent.ACTION_MOVE, 200, 350);
		assertNotEquals(0, paintPixel(115, 325));
		// Turning painting off keeps the strokes on screen.
		button.performClick();
		assertEquals(game.getString(R.string.btn_clean), label());
		assertNotEquals(0, paintPixel(115, 325));
	}

	@Test
	public void pinsHitMissBleedAndKillAtThirty() throws Exception {
		// A pin before painting was turned off adds no needle.
		pin(140, 282);
		assertEquals("no pins before painting was turned off", 10, layout.getChildCount());
		writeNameThenPinState();
		Object guy = field(game, "_guy");

		// (310, 460) misses the figure: no needle stays, but blood appears at x 110, 100 wide.
		pin(310, 460);
		assertEquals("off the figure: the needle goes, the blood comes", 10, layout.getChildCount());
		View blood = layout.getChildAt(1);
		assertEquals(110, params(blood).x);
		assertEquals(100, params(blood).width);
		pin(210, 10);
		assertEquals("transparent corner of the head's box", 10, layout.getChildCount());
		assertFalse(anyStarted(field(guy, "_sounds")));

		// A hit adds a needle and widens the blood by 10 while moving it 5 left, keeping its
		// centre at 160: 105 + 110/2 = 110 + 100/2.
		pin(140, 282);
		assertEquals(11, layout.getChildCount());
		assertEquals(105, params(blood).x);
		assertEquals(110, params(blood).width);
		assertTrue(anyStarted(field(guy, "_sounds")));

		// Hits 2 to 29, so 29 in all, one short of the death.
		for (int i = 2; i < 30; i++)
			pin(140, 282);
		assertFalse(anyStarted(field(guy, "_dyingScreaming")));
		// The 30th hit brings the dying scream, the game-over toast, and 10 + 30 needles = 40
		// children.
		pin(140, 282);
		assertTrue(anyStarted(field(guy, "_dyingScreaming")));
		assertEquals(game.getString(R.string.GAMEOVER), ShadowToast.getTextOfLatestToast());
		assertEquals(40, layout.getChildCount());
		// After death a pin adds no needle, and the blood stays at 100 + 30 * 10 = 400.
		pin(140, 282);
		assertEquals(40, layout.getChildCount());
		assertEquals(400, params(blood).width);
	}

	@Test
	public void cleanPullsNeedlesUnpinsRestartsBloodAndWipes() {
		// The head's background animation; pinning the head stops it.
		AnimationDrawable headPain = (AnimationDrawable) layout.getChildAt(3).getBackground();
		writeNameThenPinState();
		// (139, 80) hits the head and (140, 282) the body: two needles, 12 children.
		pin(139, 80);
		pin(140, 282);
		assertFalse("a pinned head does not twitch", headPain.isRunning());
		assertEquals(12, layout.getChildCount());

		// Clean removes the needles, resets the blood to its first place and size, wipes the
		// strokes, and goes back to writing the name, not to the camera.
		button.performClick();
		assertEquals(game.getString(R.string.btn_BeginToWriteName), label());
		assertEquals(10, layout.getChildCount());
		View blood = layout.getChildAt(1);
		assertEquals(110, params(blood).x);
		assertEquals(100, params(blood).width);
		assertEquals(0, paintPixel(115, 325));

		// Write the name again and hit only the body; the head, no longer pinned, twitches again.
		button.performClick();
		button.performClick();
		pin(140, 282);
		assertTrue("unpinned, the head twitches again", headPain.isRunning());
	}
}
