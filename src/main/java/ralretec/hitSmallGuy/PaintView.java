package ralretec.hitSmallGuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Layer on which a finger writes the target's name. Strokes are drawn into a bitmap, so they stay
 * on screen after painting is turned off. While off it does not take touches, so they reach Game.
 */
public class PaintView extends View {
	private Bitmap _bitmap = null;
	private Canvas _canvas = null;
	private Paint _paint = null;
	private boolean _enable = false;
	private float _lastX = 0;
	private float _lastY = 0;
	
	public PaintView(Context context,int width,int height){
		super(context);
		_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		_canvas = new Canvas(_bitmap);
		_paint = new Paint();
		_paint.setColor(Color.BLACK);
		_paint.setStrokeWidth(6);
		_paint.setStrokeCap(Paint.Cap.ROUND);
		_paint.setAntiAlias(true);
	}
	
	boolean getEnable(){
		return _enable;
	}
	
	void setEnable(boolean enable){
		_enable = enable;
	}
	
	void cleanUp(){
		_bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawBitmap(_bitmap, 0, 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(!_enable)
			return false;
		// A down only marks where the stroke starts. Each move draws a line from the last point.
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			_canvas.drawLine(_lastX, _lastY, event.getX(), event.getY(), _paint);
			invalidate();
		}
		_lastX = event.getX();
		_lastY = event.getY();
		return true;
	}
}
