/*
 * Shows a camera preview and hands one JPEG back to Game. onCreate wires the two buttons and
 * schedules initCamera on a Timer thread one second later. initCamera opens the camera, asks for
 * JPEG, turns the preview by 90 degrees and starts it on the surface. The shutter button calls
 * takePicture, and its jpegCallback releases the camera, stores the bytes in the static _imgArray,
 * sets RESULT_OK and finishes. initCamera, takePicture and resetCamera are synchronized because
 * the timer thread and the UI thread both use mCamera01 and bIfPreview.
 */
package ralretec.hitSmallGuy;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPage extends Activity implements SurfaceHolder.Callback {
	private SurfaceView mSurfaceView01;
	private SurfaceHolder mSurfaceHolder01;
	private Camera mCamera01;
	private Button mButtonCancel;
	private Button mButtonShutter;
	
	private Timer timer = null;
	
	/**
	 * Static so that Game can read the bytes after this activity has finished; the only assignment
	 * is in jpegCallback, so the field keeps the last photo taken.
	 */
	static byte[] _imgArray = null;
	
	private String TAG = "RALRETEC";
	
	/**
	 * True from a successful startPreview until resetCamera; it guards both opening the camera and
	 * taking a picture.
	 */
	private boolean bIfPreview = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cameralayout);
        mSurfaceView01=(SurfaceView)findViewById(R.id.mSurfaceView1);
        mSurfaceHolder01=mSurfaceView01.getHolder();
        mSurfaceHolder01.addCallback(this);
        // Camera preview surfaces need push buffers on older Android versions; later versions set
        // this type themselves.
        mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mButtonCancel=(Button)findViewById(R.id.myButton2);
        mButtonShutter=(Button)findViewById(R.id.myButton3);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Game ignores RESULT_CANCELED.
				resetCamera();
				setResult(RESULT_CANCELED,null);
				CameraPage.this.finish();
			}
		});
        mButtonShutter.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				takePicture();
			}
		});
        
        timer = new Timer();
        // initCamera runs once, one second from now, on the timer's background thread rather than
        // on the UI thread.
        timer.schedule(new initCameraTask(), 1000);
    }
    
    @Override
    protected void onDestroy() {
    	// Leaving the page by any way cancels a camera not yet opened and releases an open one.
    	timer.cancel();
    	resetCamera();
    	super.onDestroy();
    }
    
    /**
     * Timer task that lets the camera be opened off the UI thread.
     */
    class initCameraTask extends TimerTask 
    {

		@Override
		public void run() {
			initCamera();
		}
    	
    }
    
    private synchronized void initCamera(){
    	// An open error is only logged, which leaves mCamera01 null so the setup block below is
    	// skipped.
    	if(!bIfPreview)
			try {
				mCamera01 = Camera.open();
			} catch (Exception e1) {
				Log.e(TAG,e1.toString());
			}
			
		if (mCamera01 != null && !bIfPreview) {
			Log.i(TAG, "inside the camera");
			Camera.Parameters parameters = mCamera01.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			mCamera01.setParameters(parameters);
						
			// Only the on-screen preview is turned; the JPEG bytes are not, so Game rotates the
			// decoded bitmap itself.
			mCamera01.setDisplayOrientation(90);
			
			try {
				// A failure here is only logged, and startPreview is still attempted below.
				mCamera01.setPreviewDisplay(mSurfaceHolder01);
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			
			try {
				mCamera01.startPreview();
				// Set only once the preview has started. takePicture requires it.
				bIfPreview = true;
			} catch (final Exception e) {
				// A camera failure disables the shutter button for the rest of this page. This runs
				// on the timer's thread, so the view and the toast are handed to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						mButtonShutter.setEnabled(false);
						Log.e(TAG, e.toString());
						Toast.makeText(CameraPage.this, R.string.UNSUPPORT_CAMERA,
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
		}
    }
    
    private synchronized void takePicture(){
    	// Does nothing until a preview is running, for example when the shutter is pressed during
    	// the first second, before initCamera has run.
    	if (mCamera01 != null && bIfPreview) {
			try {
				mCamera01.takePicture(shutterCallback, rawCallback, jpegCallback);
			} catch (Exception e) {
				// takePicture is reached from a click, so this code is already on the UI thread
				// and can touch the button directly.
				mButtonShutter.setEnabled(false);
				Log.e(TAG, e.toString());
				Toast.makeText(this, R.string.UNSUPPORT_CAMERA,
						Toast.LENGTH_LONG).show();
			}
		}
    }
    
    private synchronized void resetCamera(){
    	// Clearing the flag lets a later initCamera open the camera again. A camera whose preview
    	// failed to start is released too.
    	if (mCamera01 != null) {
			// This also runs for a camera whose preview never started, so that its hold on the
			// camera is still released.
			mCamera01.stopPreview();
			mCamera01.release();
			mCamera01 = null;
			bIfPreview = false;
		}
    }
    
    private ShutterCallback shutterCallback = new ShutterCallback(){
        public void onShutter() {
        }
    };
    
    private PictureCallback rawCallback = new PictureCallback(){
        public void onPictureTaken(byte[] _data, Camera _camera) {
        }
    };
    
    /**
     * The photo travels to Game through the static _imgArray, not through the result Intent, which
     * is null.
     */
    private PictureCallback jpegCallback = new PictureCallback(){
        public void onPictureTaken(byte[] _data, Camera _camera) {
        	Log.d(TAG, "decodeByteArray, _data.length="+_data.length);
        	try {
        		//finish the camera
        		resetCamera();
        		
        		//keep image data
        		_imgArray = _data;

    			//send result to upper caller(Game) 
                setResult(Activity.RESULT_OK, null);
                
        		Log.d(TAG, "finished.");
        		
        		//return to Game
    			finish();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
        
        }
    };
    
    /**
     * Shows str as a long toast when isLong is true, otherwise as a short one.
     */
    public void mMakeTextToast(String str, boolean isLong){
		if(isLong==true){
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	    }else{
	    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * The surface callbacks only log; the camera is attached to the holder by the timer task, not
	 * when the surface is created.
	 */
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w,
			int h) {
		Log.i(TAG, "Surface Changed");
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.i(TAG, "Surface Changed");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.i(TAG, "Surface Destroyed");
	}
	
}
