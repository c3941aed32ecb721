/*
 * Holds the pinned flag and layout params that body parts share, and leaves pain and setPin to
 * each subclass.
 */
package ralretec.hitSmallGuy;

import android.widget.AbsoluteLayout;

abstract class BodyBase implements IBodyPart {
	
	protected AbsoluteLayout.LayoutParams _params = null;
	protected boolean _pined = false;
	
	public void cancelPin() {
		_pined = false;
	}
	
	public boolean isPined() {
		return _pined;
	}
}
