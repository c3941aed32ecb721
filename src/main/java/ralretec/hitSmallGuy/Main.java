/*
 * Shows a short manual before the game. Each Next press shows the next of four manual images and,
 * for the first three, a matching description. Skip starts Game and closes this screen.
 */
package ralretec.hitSmallGuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Main extends Activity {
	/**
	 * Index of the next manual image to show; it counts presses and keeps growing past the end of
	 * the array.
	 */
	private int manualPageIdx = 0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        final int[] manuals = {R.drawable.manual_1,R.drawable.manual_2,
        		R.drawable.manual_3,R.drawable.manual_4};
        final ImageView ivManual = (ImageView) findViewById(R.id.ivManual);
        
        final Button btnNext = (Button) findViewById(R.id.btnNext);
        final TextView txtDesc = (TextView) findViewById(R.id.txtDescription);
        
        btnNext.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// The fifth press, with the index at 4, shows nothing new and only disables Next.
				if(manualPageIdx >= manuals.length)
				{
					btnNext.setEnabled(false);
				}
				else{
					ivManual.setImageResource(manuals[manualPageIdx]);
					// Description ids run one ahead of the index: the press that shows manual_1
					// sets description02, and manual_4 keeps the description04 text.
					switch (manualPageIdx) {
					case 0:
						txtDesc.setText(R.string.description02);
						break;
					case 1:
						txtDesc.setText(R.string.description03);
						break;
					case 2:
						txtDesc.setText(R.string.description04);
						break;
					default:
						break;
					}
				}
				manualPageIdx++;
			}
		});
        
        final Button btnSkip = (Button) findViewById(R.id.btnIgnore);
        btnSkip.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, Game.class);
				Main.this.startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from Game does not
				// return here.
				Main.this.finish();
			}
		});
    }
}
