/*
 * Draws a figure from six image parts on an AbsoluteLayout, decides which part a pin lands on, and
 * answers with sounds and animations. The constructor first builds a coordinate transformer from a
 * 480x800 source frame to the display's pixel size. It then builds the six parts, each placing its
 * own view and keeping a bitmap for hit tests, and finally the sound players. pain(Needle) asks
 * the parts in array order to take the pin; the first whose box holds it at a nonzero bitmap pixel
 * is pinned and a random scream plays. Every other part then replays its animation unless it is
 * pinned, and Die(), reset() and AssignNewHeadImage act on the same parts and players.
 */
package ralretec.hitSmallGuy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.Date;
import java.util.Random;

/**
 * Holds the parts and sound players for one figure. The nested parts read the outer _context,
 * _layout and _lpTran, so those must be set before any part is built.
 */
public class SmallGuy {

	 /////Nested Begin
	/*
	 * Head
	 * @see ralretec.hitSmallGuy.BodyBase
	 */
	private class Head extends BodyBase{
		/**
		 * Animation taken from the head view's background; pain() replays it.
		 */
		private AnimationDrawable _headAnim = null; 
		/**
		 * Decoded from head1 and used only for hit tests, so the hit shape does not follow the
		 * animation frames or a view passed to replaceHeadImage.
		 */
		private Bitmap _bitmap = null;
		private ImageView _headImg = null;
		/**
		 * Overlay added by replaceHeadImage; it stays null until the first replacement, so the
		 * head built by the constructor has no mask.
		 */
		private ImageView _mask = null;
		/*
		 * Constructor
		 */
		private Head(){	
			// Runs inside the SmallGuy constructor, after _lpTran has been set.
			replaceHead(new ImageView(_context));

		}
		
		/**
		 * Swaps the head view, then rebuilds the mask. The mask is added after the head, so it
		 * draws on top of it.
		 */
		public void replaceHeadImage(ImageView iv){
			 replaceHead(iv);
			 
			 //Remove previous mask
			 _layout.removeView(_mask);
			 ImageView mask = new ImageView(_context);
		     mask.setImageResource(R.drawable.headmask);
		     // The mask sits 2 left and 1 down of the head in device pixels, in params of its own,
		     // so the head and its hit box stay where they are.
		     mask.setLayoutParams(new AbsoluteLayout.LayoutParams(
		    		 _params.width, _params.height, _params.x - 2, _params.y + 1));
		     _layout.addView(mask);
		     // Kept so the next replacement can remove this mask before adding a new one.
		     _mask = mask;
			 
		}
		
		/**
		 * This rebuilds _params from scratch. The new view goes on top of the views already added.
		 */
		private void replaceHead(ImageView iv){
			 //Remove previous imageview
			 _layout.removeView(_headImg);
			 
			 //Assign new imageview
			 _headImg = iv;			 

			 //Get Bitmap

			 _bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.head1);	 
			 
			 //Set Animations
			 _headImg.setBackgroundResource(R.anim.head);
			 // The cast throws ClassCastException at construction if the background is not an
			 // AnimationDrawable.
			 _headAnim = (AnimationDrawable) _headImg.getBackground();

			 //图片精灵
		     _params = new AbsoluteLayout.LayoutParams(
		    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
		    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
		    		   0, 0);
		     
		     //HEAD	WIDTH		
		     _params.width = CONST_HEAD_WIDTH;
		     //HEAD	HEIGHT		
		     _params.height = CONST_HEAD_WIDTH;
		     
		     // Position in the 480x800 source frame. The square 275 box spans x 102 to 377 and y 0
		     // to 275 before scaling.
		     _params.x=102;
		     _params.y=0;
		     // From here on _params holds display pixels. setPin compares pin coordinates against
		     // these transformed values, not the source ones.
		     _params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
		     _headImg.setLayoutParams(_params);
		     _layout.addView(_headImg);
		}
		
		/*
		 * IBodyPart
		 */
		public void pain(){		
			// A pinned part no longer reacts.
			if (!_pined){
				// stop() comes first so that start() replays from the first frame;
				// AnimationDrawable.start() does nothing while the animation is still running.
				_headAnim.stop();		
				_headAnim.start();		
			}
		}
		
		/*
		 * IBodyPart
		 */
		public boolean setPin(Needle  needle){
			
			// The comparisons are strict, so a pin lying exactly on the box's left or right edge
			// misses.
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					// Subtracting the top-left corner, scaled from the box's size to the bitmap's,
					// gives the pixel inside the part. For example, a pin at (150, 40) on a
					// 480x800 screen's head at (102, 0) reads bitmap pixel (48, 40).
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					// If getPixel throws, rgb stays -1, which is not 0, so the pin still counts as
					// a hit.
					try{
						// For any pin strictly inside the box, the offset is 1 to width-1, so px
						// stays in 0 to bitmapWidth-1 and within the bitmap's bounds.
						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					// Any nonzero ARGB value counts. Only a pixel whose value is exactly 0 lets
					// the pin fall through to the next part.
					if (rgb != 0){
						
						// The pin is accepted even when the part is already pinned; the flag is
						// set once and true is returned either way.
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}
		
	}
	/**
	 * The torso is the only part with no animation, so its pain() does nothing and it only takes
	 * pins.
	 */
	private class Body extends BodyBase{
		private ImageView _bodyImg = null;
		private Bitmap _bitmap = null;
		/*
		 * Constructor
		 */
		private Body(){
			 
			  //Define Body
		      _bodyImg = new ImageView(_context);
		      
		      // The same body drawable is both shown and used as the hit bitmap.
		      _bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.body);	 
		      _bodyImg.setImageResource(R.drawable.body);

		      
		      _params = new AbsoluteLayout.LayoutParams(
		    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
		    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
		    		   0, 0);
		      
		      // The box is 217 by 533 at (131, 225) in the source frame, so it reaches x 348 and y
		      // 758 before scaling.
		      _params.width = CONST_BODY_WIDTH;
		      
		      _params.height = CONST_BODY_HEIGHT;
		                                       
		      _params.x=131;                           
		      _params.y=225;                           
		      _params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
		      _bodyImg.setLayoutParams(_params);
		      // The SmallGuy constructor builds the body first, so every other part's view draws
		      // above it.
		      _layout.addView(_bodyImg);

		}
		
		/*
		 * IBodyPart
		 */
		@Override
		public void pain(){		
			
		}

		/*
		 * IBodyPart
		 */
		@Override
		public boolean setPin(Needle  needle){
			
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					// Integer division truncates. With a 533-tall box and a bitmap 266 high, an
					// offset of 300 gives 300*266/533 = 79800/533 = 149.7, which is read as row
					// 149.
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					try{
						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					// The body is index 0 in _bodyParts, so where its nonzero pixels lie inside
					// another part's box, the body takes the pin.
					if (rgb != 0){
						
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}
		
	}

	/*
	 * RightHand
	 * @see ralretec.hitSmallGuy.BodyBase
	 */
	private class RightHand extends BodyBase{
		private AnimationDrawable _rightHandAnim = null; 
		private Bitmap _bitmap = null;
		private ImageView _rightHandImg = null;
		/*
		 * Constructor
		 */
		private RightHand(){			
			_rightHandImg = new ImageView(_context);
			// The hit bitmap is ruphand1, while the view shows the right_hand animation as its
			// background, so hits follow that bitmap's shape.
			_bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.ruphand1);	 
	      
			_rightHandImg.setBackgroundResource(R.anim.right_hand);               
			_rightHandAnim = (AnimationDrawable) _rightHandImg.getBackground();
	      
	      //图片精灵
	     _params = new AbsoluteLayout.LayoutParams(
	    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	    		   0, 0);
	     
	     //RIGHT HAND WIDTH		
	     _params.width = CONST_HAND_WIDTH;
	     //RIGHT HAND HEIGHT		
	     _params.height = CONST_HAND_HEIGHT;
	     
	     //左右命为角色的左右，以用户视角的上下左右转换
	     _params.x=298;
	     // The box is 159 by 169 at (298, 275) in the source frame, so it ends at x 457, inside
	     // the 480 width.
	     _params.y=275;
	     _params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
	     _rightHandImg.setLayoutParams(_params);
	     _layout.addView(_rightHandImg);
		}
		
		/*
		 * IBodyPart
		 */
		public void pain(){		
			if (!_pined){
				// Same restart as the head's. This runs only when this hand was not the part just
				// hit.
				_rightHandAnim.stop();		
				_rightHandAnim.start();		
			}
		}

		/*
		 * IBodyPart
		 */
		public boolean setPin(Needle  needle){
			
			// Same box-then-pixel test as the head's, against this hand's transformed box.
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					try{

						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					if (rgb != 0){
						
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}
		
	}
	/*
	 * LeftHand
	 * @see ralretec.hitSmallGuy.BodyBase
	 */
	private class LeftHand extends BodyBase{
		private AnimationDrawable _leftHandAnim = null; 
		private Bitmap _bitmap = null;
		private ImageView _leftHandImg = null;
		/*
		 * Constructor
		 */
		private LeftHand(){			
			_leftHandImg = new ImageView(_context);
			// The hit bitmap is left_hand1, read independently of the left_hand animation frames.
			_bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.left_hand1);	 

			_leftHandImg.setBackgroundResource(R.anim.left_hand);
	      
			_leftHandAnim = (AnimationDrawable) _leftHandImg.getBackground();
	      
	      //图片精灵
	     _params = new AbsoluteLayout.LayoutParams(
	    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	    		   0, 0);
	     
	     //LEFT HAND WIDTH		
	     _params.width = CONST_HAND_WIDTH;
	     //LEFT HAND HEIGHT		
	     _params.height = CONST_HAND_HEIGHT;
	     
	     // Mirrors the right hand about the frame's middle: this box spans 23 to 182, the right
	     // one spans 298 to 457, and each sits 23 from its edge at the same y of 275.
	     _params.x=23;
	     _params.y=275;
	     _params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
	     _leftHandImg.setLayoutParams(_params);
	     _layout.addView(_leftHandImg);
		}
		
		/*
		 * IBodyPart
		 */
		public void pain(){		
			if (!_pined){
				_leftHandAnim.stop();		
				_leftHandAnim.start();		
			}
		}

		/*
		 * IBodyPart
		 */
		public boolean setPin(Needle  needle){
			
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					try{

						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					// A pin on a zero pixel returns false here, and SmallGuy.pain goes on to the
					// next part in the array.
					if (rgb != 0){
						
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}
		
	}
	/*
	 * RightLeg
	 * @see ralretec.hitSmallGuy.BodyBase
	 */
	private class RightLeg extends BodyBase{
		private AnimationDrawable _rightLegAnim = null;
		
		private ImageView _rightLegImg = null;
		
		private Bitmap _bitmap = null;
		/*
		 * Constructor
		 */
		private RightLeg(){
			_rightLegImg = new ImageView(_context);
			_bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.right_leg1);	 

			_rightLegImg.setBackgroundResource(R.anim.right_leg);
			_rightLegAnim = (AnimationDrawable) _rightLegImg.getBackground();
	     
			//图片精灵
			_params = new AbsoluteLayout.LayoutParams(
			   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
			   AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			   0, 0);
			
			//RIGHT LEG WIDTH		
			_params.width = CONST_LEG_WIDTH;
			//RIGHT LEG HEIGHT		
			_params.height = CONST_LEG_HEIGHT;
			
			// The box spans x 298 to 483, 3 past the 480 source width, and y 602 to 800, the
			// bottom of the frame.
			_params.x=298;
			_params.y=602;
			_params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
			_rightLegImg.setLayoutParams(_params);
			_layout.addView(_rightLegImg);
		}
		
		/*
		 * IBodyPart
		 */
		public void pain(){
			if (!_pined){
				// Same restart as the other animated parts, skipped once this leg is pinned.
				_rightLegAnim.stop();	
				_rightLegAnim.start();	
			}			
		}

		/*
		 * IBodyPart
		 */
		public boolean setPin(Needle  needle){
			
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					try{

						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					if (rgb != 0){
						
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}		
	}
	/*
	 * LeftLeg
	 * @see ralretec.hitSmallGuy.BodyBase
	 */
	private class LeftLeg extends BodyBase{
		private AnimationDrawable _leftLegAnim = null;
		private Bitmap _bitmap = null;
		private ImageView _leftLegImg = null;
		/*
		 * Constructor
		 */
		private LeftLeg(){
			
			_leftLegImg = new ImageView(_context);
			_bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.left_leg1);	 

			_leftLegImg.setBackgroundResource(R.anim.left_leg);
			_leftLegAnim = (AnimationDrawable) _leftLegImg.getBackground();
	      
			//图片精灵
			_params = new AbsoluteLayout.LayoutParams(
			  AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
			  AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			  0, 0);
			
			//左右命为角色的左右，以用户视角的上下左右转换
			
			//LEFT LEG WIDTH		
			_params.width = CONST_LEG_WIDTH;
			//LEFT LEG HEIGHT		
			_params.height = CONST_LEG_HEIGHT;
			
			
			// An x of -3 mirrors the right leg: this box spans -3 to 182 and the right one spans
			// 298 to 483, each 3 past an edge.
			_params.x=-3;
			_params.y=602;
			_params = (AbsoluteLayout.LayoutParams) _lpTran.TransformLayoutParams(_params);
			_leftLegImg.setLayoutParams(_params);
			_layout.addView(_leftLegImg);
		}


		/*
		 * IBodyPart
		 */
		public void pain(){
			// Skipped while pinned, as in every animated part.
			if (!_pined){
				_leftLegAnim.stop();	
				_leftLegAnim.start();	
			}	
		}

		/*
		 * IBodyPart
		 */
		public boolean setPin(Needle  needle){
			
			if ((needle.getPinX() > _params.x) && (needle.getPinX() < (_params.x + _params.width))){
				
				if (((needle.getPinY() > (_params.y)) &&
				    (needle.getPinY() < (_params.y + _params.height)))){

					//像素提出：
					//(点击位置 - 左上点位置) × 位图大小 / 框大小 = 点击处像素坐标
					
					int px =  (needle.getPinX() - _params.x) * _bitmap.getWidth() / _params.width;
					int py =  (needle.getPinY() - _params.y) * _bitmap.getHeight() / _params.height;
					Log.d("SmallGuy", "px=" + px + " / _bitmap.x" + _bitmap.getWidth() +
							" / _bitmap.getHeight" + _bitmap.getHeight());

					int rgb = -1;
					try{

						rgb = _bitmap.getPixel(px, py);
					}catch(Exception ex){
						ex.printStackTrace();
						rgb = -1;
					}
					
					Log.d("SmallGuy", "rgb=" + rgb);
					// The leg is last in _bodyParts, so it only gets the pin when no earlier part
					// accepted it.
					if (rgb != 0){
						
						if (!_pined){
							_pined = true;
						}
						
						return true;
					}
					
					
				}
			}			
			return false;
		
		}	
	}



	//////Nested End
	private AbsoluteLayout _layout = null;
	/**
	 * The activity, used for views, resources, the display size and the sound players.
	 */
	private Activity _context = null;
	private IBodyPart _body = null;
	private IBodyPart _head = null;
	private IBodyPart _rightHand = null;
	private IBodyPart _leftHand = null;
	private IBodyPart _rightLeg = null;
	private IBodyPart _leftLeg = null;
	/**
	 * Set in the constructor before any part is built; each part's constructor passes its params
	 * through it.
	 */
	private LayoutParamsTransformer _lpTran = null;
	/**
	 * Hit-test order is body, head, left hand, right hand, left leg, right leg, and earlier
	 * entries win where parts overlap.
	 */
	private IBodyPart[] _bodyParts = null; 
	private final int CONST_COVERAGE_WIDTH = 50;
	
	//小人身体宽度	
	private final int CONST_BODY_WIDTH = 217;
	//小人身体高度		
	private final int CONST_BODY_HEIGHT = 533;
	
	//HEAD	WIDTH		
	private final int CONST_HEAD_WIDTH = 275;
	//HAND WIDTH		
	private final int CONST_HAND_WIDTH = 159;
	//HAND HEIGHT		
	private final int CONST_HAND_HEIGHT = 169;
	//LEG WIDTH		
	private final int CONST_LEG_WIDTH = 185;
	//LEG HEIGHT		
	private final int CONST_LEG_HEIGHT = 198;


	/**
	 * Size of the frame in which every part's x, y, width and height are written; the transformer
	 * maps it to the display.
	 */
	private final int CONST_SRC_SCREEN_WIDTH = 480;
	private final int CONST_SRC_SCREEN_HEIGHT = 800;

	
	/**
	 * Seeded from the seconds field of the current time (0 to 59); it picks which scream plays.
	 */
	private Random random = new Random(new Date().getSeconds());
	

	/**
	 * Seven scream players. Any entry is null if MediaPlayer.create fails, which pain() checks
	 * before use.
	 */
	private MediaPlayer[] _sounds = null;
	private MediaPlayer[] _dyingScreaming = null;
	
	/**
	 * The order matters: _context, _layout and _lpTran must be set before the parts are built,
	 * because the nested constructors read them. The body is built first and so lies beneath the
	 * others.
	 */
	public SmallGuy(Activity ctx, AbsoluteLayout layout){
		_sounds = null;
		_dyingScreaming = null;
		
		_context = ctx;
		_layout = layout;
		
		//DisplayMetrics
		//获取分辨率
		 DisplayMetrics dm = new DisplayMetrics();
		 // widthPixels and heightPixels give the display size that the transformer scales to.
		 _context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 Log.d(TAG, "Screen.Width=" + dm.widthPixels);//宽度，像素单位
		 Log.d(TAG, "Screen.Height=" + dm.heightPixels);//高度，像素单位

		_lpTran = new LayoutParamsTransformer(
				CONST_SRC_SCREEN_WIDTH, CONST_SRC_SCREEN_HEIGHT,
				dm.widthPixels, dm.heightPixels);
		
		
		_body = new Body();
		_head = new Head();
		_leftHand = new LeftHand();
		_rightHand = new RightHand();
		_leftLeg = new LeftLeg();
		_rightLeg = new RightLeg();
		
		
		// This order sets both the hit-test priority and which parts pain() animates.
		_bodyParts = new IBodyPart[]{_body, _head, _leftHand, _rightHand,
								  _leftLeg, _rightLeg};
	
		//Set media players.
        _sounds = new MediaPlayer[]{
    			MediaPlayer.create(_context, R.raw.screaming_001),
    			MediaPlayer.create(_context, R.raw.screaming_002),
    			MediaPlayer.create(_context, R.raw.screaming_003),
    			MediaPlayer.create(_context, R.raw.screaming_004),
    			MediaPlayer.create(_context, R.raw.screaming_005),
    			MediaPlayer.create(_context, R.raw.screaming_006),
    			MediaPlayer.create(_context, R.raw.screaming_007),
    	};
        
        _dyingScreaming = new MediaPlayer[]{
        		MediaPlayer.create(_context, R.raw.dying_screaming001),
        		MediaPlayer.create(_context, R.raw.dying_screaming002),
        };
	}

	/**
	 * Finds the single part the pin lands on, plays a scream, and animates the other parts. It
	 * returns true exactly when some part took the pin.
	 */
	boolean pain(Needle  needle){

		boolean isHitting = false;
		
		int detectedHurtBodyPart = -1;
		
		for(int i=0;i<_bodyParts.length;i++){
			isHitting = _bodyParts[i].setPin(needle);
			//Detected
			if (isHitting){
				detectedHurtBodyPart = i;
				Log.i(TAG, "bodyPart[" + i + "] is hitting!");
				// Stops at the first accepting part, so only one part is pinned per call.
				break;
			}
		}
		
		if (-1 != detectedHurtBodyPart){
			//If detected hurt body part.
			int index = random.nextInt(_sounds.length);
			MediaPlayer mp = _sounds[index];
			
			// MediaPlayer.create returns null on failure, so such an entry is skipped silently.
			if (mp != null){
				// After stop() the player must be prepared again before start(), so this sequence
				// restarts the clip from its beginning even if it was still playing. prepare() and
				// start() can throw; the exception is logged and the call still returns.
				mp.stop();
				try {
					mp.prepare();
					mp.start();
				} catch (Exception e){
					Log.w(TAG, e.toString());
					e.printStackTrace();
				}
			}
			
			// Every part except the hit one replays its animation; parts whose _pined flag is set
			// skip this inside their own pain().
			for(int i=0;i<_bodyParts.length;i++){
				if (detectedHurtBodyPart != i){
					_bodyParts[i].pain();
				}
			}
				
		}

		
		// If no part matched, the loop ran to its end and isHitting holds the last part's false.
		return isHitting;
	}
	/**
	 * Plays one of the two dying clips with the same stop, prepare and start sequence as pain(). A
	 * null player is skipped.
	 */
	void Die(){
        int index = random.nextInt(_dyingScreaming.length);
		MediaPlayer mp = _dyingScreaming[index];
		
		if (mp != null){
			mp.stop();
			try {
				mp.prepare();
				mp.start();
			} catch (Exception e){
				Log.w(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Calls BodyBase.cancelPin on each of the six parts. The parts' pain() and setPin read _pined,
	 * so this decides whether they react again.
	 */
	void reset(){
		for(int i=0;i<_bodyParts.length;i++){
			_bodyParts[i].cancelPin();
		}
	}
	
	/**
	 * The cast holds because the constructor always stores a Head in _head. The new head and its
	 * mask are added to the layout last, so they draw above the other parts.
	 */
	void AssignNewHeadImage(ImageView iv){
		((Head)_head).replaceHeadImage(iv);
	}
	
	/**
	 * Log tag shared by every Log call in this class.
	 */
	private final String TAG = "SmallGuy";
	
	
}
