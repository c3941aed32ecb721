/*
 * Runs the game screen. An absolute layout holds the background, the guy, a full-screen paint view
 * and a single button. The button's label id in _currentBtnStringId also serves as the mode:
 * camera, then write name, then pin, then clean. In clean mode each finger press places a needle,
 * and onTouchEvent keeps it only if the guy reports a hit, growing the blood with every kept
 * needle until 30 end the game. The photo from CameraPage comes back through onActivityResult and
 * the static CameraPage._imgArray, and becomes the guy's head.
 */
package ralretec.hitSmallGuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class Game extends Activity {
	private AbsoluteLayout _layout = null;
	private SmallGuy _guy = null;
	private PaintView _paintView = null;
	private Needle _needle = null;
	/**
	 * Stays true until the first pin touch, which discards the preloaded needle and creates the
	 * blood.
	 */
	private boolean _firstTouch = true;
	private Button _switchButton = null;
	/**
	 * Label id of the button; the click and touch handlers both test it to decide what mode the
	 * game is in.
	 */
	private int _currentBtnStringId = 0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _layout = new AbsoluteLayout(this);
        
        // Built while the layout is still empty, so this needle's view becomes the first child; it
        // is removed on the first pin touch without ever being kept.
        _needle = new Needle(this,_layout);
        
        ImageView bgImg = new ImageView(this);
        bgImg.setImageResource(R.drawable.background);
        LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        _layout.addView(bgImg, params);
        
        _guy = new SmallGuy(this,_layout);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(_layout);
     
        getWindowManager().getDefaultDisplay().getMetrics(_dm);       
        // The paint view is sized to the display in pixels, which getMetrics has just read into
        // _dm.
        _paintView = new PaintView(this,_dm.widthPixels,_dm.heightPixels);
        _layout.addView(_paintView,params);
        
        _switchButton = new Button(this);
        _currentBtnStringId = R.string.btn_camera;
        _switchButton.setText(_currentBtnStringId);
        _switchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A press while drawing is on always turns drawing off and enters pin mode
				// (btn_clean), whatever the label was before.
				if(_paintView.getEnable()){
					_paintView.setEnable(false);
					_currentBtnStringId = R.string.btn_clean;
					_switchButton.setText(_currentBtnStringId);
				}
				else {
					if(R.string.btn_camera == _currentBtnStringId){
						Toast.makeText(Game.this,"Enable camera",Toast.LENGTH_LONG).show();
						
						Intent intent = new Intent();
						intent.setClass(Game.this, CameraPage.class);
						
						// The label moves on right away, before CameraPage replies, so cancelling
						// the camera still leads to writing the name.
						Game.this.startActivityForResult(intent, REQUEST_CAMERA_PAGE);
						
						_currentBtnStringId = R.string.btn_BeginToWriteName;
						_switchButton.setText(_currentBtnStringId);
					}
					else if(R.string.btn_BeginToWriteName == _currentBtnStringId){
						_paintView.setEnable(true);
						_currentBtnStringId = R.string.btn_BeginToPin;
						_switchButton.setText(_currentBtnStringId);
					}
					else{
						// Any other label, in practice btn_clean, resets the round: the kept
						// needles are removed, the guy is reset and the drawing is cleared.
						Iterator<Needle> iter = _needleArray.iterator();
					    while(iter.hasNext())
					    	iter.next().Dispose();
					    _needleArray.clear();
					    _guy.reset();
					    // Blood exists only after the first pin touch, so a reset before then
					    // creates none.
					    if(_blood != null){
					    	_blood.Dispose();
					    	// A fresh Blood replaces the old one because Blood can only grow; x is
					    	// the screen centre minus half of its 100-pixel width, so a
					    	// 480-pixel-wide screen gives x=190.
					    	_blood = new Blood(Game.this,_layout,_dm.widthPixels/2-50,0);
					    }
					    _paintView.cleanUp();
					    _currentBtnStringId = R.string.btn_BeginToWriteName;
						_switchButton.setText(_currentBtnStringId);
					}
				}
			}
		});
        _layout.addView(_switchButton);
    }
    @Override 
    public boolean onTouchEvent(MotionEvent event){
    	 if ( R.string.btn_clean == _currentBtnStringId )
    	 {
    		 // Only ACTION_DOWN counts, so one press places at most one needle, and once 30
    		 // needles are kept further touches are ignored.
    		 if( event.getAction() == MotionEvent.ACTION_DOWN && _needleArray.size() < 30){
    			 if(_firstTouch){
    				 _needle.setPosition((int)event.getX(),(int)event.getY());	 
    				 _needle.Dispose();
    				 _needle = null;
    				 _firstTouch = false;
    				 _blood = new Blood(this,_layout,_dm.widthPixels/2-50,0);
    			 }
    			 if(_needle == null)
    				 _needle = new Needle(Game.this,_layout);
    			 _needle.setPosition((int)event.getX(),(int)event.getY());
    			 // _guy.pain decides whether the needle counts; on a hit the needle is kept and
    			 // the blood grows, and on a miss its image is removed at once.
    			 if(_guy.pain(_needle)){
    				 _needleArray.add(_needle);
    				 _blood.moreBlooding();
    				 // With 29 needles kept, the next hit brings the count to 30, calls Die and
    				 // shows the game-over toast.
    				 if(_needleArray.size() >= 30)
    				 {
    					 Log.d("Game", "MAX Gameover trigger!"); 
    					 _guy.Die();
						 Toast.makeText(this, R.string.GAMEOVER,
								 Toast.LENGTH_LONG).show();
    				 }
    			 }
    			 else{
    				 _needle.Dispose();
    			 }
    			 // Cleared so that each touch creates its own needle; kept needles stay reachable
    			 // through _needleArray.
    			 _needle = null;
    		 }
    	 }
    	return super.onTouchEvent(event);
    }
    
    /**
     * Needles that hit, in order of placement; only the reset branch of the button clears this
     * list.
     */
    private ArrayList<Needle> _needleArray = new ArrayList<Needle>();
    private DisplayMetrics _dm = new DisplayMetrics();
    private Blood _blood = null;
    
    /**
     * Request code passed when starting CameraPage.
     */
    static final int REQUEST_CAMERA_PAGE = 0;
    
    //get_imageData from CameraPage
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	Bitmap imgBitmap = null;
    	
    	// Only a RESULT_OK reply to this activity's own request is used; a cancelled camera leaves
    	// the head unchanged.
    	if(requestCode == REQUEST_CAMERA_PAGE && resultCode == RESULT_OK){
    		if(CameraPage._imgArray != null && CameraPage._imgArray.length != 0 ){
    			imgBitmap = BitmapFactory.decodeByteArray(CameraPage._imgArray, 0, CameraPage._imgArray.length);

    			int width = imgBitmap.getWidth();
    			int height = imgBitmap.getHeight();
    			Matrix matrix = new Matrix();
    			// Rotating by 90 degrees swaps the sides, so a 640x480 photo becomes 480x640,
    			// matching the turned preview.
    			matrix.setRotate(90);
    			imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, width, height, matrix, true);
    			
    			ImageView photoIV = new ImageView(this);
        		photoIV.setImageBitmap(imgBitmap);
    			_guy.AssignNewHeadImage(photoIV);
    		}    		
    	}
    }
}
