/*
 * Draws a blood image in an absolute layout and widens it each time the game calls moreBlooding,
 * until Dispose removes it.
 */
package ralretec.hitSmallGuy;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;

public class Blood {
	private Context _context = null;
	private AbsoluteLayout _layout = null;
	private ImageView _bloodImg = null;
	private LayoutParams _params = null;
	
	public Blood(Context aContext,AbsoluteLayout aLayout,int x,int y){
		_context = aContext;
		_layout = aLayout;
		_bloodImg =  new ImageView(_context);
		_bloodImg.setImageResource(R.drawable.blood1);
		_params = new LayoutParams(100,LayoutParams.FILL_PARENT,x,y);
		_bloodImg.setLayoutParams(_params);
		// Inserting at child index 1 draws the image over the first child only and under every
		// child that follows it.
		_layout.addView(_bloodImg,1);
	}
	
	void moreBlooding(){
		// Moving left by half the growth keeps the centre fixed: x=190 with width 100 becomes
		// x=185 with width 110, so the centre stays at 240.
		_params.x -= 5;
		_params.width += 10;
		_bloodImg.setLayoutParams(_params);
	}
	
	void Dispose(){
		_layout.removeView(_bloodImg);
		_bloodImg.destroyDrawingCache();
	}
}
