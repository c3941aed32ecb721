package ralretec.hitSmallGuy;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class LayoutParamsTransformer {
	private float _horRatio = 1.0f;
	private float _verRatio = 1.0f;
	private float _finalRatio = 1.0f;
	private final String TAG = "LayoutParamTransformer";
	
	public LayoutParamsTransformer(int srcWidth,int srcHeight, int trgWidth,int trgHeight)
	{
		_horRatio = (float)trgWidth/(float)srcWidth;
		_verRatio = (float)trgHeight/(float)srcHeight;
		Log.d(TAG,"HR="+_horRatio+" / VR="+_verRatio);
		// The smaller ratio scales both axes evenly so content fits: 480x800 to 240x320 gives 0.5
		// and 0.4, so 0.4.
		_finalRatio = _horRatio < _verRatio ? _horRatio : _verRatio;
		Log.d(TAG,"FR="+_finalRatio);
	}
	
	public ViewGroup.LayoutParams TransformLayoutParams(ViewGroup.LayoutParams params){
		// Params are changed in place and the same object is returned. A ratio of exactly 1 leaves
		// them untouched, and the negative FILL_PARENT and WRAP_CONTENT markers are kept.
		if(_finalRatio != 1){
			if(params.width >= 0)
				params.width = (int) (params.width * _finalRatio);
			if(params.height >= 0)
				params.height = (int) (params.height * _finalRatio);
			// Exact class match, so subclasses of AbsoluteLayout.LayoutParams keep their x and y.
			if(params.getClass() == AbsoluteLayout.LayoutParams.class)
			{
				AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) params;
				alp.x = (int) (alp.x * _finalRatio);
				alp.y = (int) (alp.y * _finalRatio);
			}
		}
		return params;
	}

}
