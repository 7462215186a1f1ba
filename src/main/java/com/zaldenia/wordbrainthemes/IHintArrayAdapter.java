/*
 * Builds each hint-list row in code from a HintPackage and turns taps into hint actions. A tap on
 * the row or on its buy button, on release, calls bonusHintAction with the row's position.
 * Position 0 opens this app's store page and grants free hints once, while positions 1 to 5 start
 * a purchase of PAC1 to PAC5. The context must be an IMainActivity, because bonusHintAction casts
 * it.
 */
package com.zaldenia.wordbrainthemes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class IHintArrayAdapter extends ArrayAdapter<HintPackage> {
    
	private final Context context;
    /**
     * The same array passed to the superclass; getView and bonusHintAction index it directly by
     * position.
     */
    private final HintPackage[] values;    
    
    /**
     * Positions above 5 do nothing. The cast throws ClassCastException if the adapter was built
     * with any other kind of Context.
     */
    public void bonusHintAction(int position) {
    	
    	HintPackage hint = values[position];
    	IMainActivity mainAct = (IMainActivity) context;    	

    	if(position == 0){ //open this app's store page
    	
	    	// The store page opens on every tap, but the hint grant below is gated.
	    	goToApp("com.zaldenia.wordbrainthemes");     
	    	
	     	// getMoreHint(THIS_APP) returning 0 means the grant has not been given yet.
	     	// setMoreHint marks it, so later taps only open the store page.
	     	if(mainAct.getMoreHint(MoreHint.THIS_APP) == 0){
	     		mainAct.setMoreHint(MoreHint.THIS_APP);
	     		mainAct.bonusHint(hint.hintCount);	     		
	     		showMessage(hint);
	     	} 
	     	
	    }else if(position == 1){ //buy hint1	    	
	    	mainAct.buyItem(Environment.BUY_HINT, Environment.PAC1, mainAct);	   
	    	
	    }else if(position == 2){ //buy hint2	    	
	    	mainAct.buyItem(Environment.BUY_HINT, Environment.PAC2, mainAct);	  
	    	
	    }else if(position == 3){ //buy hint3
	    	mainAct.buyItem(Environment.BUY_HINT, Environment.PAC3, mainAct);	  
	    	
	    }else if(position == 4){ //buy hint4
	    	mainAct.buyItem(Environment.BUY_HINT, Environment.PAC4, mainAct);	  
	    	
	    }else if(position == 5){ //buy hint5
	    	mainAct.buyItem(Environment.BUY_HINT, Environment.PAC5, mainAct);	
	    }

    }
    
    /**
     * Example: hintCount 3 shows "You received +3 hints".
     */
    private void showMessage(HintPackage hint) {
    	Toast.makeText(context,"You received +"+hint.hintCount+" hints",
    			   Toast.LENGTH_SHORT).show();    	    	
    }
    
    private void showMessageClickInterstitial(HintPackage hint) {
    	Toast.makeText(context,"You received  +"+hint.hintCount+" hints",
    			   Toast.LENGTH_SHORT).show();    	    	
    }
    
 
    public IHintArrayAdapter(Context context, HintPackage[] values) {
        super(context, R.layout.rowlayout, values);
        this.context = context;
        this.values = values;
    }
 
    /**
     * convertView is ignored and a fresh row is built on every call, which is why the ViewHolder
     * lint check is suppressed.
     */
    @SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {    
    	
    	HintPackage hint = values[position];

        RelativeLayout rowRelative = new RelativeLayout(context);
    	
    	// The row's id equals its position in the list.
    	rowRelative.setId(position);
    	rowRelative.setBackgroundResource(R.drawable.white_button);
    	

    	// Sizes come from the screen. Example at 1080×1920: billHeight 213, billWidth 302,
    	// buyHeight 106, textSize 60, buyTextSize 53, margin 42 (all in px, integer division).
    	int billHeight = Environment.heightInPixels / 9;
    	int billWidth = Environment.widthInPixels * 28 / 100;
    	
    	int buyHeight = billHeight / 2;
    	int textSize = billHeight * 2 / 7;
    	int buyTextSize = buyHeight / 2;
    	int margin = billHeight / 5;
    	
    	
    	RelativeLayout containRelative = new RelativeLayout(context);
    	// These fixed ids repeat in every row but are unique inside one row, which is all the
    	// BELOW rule needs; titleTV's id has to be set before paraParams refers to it.
    	containRelative.setId(201);
    	
    	TextView titleTV = new TextView(context);
    	titleTV.setId(202);
    	titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	titleTV.setTextColor(context.getResources().getColor(R.color.blue1));
    	titleTV.setTypeface(Environment.tf);
    	
    	Button buyBtn = new Button(context);
    	buyBtn.setId(203);
    	buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, buyTextSize);
    	buyBtn.setTypeface(Environment.tf);
		buyBtn.setTextColor(context.getResources().getColor(R.color.white));
		buyBtn.setPadding(0, 0, 0, 0);
		buyBtn.setMinHeight(0);
		buyBtn.setMinWidth(0);
		buyBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red1_stroke_button));

    	
    	TextView paragraphTV = new TextView(context); 
    	paragraphTV.setId(2002);
    	paragraphTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);    	    	
    	paragraphTV.setTextColor(context.getResources().getColor(R.color.blue1));
    	paragraphTV.setTypeface(Environment.tf);
    	
    	
    	RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT, billHeight);
    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	RelativeLayout.LayoutParams paraParams = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    	paraParams.setMargins(margin, 10, margin, 0);   
    	paraParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  	
    	paraParams.addRule(RelativeLayout.BELOW, titleTV.getId());
    	
    	titleParams.setMargins(margin, 0, 0, 0);    	
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	
    	
    	RelativeLayout.LayoutParams buyParams = new RelativeLayout.LayoutParams(billWidth, buyHeight);
        buyParams.setMargins(0, 0, margin, 0);
        
        buyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buyParams.addRule(RelativeLayout.CENTER_VERTICAL);           
        
    	containRelative.setLayoutParams(containParams);
    	titleTV.setLayoutParams(titleParams);
    	buyBtn.setLayoutParams(buyParams);
    	paragraphTV.setLayoutParams(paraParams);
    	
    	// Replaces the pixel size set above with 10 in scaled units, since setTextSize(float)
    	// defaults to SP.
    	paragraphTV.setTextSize(10);
    	
    	containRelative.addView(titleTV);
    	containRelative.addView(buyBtn);
    	containRelative.addView(paragraphTV);
    	
    	rowRelative.addView(containRelative);
    	    	

    	titleTV.setText(hint.hintName);
    	buyBtn.setText(hint.hintCost);        
        paragraphTV.setText(hint.note);
        

        // The row and its buy button both lead to the same action for this position.
        rowRelative.setOnTouchListener(new RowTouchListener(position));    	
        buyBtn.setOnTouchListener(new InfoTouchListener(position));            

 
        return rowRelative;
    }

    
    class RowTouchListener implements View.OnTouchListener {
        private final int pos;
        RowTouchListener(int pos) {
            this.pos = pos;
        }
        /**
         * Acts only on ACTION_UP, so a tap fires once. Returning true consumes the whole gesture,
         * so nothing else handles this touch.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            	bonusHintAction(pos);
            }
            return true;
        }
    }

    class InfoTouchListener implements View.OnTouchListener {
        private final int pos;
        InfoTouchListener(int pos) {
            this.pos = pos;
        }
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            	bonusHintAction(pos);
            }
            return true;
        }
    }
    
    public void goToApp(String packName){
        try {
        	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packName)));
        } catch (Exception e) {
        	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packName)));
        }    	
    }   
        

}
