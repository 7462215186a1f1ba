/*
 * Builds each row of the topic list in code. A row shows the topic image, its name, grid size and
 * points, and an arrow or lock icon. Rows past Environment.lastEnabledMaster are greyed with a
 * lock and leave touches unhandled. Touching an unlocked row stores its index in
 * Environment.selectedMaster and has the hosting IMainActivity show an interstitial and open the
 * level list. LevelArrayAdapter reads the same selectedMaster for level status and locking.
 */
package com.zaldenia.wordbrainthemes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//********************************************************************************************************************
//MasterArrayAdapter
//********************************************************************************************************************
public class MasterArrayAdapter extends ArrayAdapter<IMaster> 
{
	private final Context context;
    /**
     * Backing array, indexed by list position for each topic's image, name and size.
     */
    private final IMaster[] values;    
    Handler handler = new Handler();
    ImageView activeView = null;
    int activePos = -1;
    
    public MasterArrayAdapter(Context context, IMaster[] values) 
    {
        // R.layout.rowlayout goes to the base class, but getView builds its rows in code.
        super(context, R.layout.rowlayout, values);
        this.context = context;
        this.values = values;
    }
    
    @SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
    //build the master row view
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// convertView is ignored; a new row tree is created on every call.
    	IMaster master = values[position];
    	
      //pure java rowlayout
      //--------------------------------------------------------------------------------------------
    	//main layout
    	RelativeLayout mainView = new RelativeLayout(context);
    	mainView.setId(position);
    	mainView.setBackgroundResource(R.drawable.white_stroke_all_button);
    	// mutate() keeps the color filter and alpha below on this row's background only, not on
    	// other views sharing the resource.
    	mainView.getBackground().mutate();
        
    	//calculate main layout parameters
        int mainLayoutHeight = Environment.heightInPixels*2/15;        
        int arrowMargin = mainLayoutHeight/10;        
        int arrowWidth = mainLayoutHeight*4/5;
        int middleMargin = mainLayoutHeight/40;
        int pointsMargin = mainLayoutHeight/2;
        int middleWidth = mainLayoutHeight*3/5;        
        int fontSizeTitle = mainLayoutHeight*2/9;
        int fontSizeSubTitle = mainLayoutHeight*2/13;
        int lockWidth = mainLayoutHeight/4;
        int lockMargin = mainLayoutHeight/15;
                
        //left pane        
        RelativeLayout leftPane = new RelativeLayout(context);
        leftPane.setId(201);
        ImageView masterIV = new ImageView(context);
        masterIV.setId(202);
        
        //middle pane
        //middle pane layout
        RelativeLayout middlePane = new RelativeLayout(context);
        middlePane.setId(203);
        
        TextView activeText = new TextView(context);
        activeText.setId(204);
        activeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizeTitle);
        activeText.setTextColor(context.getResources().getColor(R.color.blue1));
        activeText.setTypeface(Environment.tf);
        
        TextView activeText2 = new TextView(context);
        activeText2.setId(205);
        activeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizeSubTitle);
        activeText2.setTextColor(context.getResources().getColor(R.color.blue1));
        activeText2.setTypeface(Environment.tf);
        
        //bottom pane
        RelativeLayout bottomPane = new RelativeLayout(context);
        bottomPane.setId(206);
        
        TextView activeText3 = new TextView(context);
        activeText3.setId(207);
        activeText3.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizeSubTitle);
        activeText3.setTextColor(context.getResources().getColor(R.color.blue1));
        activeText3.setTypeface(Environment.tf);
        
        //right pane
        ImageView arrowIV = new ImageView(context);
        arrowIV.setId(208);
        arrowIV.setImageResource(R.drawable.arrow);
        
        //set parameters
        RelativeLayout.LayoutParams leftPaneParams;
        RelativeLayout.LayoutParams masterParams;
        RelativeLayout.LayoutParams middleParams;
        RelativeLayout.LayoutParams textParams1;
        RelativeLayout.LayoutParams textParams2;
        RelativeLayout.LayoutParams textParams3;
        RelativeLayout.LayoutParams bottomParams;
        RelativeLayout.LayoutParams lockIVParams;
        
        //left pane
        leftPaneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftPaneParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        masterParams = new RelativeLayout.LayoutParams(arrowWidth, arrowWidth);
        masterParams.setMargins(arrowMargin, arrowMargin, arrowMargin, arrowMargin);
        // The image is centered in leftPane, which wraps it, so the margins set the pane's size.
        // For a 200 px row that is 160 + 2*20 = 200 px.
        masterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        middleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, middleWidth);
        middleParams.setMargins(middleMargin, 0, pointsMargin, 0);
        middleParams.addRule(RelativeLayout.RIGHT_OF, leftPane.getId());
        middleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The middle pane is bounded by ids, right of leftPane and left of arrowIV, and its right
        // margin of half the row height keeps its text away from the arrow.
        middleParams.addRule(RelativeLayout.LEFT_OF, arrowIV.getId());
        
        //middle pane
        textParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                
        textParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        textParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams3.addRule(RelativeLayout.LEFT_OF, arrowIV.getId());
        
        //bottom pane
        bottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, middleWidth);
        bottomParams.setMargins(0, 0, pointsMargin, 0);
        bottomParams.addRule(RelativeLayout.LEFT_OF, arrowIV.getId());
        bottomParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        //right pane
        lockIVParams = new RelativeLayout.LayoutParams(lockWidth, lockWidth);
        lockIVParams.setMargins(lockMargin, 0, lockMargin, 0);
        lockIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lockIVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);      
        
        //add components to view
        leftPane.setLayoutParams(leftPaneParams);
        masterIV.setLayoutParams(masterParams);
        middlePane.setLayoutParams(middleParams);
        activeText.setLayoutParams(textParams1);
        activeText2.setLayoutParams(textParams2);
        activeText3.setLayoutParams(textParams3);
        arrowIV.setLayoutParams(lockIVParams);
        
        leftPane.addView(masterIV);
        middlePane.addView(activeText);
        middlePane.addView(activeText2);
        middlePane.addView(activeText3);
        mainView.addView(leftPane);
        mainView.addView(arrowIV);
        mainView.addView(middlePane);
        
        mainView.setOnTouchListener(new MasterTouchListener(position));
        //image                
        masterIV.setImageResource(master.masterImage);
        activeText.setText(master.masterName);
        // Example: a topic with size 5 shows size + ": 5X5".
        activeText2.setText(context.getResources().getString(R.string.size)+": "+master.size+"X"+master.size);                
        // Points come from Environment.masterPoints at this row's index, not from
        // master.masterPoint.
        activeText3.setText(context.getResources().getString(R.string.points)+": "+Environment.masterPoints[position]);
        
        //if master is locked set the background with locked color
        if (position > Environment.lastEnabledMaster )
        {
        	//change arrow image to white lock, with grey background
        	arrowIV.setImageResource(R.drawable.lock);
        	mainView.getBackground().setColorFilter(context.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.MULTIPLY);
        	masterIV.getDrawable().setColorFilter(context.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.MULTIPLY);
        	arrowIV.getDrawable().setColorFilter(context.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.MULTIPLY);        	
        }
        else
        {
        	//clear previous color filter that was set because of list reusing
        	mainView.getBackground().clearColorFilter();
        	masterIV.getDrawable().clearColorFilter();
        	arrowIV.getDrawable().clearColorFilter();
        }        
    	
    	//background alpha
        mainView.getBackground().setAlpha(Environment.alphaValue);
      //--------------------------------------------------------------------------------------------
        
        return mainView;
    }
    
    //set action. if table touched, set selected master, then open level view
    class MasterTouchListener implements OnTouchListener 
    {
        /**
         * List position captured when the row was built, stored as the selected master on touch.
         */
        private final int pos;
        
        MasterTouchListener(int position) 
        {
        	pos = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) 
        {
        	boolean ret = true;
        	// The lock is checked again at touch time. Returning false leaves the gesture
        	// unconsumed, so no ACTION_UP arrives here.
        	if (pos > Environment.lastEnabledMaster)
        	{
        		ret = false;
            }
        	else
        	{
        		// Returning true for ACTION_DOWN keeps ACTION_UP of the same gesture coming to
        		// this listener.
        		if (event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        		}
        		else
        		{
        			if (event.getAction() == MotionEvent.ACTION_UP)
        			{
        				// The adapter's context must be an IMainActivity or this cast throws.
        				// selectedMaster is stored before openLevelView is called, so it is
        				// already set when that call runs.
        				IMainActivity imainActivity = (IMainActivity)context;
        				//show interstitial ad
        				imainActivity.showInterstitialTopic();
        				
        				//save selected master
        				Environment.selectedMaster = pos;
        				//open levelview
        				imainActivity.openLevelView();        				
        			}
        		}
        	}
        	return ret;
        }        
    }
}
