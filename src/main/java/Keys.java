/*
 * Key state shared by every screen: one bit per key (digits 0-9 -> bits 0-9, '#' 10, '*' 11, up 12,
 * down 13, left 14, right 15, left soft 16, right soft 17, fire 18); a mask asks for any of its keys.
 * setKey/clearKey run on the UI thread and latch presses and releases; update() runs once a frame on
 * the game thread and turns the latches into that frame's pressed and released sets, so a tap inside
 * one frame is not lost. Reading never clears. In menus (menu == true) a new press replaces the held
 * set, so at most one key is live there.
 */
import javax.microedition.lcdui.Canvas;

public final class Keys {
	static boolean focused;
	private static int down;
	private static int downLatch;
	private static int upLatch;
	private static int held;
	private static int pressedBits;
	private static int releasedBits;

	private static int bit(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			return 1 << (keyCode - Canvas.KEY_NUM0);
		switch (keyCode) {
		case Canvas.KEY_POUND: return 1 << 10;
		case Canvas.KEY_STAR: return 1 << 11;
		case -1: return 1 << 12;
		case -2: return 1 << 13;
		case -3: return 1 << 14;
		case -4: return 1 << 15;
		case -6: return 1 << 16;
		case -7: return 1 << 17;
		case -5: return 1 << 18;
		}
		return 0;
	}

	static synchronized void setKey(int keyCode, boolean menu) {
		int b = bit(keyCode);
		if (menu)
			down = 0;
		down |= b;
		downLatch |= b;
	}

	static synchronized void clearKey(int keyCode, boolean menu) {
		int b = bit(keyCode);
		down &= ~b;
		upLatch |= b;
	}

	static synchronized void update() {
		pressedBits = downLatch;
		releasedBits = upLatch;
		held = down;
		downLatch = 0;
		upLatch = 0;
	}

	static synchronized void reset() {
		down = downLatch = upLatch = held = pressedBits = releasedBits = 0;
	}

	static boolean pressed(int mask) {
		return (pressedBits & mask) != 0;
	}

	static boolean isHeld(int mask) {
		return (held & mask) != 0;
	}

	static boolean isReleased(int mask) {
		return (releasedBits & mask) != 0;
	}
}
