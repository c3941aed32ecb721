/*
 * Shows an animated needle image whose bottom-left corner sits on a touch point, and reports that
 * point back through getPinX and getPinY. All needles share a static image height. getHeight
 * returns 0 until the view is laid out, so each method that needs the height tries again to read
 * it while the cached value is still 0.
 */
package ralretec.hitSmallGuy;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class Needle {
	// image height shared by all needles, taken once the view has been measured
	private static int _height = 0;
	private ImageView _needleImg = null;
	private AnimationDrawable _needleAnim = null;
	private Activity _context = null;
	private AbsoluteLayout _layout = null;
	private AbsoluteLayout.LayoutParams _param = null;
	
	Needle(Activity context,AbsoluteLayout layout){
		_context = context;
		_layout = layout;
		_needleImg = new ImageView(_context);
		_needleImg.setBackgroundResource(R.anim.needle);
		_needleAnim = (AnimationDrawable) _needleImg.getBackground();
		_layout.addView(_needleImg);
		// The cast holds because a view added to an AbsoluteLayout without params gets
		// AbsoluteLayout params.
		_param = (AbsoluteLayout.LayoutParams) _needleImg.getLayoutParams();
		if(_height == 0)
			_height = _needleImg.getHeight();
	}
	
	void setPosition(int posX,int posY){
		Log.d("GIF","Height="+_needleImg.getHeight());
		if(_height == 0)
			_height = _needleImg.getHeight();
		_param.x = posX;
		// Lifting the image by its height puts its bottom at the touch: y=300 with height 80 gives
		// 220, and getPinY returns 300; while the height is still 0, the top sits at the touch
		// instead.
		_param.y = posY - _height;
		_needleImg.setLayoutParams(_param);
		// Stopping first makes every placement replay the animation from its first frame.
		_needleAnim.stop();
		_needleAnim.start();
	}
	
	int getPinX(){
		return _param.x;
	}
	
	int getPinY(){
		if(_height == 0)
			_height = _needleImg.getHeight();
		return _param.y + _height;
	}
	
	void setInvisible(){
		_needleImg.setVisibility(ImageView.INVISIBLE);
	}
	
	void Dispose(){
		_layout.removeView(_needleImg);
		_needleImg.destroyDrawingCache();
		// setPosition and getPinY read _needleImg, so they must not be called after Dispose.
		_needleImg = null;
	}
}
