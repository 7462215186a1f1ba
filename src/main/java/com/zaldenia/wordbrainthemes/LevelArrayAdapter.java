/*
 * Builds each row of the level list in code. A row has a miniature letter grid of the level, a
 * title, a solved and hints status line, and an arrow or lock icon. getView builds a new row on
 * every call and reads progress and lock state from the static Environment fields. Touching an
 * unlocked row records the level in Environment.selectedLevel and asks the hosting IMainActivity
 * to show an interstitial and open the game view. Locked rows leave touches unhandled.
 */
package com.zaldenia.wordbrainthemes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//********************************************************************************************************************
//LevelArrayAdapter
//********************************************************************************************************************
public class LevelArrayAdapter extends ArrayAdapter<ILevel> 
{
	private final Context context;
    /**
     * Backing array. getView indexes it by list position for the grid letters and grid size.
     */
    private final ILevel[] values;    
    Handler handler = new Handler(); 
    ImageView activeView = null;
    int activePos = -1;
    
    public LevelArrayAdapter(Context context, ILevel[] values) 
    {
        // R.layout.rowlayout goes to the base class, but getView builds its rows in code instead
        // of inflating it.
        super(context, R.layout.rowlayout, values);
        this.context = context;
        this.values = values;
    }
    
    @SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
    //build the level row view
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// convertView is ignored; a new row tree is created on every call.
    	ILevel level = values[position];
    	int gridSize = level.size;
    	
        //pure java rowlayout
      //--------------------------------------------------------------------------------------------        
        //main layout
    	RelativeLayout mainView = new RelativeLayout(context);
    	// The row's id is its list position. The child ids 201 to 206 only need to be unique
    	// inside the row for RelativeLayout rules such as RIGHT_OF.
    	mainView.setId(position);
    	mainView.setBackgroundResource(R.drawable.white_stroke_all_button);
    	// mutate() gives this row its own drawable state, so the color filter and alpha set below
    	// do not change other views using the same background resource.
    	mainView.getBackground().mutate();
        
    	//calculate main layout parameters
        int mainLayoutHeight = Environment.heightInPixels*2/15;        
        int arrowMargin = mainLayoutHeight/10;        
        int arrowWidth = mainLayoutHeight*4/5;
        int middleMargin = mainLayoutHeight/40;
        int middleWidth = mainLayoutHeight*3/5;        
        int fontSizeTitle = mainLayoutHeight*2/9;
        int fontSizeSubTitle = mainLayoutHeight*2/13;
        int lockWidth = mainLayoutHeight/4;
        int lockMargin = mainLayoutHeight/15;
        
        //left pane        
        //gridView
        GridLayout gridView = new GridLayout(context);
        gridView.setColumnCount(gridSize);
    	gridView.setRowCount(gridSize);
        gridView.setId(201);        
        Button[][] letterButtons = new Button[gridSize][gridSize];
        //calculate button size that fits the grid into level row image
        int buttonWidth = arrowWidth/gridSize;
        int buttonMargin = buttonWidth/32;
        int letterFontSize = buttonWidth*2/3;
        Drawable background = context.getResources().getDrawable(R.drawable.level_button);
        //set advanced level column,row number smaller button image
        if (gridSize > 4)
        {
        	background = context.getResources().getDrawable(R.drawable.level_button2);
        }
        for (int i=0; i<gridSize; i++)
        {
            for (int j=0; j<gridSize; j++)
            {
                letterButtons[i][j] = new Button(context);
                // The button is added before getLayoutParams is read because addView gives it
                // default GridLayout.LayoutParams. Before addView the call returns null and the
                // cast would fail.
                gridView.addView(letterButtons[i][j]);
                GridLayout.LayoutParams buttonParams= (GridLayout.LayoutParams) letterButtons[i][j].getLayoutParams();
                buttonParams.width = buttonWidth-(buttonMargin*2);
                buttonParams.height = buttonWidth-(buttonMargin*2);
                buttonParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
                letterButtons[i][j].setLayoutParams(buttonParams);
                //delete default padding in button
                letterButtons[i][j].setPadding(0, 0, 0, 0);
                // Buttons are added row by row, and the column count is gridSize, so grid[i][j]
                // lands at row i, column j.
                letterButtons[i][j].setText(String.valueOf(level.grid[i][j]));
                letterButtons[i][j].setTextSize(TypedValue.COMPLEX_UNIT_PX,letterFontSize);            
                letterButtons[i][j].setBackgroundDrawable(background);
                letterButtons[i][j].setTextColor(context.getResources().getColor(R.color.white));
                //preview only: touches go on to the row listener
                letterButtons[i][j].setClickable(false);
            }
        }        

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
        
        //right pane
        ImageView arrowIV = new ImageView(context);
        arrowIV.setId(206);
        arrowIV.setImageResource(R.drawable.arrow);
        
        //set parameters
        RelativeLayout.LayoutParams gridParams;                
        RelativeLayout.LayoutParams middleParams;
        RelativeLayout.LayoutParams textParams1;
        RelativeLayout.LayoutParams textParams2;
        RelativeLayout.LayoutParams lockIVParams;
        
        //left pane
        gridParams = new RelativeLayout.LayoutParams(arrowWidth, arrowWidth);
        gridParams.setMargins(arrowMargin, arrowMargin, arrowMargin, arrowMargin);
        gridParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        middleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, middleWidth);
        middleParams.setMargins(middleMargin, 0, 0, 0);
        // Placing the middle pane RIGHT_OF the grid depends on gridView carrying the id set above.
        middleParams.addRule(RelativeLayout.RIGHT_OF, gridView.getId());
        middleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        //middle pane
        textParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                
        textParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                
        //right pane
        lockIVParams = new RelativeLayout.LayoutParams(lockWidth, lockWidth);
        lockIVParams.setMargins(lockMargin, 0, lockMargin, 0);
        lockIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lockIVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);      
        
        //add components to view
        gridView.setLayoutParams(gridParams);
        middlePane.setLayoutParams(middleParams);
        activeText.setLayoutParams(textParams1);
        activeText2.setLayoutParams(textParams2);        
        arrowIV.setLayoutParams(lockIVParams);
        
        middlePane.addView(activeText);
        middlePane.addView(activeText2);
        mainView.addView(gridView);
        mainView.addView(middlePane);
        mainView.addView(arrowIV);
        
        // The arrow listener returns true, so touches on the arrow or lock icon stop there and
        // never reach the row listener.
        arrowIV.setOnTouchListener(new ArrowTouchListener());
        mainView.setOnTouchListener(new LevelTouchListener(position));
        
        // The status is read from Environment.masters for the selected master, not from values.
        boolean solved = Environment.masters[Environment.selectedMaster].levels[position].solved;
        int hintUsed = Environment.masters[Environment.selectedMaster].levels[position].hintUsed;
        
        String solvedText = "";
        String hintText = "";        
        if (solved)
        {
        	solvedText = context.getResources().getString(R.string.solved);
        }
        else
        {
        	solvedText = context.getResources().getString(R.string.not_solved);
        }
        if (hintUsed > 0)
        {
        	hintText = Environment.masters[Environment.selectedMaster].levels[position].hintUsed+" "+context.getResources().getString(R.string.hint_used);
        }
        // Example: a solved level with 2 hints shows solved + ". 2 " + hint_used. With no hints
        // the text ends in ". ".
        activeText2.setText(solvedText+". "+hintText);
        activeText.setText(context.getResources().getString(R.string.level)+" "+(position+1));
        
        //if level is locked set the background with locked color
        if (position > Environment.lastEnabledLevel && Environment.selectedMaster == Environment.lastEnabledMaster)
        {
        	//change arrow image to white lock, with grey background
        	arrowIV.setImageResource(R.drawable.lock);
        	mainView.getBackground().setColorFilter(context.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.MULTIPLY);
        	arrowIV.getDrawable().setColorFilter(context.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.MULTIPLY);        	
        }
        else
        {
        	//clear previous color filter that was set because of list reusing
        	mainView.getBackground().clearColorFilter();
        	arrowIV.getDrawable().clearColorFilter();
        }
        
        //background alpha
        mainView.getBackground().setAlpha(Environment.alphaValue);
      //--------------------------------------------------------------------------------------------
        return mainView;
    }
    
    //arrow consumes its touches without any action
    class ArrowTouchListener implements OnTouchListener 
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) 
        {
    		return true;
        }
    }
    
    //set action. if table touched, set selected level, then open game view
    class LevelTouchListener implements OnTouchListener 
    {
        /**
         * List position captured when the row was built, used to pick the level on touch.
         */
        private final int pos;
        
        LevelTouchListener(int position) 
        {
        	pos = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) 
        {
        	boolean ret = true;
        	// The lock is checked again at touch time against the current Environment values.
        	// Returning false leaves the gesture unconsumed, so this listener gets no ACTION_UP
        	// for it.
        	if (pos > Environment.lastEnabledLevel && Environment.selectedMaster == Environment.lastEnabledMaster)
        	{
        		ret = false;
            }
        	else
        	{
        		// Returning true for ACTION_DOWN keeps the rest of the gesture, including
        		// ACTION_UP, coming to this listener.
        		if (event.getAction() == MotionEvent.ACTION_DOWN)
        		{
        		}
        		else
        		{
        			if (event.getAction() == MotionEvent.ACTION_UP)
        			{
        				// The adapter's context must be an IMainActivity or this cast throws
        				// ClassCastException. selectedLevel is stored before openGameView is
        				// called, so it is already set when that call runs.
        				IMainActivity imainActivity = (IMainActivity)context;
        				//show interstitial ad
        				imainActivity.showInterstitialLevel();        				
        				//save selected level
        				Environment.selectedLevel = pos;
        				//open game view
        				imainActivity.openGameView();
        			}
        		}
        	}
        	// Unlocked rows report every event as handled, including moves and cancels that
        	// trigger nothing.
        	return ret;
        }        
    }    
}
