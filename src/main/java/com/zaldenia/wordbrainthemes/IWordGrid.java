/*
 * Runs one word-search puzzle level on an Android screen. It builds a square grid of letter
 * buttons from an ILevel, builds up to four rows of answer slots, and turns finger drags over the
 * grid into candidate words. A touch listener set up by initialize collects cells during a drag.
 * On release it passes the selection to checkWord, which colors a correct word, writes its letters
 * into its slots and counts progress in checkFinished. Grid cells keep their state in their tag,
 * and each answer slot's tag holds the number of the word it belongs to; most methods here read
 * those tags. createLabels must run before manageLabels, giveHalfMargin and fillLevelUsedHints,
 * and createButtons before the first touch, because each reads arrays or layouts the earlier step
 * fills.
 */
package com.zaldenia.wordbrainthemes;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.Random;

public class IWordGrid
{
	/**
	 * Owning screen: supplies resources, the grid and label layouts, sounds, the word text view
	 * and the persistence and navigation calls used when a level ends.
	 */
	IMainActivity activity;
	public ILevel level;
	/**
	 * Indexed [row][column] like level.grid. Each cell's tag is "0" when free, "1" while picked in
	 * the current drag, and "2" once it belongs to a found word.
	 */
	public Button[][] buttons;
	/**
	 * labels1 to labels4 are the four answer-slot rows, each labelsColumnCount long. A slot's tag
	 * is the 1-based position of its word in level.words as a string, or null if no word uses it.
	 */
	public Button[] labels1;
	public Button[] labels2;
	public Button[] labels3;
	public Button[] labels4;
	
	/**
	 * Used only to pick the starting color index in initialize; later colors follow in sequence.
	 */
	Random random = new Random();
	/**
	 * Letters of the picked cells in the order the finger reached them; reset to "" on each
	 * ACTION_DOWN.
	 */
	public String currentWord;
	/**
	 * Runs parallel to currentWord: each picked cell appends its level.solution character here, so
	 * both strings always have the same length.
	 */
	public String currentSolution;
	/**
	 * Number of words found so far in this grid; checkFinished ends the level when it reaches
	 * level.words.size().
	 */
	int wordsFound;
	/**
	 * Background for idle cells. The release handler restores it on picked cells before the word
	 * is checked.
	 */
	int buttonDrawable;
	/**
	 * Background shown on cells during a drag and kept by a found word. checkWord moves it to the
	 * next color after each found word, so each found word gets its own color.
	 */
	int currentDrawable;
	int currentDrawableIndex;
	/**
	 * Counts hint attempts since initialize. fillNextHintLetter splits it into a word index and a
	 * letter position, so successive attempts walk the words before moving to the next letter.
	 */
	int hintCheckCount;
	/**
	 * Inset in pixels applied to each side of a cell for hit testing. createButtons sets it, and
	 * it is 0 until then.
	 */
	int buttonSideTouchMargin;
	
	/**
	 * Stores the screen and level, sizes the cell array, and picks the slot-row width for this
	 * grid size and word count. Sizes other than 2 to 6 leave the static
	 * Environment.labelsColumnCount at whatever value it already held.
	 */
	public IWordGrid(IMainActivity m, ILevel g)
	{
		activity = m;
		level = g;
		buttons = new Button[level.size][level.size];
		// Word count matters only for sizes 4 and 5, where it changes the slot-row width.
		int currentWordCount = level.words.size();
		
		// Column count of the label rows depends on grid size and word count.
		if(level.size == 2){
			Environment.labelsColumnCount = 10;
		}else if(level.size == 3){
			Environment.labelsColumnCount = 10;
		}else if(level.size == 4){
			// Example: a 4x4 grid with two words gets 10 columns; with three or four words it gets
			// 11, so two words plus a blank column fit on one row.
			if(currentWordCount == 2){
				Environment.labelsColumnCount = 10;
			}else{
				Environment.labelsColumnCount = 11;
			}
		}else if(level.size == 5){
			if(currentWordCount == 4){
				Environment.labelsColumnCount = 13;
			}else{
				Environment.labelsColumnCount = 12;
			}
		}else if(level.size == 6){
			Environment.labelsColumnCount = 13;
		}
		
		// The four rows share the width set above and hold nulls until createLabels fills them, so
		// the column count must be set before these allocations.
		labels1 = new Button[Environment.labelsColumnCount];
		labels2 = new Button[Environment.labelsColumnCount];
		labels3 = new Button[Environment.labelsColumnCount];
		labels4 = new Button[Environment.labelsColumnCount];
		
		// Counters, the starting color and the touch listener are set here, before any buttons
		// exist. The listener's ACTION_DOWN reads buttons, so createButtons must run before the
		// user touches the grid.
		initialize();
	}

	/**
	 * Resets per-grid progress and picks the colors for this grid. It leaves cell tags and slot
	 * text untouched, so a rebuilt grid needs createButtons and createLabels to return to a clean
	 * state.
	 */
	public void initialize(){
		hintCheckCount = 0;
		wordsFound = 0;
		// nextInt returns 0 to drawableCount - 1, so drawableCount must be positive and both color
		// arrays at least that long.
		currentDrawableIndex = random.nextInt(Environment.drawableCount);
		
		// Grids larger than 3x3 use the drawables set and 2x2 or 3x3 grids use drawablesOval, with
		// the same index into either set.
		if(level.size > 3){
			currentDrawable = Environment.drawables[currentDrawableIndex];
		}else{
			currentDrawable = Environment.drawablesOval[currentDrawableIndex];
		}
		
		// The idle cell background follows the same size split as the highlight colors.
		if(level.size > 3){
			buttonDrawable = R.drawable.white_stroke_bottom_button;
		}else{
			buttonDrawable = R.drawable.white_stroke_bottom_button2;
		}
		// The listener sits on the grid layout itself, so event coordinates use the same space as
		// each child cell's getLeft/getTop in the hit test.
		activity.gridRelative.setOnTouchListener(new GridTouchListener());
	}
	
	/**
	 * Frees only the cells picked in the last drag; cells of found words keep tag "2" and stay out
	 * of later drags.
	 */
	public void clearSelection()
	{
		for(int row = 0; row < level.size; row++)
		{
			for(int column = 0; column < level.size; column++)
			{
				if(buttons[row][column].getTag().toString() == "1"){
					buttons[row][column].setTag("0");
				}
			}
		}
		// Both strings must be reset here, because ACTION_MOVE appends to them. Appending to a
		// null String would produce text starting with "null".
		currentWord = "";
		currentSolution = "";
	}

	/**
	 * Accepts the drag only if its letters spell one of the level's words and every cell shares
	 * one solution character. On success the cells are colored before the color index advances, so
	 * the found word keeps the current color and the next drag shows the next one.
	 */
	public boolean checkWord(){
		// The && short-circuits, so solutionIsCorrect runs only after currentWord has matched a
		// listed word. currentSolution then has the same non-empty length, and its charAt(0) is in
		// range.
		if(level.words.contains(currentWord) && solutionIsCorrect()){
			colorSelectedWord();
			// Slots are filled before checkFinished, which may call passLevel and move to another
			// level.
			fillSelectedWordLabels();
			checkFinished();
			// Example: with drawableCount 5 and index 4, (4 + 1) % 5 gives 0, so the colors cycle.
			currentDrawableIndex = (currentDrawableIndex + 1) % Environment.drawableCount;
			
			if(level.size > 3){
				currentDrawable = Environment.drawables[currentDrawableIndex];
			}else{
				currentDrawable = Environment.drawablesOval[currentDrawableIndex];
			}
			if(!Environment.mute){
				activity.pool.play(activity.soundCorrect, 1, 1, 0, 0, 1);
			}
			return false;
		}else{
			// The picked cells still have tag "1" here; the release handler does not clear tags,
			// so these cells shake.
			wrongSelectionAnimation();
			if(!Environment.mute){
				activity.pool.play(activity.soundWrong, 1, 1, 0, 0, 1);
			}
			return false;
		}
	}
	
	/**
	 * Called once per found word. When the count reaches the number of words, it moves the
	 * selection to the next level and, on a first solve, records progress, score and any hint
	 * bonus before calling passLevel.
	 */
	public void checkFinished()
	{
		// Duplicate finds cannot occur, because found cells get tag "2" and can never be picked
		// again.
		wordsFound++;
		if(wordsFound == level.words.size()){
			activity.checkFullScreenAdTurn();
			// prevSolved stays false unless the replay branch below sets it to true.
			Environment.prevSolved = false;
			
            //If level was solved before
            if(level.solved == true){
                 Environment.prevSolved = true;
                 Environment.selectedLevel++;
                 // Example: a master with 3 levels has indexes 0 to 2; advancing from 2 gives 3 >
                 // 2, so the level wraps to 0 and the master moves to the next one.
                 if(Environment.selectedLevel > Environment.masters[Environment.selectedMaster].levels.length - 1){
                     Environment.selectedLevel = 0;
                     Environment.selectedMaster++;
                 }
            //If it is the first time solving
            }else{
                 // solved is set before writeLevelData, so the written level data already marks
                 // this level as solved.
                 level.solved = true;
                 activity.writeLevelData();
                 Environment.selectedLevel++;
                 if(Environment.selectedLevel > Environment.masters[Environment.selectedMaster].levels.length - 1){
                     Environment.selectedLevel = 0;
                     Environment.selectedMaster++;
                     // Hints are awarded only on a first solve that finishes a master, not on
                     // every level.
                     Environment.hintCount = Environment.hintCount + Environment.hintGain;
                     activity.setHintCount();
                     activity.updateHintText();
                 }
                 // The last enabled position becomes the level just selected, i.e. the one after
                 // the level just solved.
                 Environment.lastEnabledMaster = Environment.selectedMaster;
                 Environment.lastEnabledLevel = Environment.selectedLevel;
                 // Score is added only in this first-solve branch; replays add nothing.
                 Environment.gameScore = Environment.gameScore + level.levelPoint;
                 activity.updateScoreText();
                 activity.setGameScore();
                 activity.writeLastPuzzle();
            }
            // Runs on both branches, after the selection has been moved forward.
            activity.passLevel();
		}
	}
	
	/**
	 * True only when every character of currentSolution equals the first one. Example: "AAA" gives
	 * true, while "AAB" fails at index 2. This rejects a selection that spells a listed word with
	 * cells whose solution characters differ. currentSolution must not be empty, because charAt(0)
	 * would throw on "".
	 */
	public boolean solutionIsCorrect(){
		char firstSelectedLabel = currentSolution.charAt(0);
		
		for(int index = 0; index < currentSolution.length(); index++){
			char currentSelectedLabel = currentSolution.charAt(index);
			
			if(currentSelectedLabel != firstSelectedLabel){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Turns every cell picked in this drag into a found cell. Tag "2" keeps it out of later
	 * ACTION_MOVE picks and out of clearSelection. This runs after the release handler has
	 * restored idle backgrounds, so the found color set here is the one that stays.
	 */
	public void colorSelectedWord(){
		for(int row = 0; row < level.size; row++){
			for(int column = 0; column < level.size; column++){
				if(buttons[row][column].getTag().toString() == "1"){
					buttons[row][column].setTag("2");
					buttons[row][column].setBackgroundDrawable(activity.getResources().
							getDrawable(currentDrawable));
					buttons[row][column].setTextColor(activity.getResources().getColor(R.color.white));
				}
			}
		}
	}

	/**
	 * Writes the found word into its slots. It scans columns left to right and, within each
	 * column, rows 1 to 4. A word's slots lie consecutively in a single row, so letterIndex walks
	 * the word in order. Example: tag 2 on labels1 columns 5, 6, 7 and the word "CAT" puts C, A, T
	 * there.
	 */
	public void fillSelectedWordLabels(){
		// indexOf gives the first match, so if a word is listed twice, both finds map to the first
		// copy's slots.
		int checkingTag = level.words.indexOf(currentWord) + 1;
		int letterIndex = 0;
		
		for(int currentLabel = 0; currentLabel < Environment.labelsColumnCount; currentLabel++){
			// Slots with a null tag are unused and skipped. A tagged slot's count matches its
			// word's length, because manageLabels uses that length, so letterIndex stays inside
			// currentWord.
			if(labels1[currentLabel].getTag() != null){
				if(labels1[currentLabel].getTag().toString().equals(checkingTag + "")){
					String letter = currentWord.charAt(letterIndex) + "";
					labels1[currentLabel].setText(letter);
					labels1[currentLabel].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label_solved));
					labels1[currentLabel].setTextColor(activity.getResources().getColor(R.color.white));
					letterIndex++;
				}
			}
			if(labels2[currentLabel].getTag() != null){
				if(labels2[currentLabel].getTag().toString().equals(checkingTag + "")){
					String letter = currentWord.charAt(letterIndex) + "";
					labels2[currentLabel].setText(letter);
					labels2[currentLabel].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label_solved));
					labels2[currentLabel].setTextColor(activity.getResources().getColor(R.color.white));
					letterIndex++;
				}
			}
			if(labels3[currentLabel].getTag() != null){
				if(labels3[currentLabel].getTag().toString().equals(checkingTag + "")){
					String letter = currentWord.charAt(letterIndex) + "";
					labels3[currentLabel].setText(letter);
					labels3[currentLabel].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label_solved));
					labels3[currentLabel].setTextColor(activity.getResources().getColor(R.color.white));
					letterIndex++;
				}
			}
			if(labels4[currentLabel].getTag() != null){
				if(labels4[currentLabel].getTag().toString().equals(checkingTag + "")){
					String letter = currentWord.charAt(letterIndex) + "";
					labels4[currentLabel].setText(letter);
					labels4[currentLabel].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label_solved));
					labels4[currentLabel].setTextColor(activity.getResources().getColor(R.color.white));
					letterIndex++;
				}
			}
		}
	}

	/**
	 * Tries to reveal one letter: letter position turnCount of word wordIndex, in that word's
	 * slots. Example with 3 words: attempts 0, 1 and 2 target the first letter of words 1, 2 and
	 * 3, and attempt 3 targets the second letter of word 1. The counter advances even when nothing
	 * is filled. With newHint true the result is false when the slot already shows text or the
	 * word is too short for that position, and true after a hint is charged.
	 */
	public boolean fillNextHintLetter(boolean newHint){
		boolean result = true;
		boolean letterFilled = false;

		int turnCount, wordIndex;
		
		// Each call moves to the next word; after every word was visited the next letter position is tried.
		turnCount = hintCheckCount / level.words.size();
		// Same as hintCheckCount modulo the word count. Example: 7 attempts with 3 words gives
		// turnCount 2 and wordIndex 1.
		wordIndex = hintCheckCount - (turnCount * level.words.size());
		hintCheckCount++;
		// Slot tags are 1-based word positions, so word 0 is looked up as tag "1".
		int checkingTag = wordIndex + 1;
		int checkingLetterIndex = 0;

		for(int currentLabel = 0; currentLabel < Environment.labelsColumnCount; currentLabel++){
			if(labels1[currentLabel].getTag() != null){
				if(labels1[currentLabel].getTag().toString().equals(checkingTag + "")){
					// checkingLetterIndex counts this word's slots seen so far in scan order, so
					// only the slot at position turnCount within the word is considered.
					if(checkingLetterIndex == turnCount){
						if(labels1[currentLabel].getText() == ""){
							// A slot exists at position turnCount only if the word is at least
							// turnCount + 1 letters long, so this charAt is in range.
							char letter = level.words.get(wordIndex).charAt(turnCount);
							labels1[currentLabel].setText(letter + "");
							letterFilled = true;
							// Saved per row and column with the same indexing as the label arrays,
							// so fillLevelUsedHints can write it back into the same slot after the
							// slots are rebuilt.
							level.hintLetters1[currentLabel] = letter;
						}
					}
					checkingLetterIndex++;
				}
			}
			if(labels2[currentLabel].getTag() != null){
				if(labels2[currentLabel].getTag().toString().equals(checkingTag + "")){
					if(checkingLetterIndex == turnCount){
						if(labels2[currentLabel].getText() == ""){
							char letter = level.words.get(wordIndex).charAt(turnCount);
							labels2[currentLabel].setText(letter + "");
							letterFilled = true;
							level.hintLetters2[currentLabel] = letter;
						}
					}
					checkingLetterIndex++;
				}
			}
			if(labels3[currentLabel].getTag() != null){
				if(labels3[currentLabel].getTag().toString().equals(checkingTag + "")){
					if(checkingLetterIndex == turnCount){
						if(labels3[currentLabel].getText() == ""){
							char letter = level.words.get(wordIndex).charAt(turnCount);
							labels3[currentLabel].setText(letter + "");
							letterFilled = true;
							level.hintLetters3[currentLabel] = letter;
						}
					}
					checkingLetterIndex++;
				}
			}
			if(labels4[currentLabel].getTag() != null){
				if(labels4[currentLabel].getTag().toString().equals(checkingTag + "")){
					if(checkingLetterIndex == turnCount){
						if(labels4[currentLabel].getText() == ""){
							char letter = level.words.get(wordIndex).charAt(turnCount);
							labels4[currentLabel].setText(letter + "");
							letterFilled = true;
							level.hintLetters4[currentLabel] = letter;
						}
					}
					checkingLetterIndex++;
				}
			}
		}
		
		// With newHint false the outcome is always true, and no hint is charged even if a letter
		// was written.
		if(newHint == false){
			result = true;
		}else if(letterFilled == false){
			result = false;
		}else{
			// A hint is charged only when a letter was actually placed; the level's hint use and
			// the global hint count change together, and writeLevelData persists them.
			level.hintUsed++;
			Environment.hintCount--;
			activity.writeLevelData();
			result = true;
		}
		return result;
	}

	/**
	 * Puts back the hint letters stored for this level; a stored value of 0 means no
	 * hint at that column. Must run after createLabels, which replaces the label buttons.
	 */
	public void fillLevelUsedHints(){
		for(int currentLabel = 0; currentLabel < Environment.labelsColumnCount; currentLabel++){
			if(level.hintLetters1[currentLabel] > 0){
				labels1[currentLabel].setText((char)level.hintLetters1[currentLabel] + "");
			}
			if(level.hintLetters2[currentLabel] > 0){
				labels2[currentLabel].setText((char)level.hintLetters2[currentLabel] + "");
			}
			if(level.hintLetters3[currentLabel] > 0){
				labels3[currentLabel].setText((char)level.hintLetters3[currentLabel] + "");
			}
			if(level.hintLetters4[currentLabel] > 0){
				labels4[currentLabel].setText((char)level.hintLetters4[currentLabel] + "");
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void createButtons()
	{
		// Integer division: a gridSize of 600 on a 4x4 grid gives 150 px cells, a 4 px margin, 75
		// px text and a 25 px touch inset, with each button 142 px plus 4 px on each side. Any
		// remainder pixels (601 / 4) are dropped.
		int buttonSize = Environment.gridSize / level.size;
		int buttonMargin = buttonSize / 32;
		int textSize = buttonSize / 2;
		buttonSideTouchMargin = buttonSize / 6;
			
		// Old cells are removed first, because the release handler treats every child of this
		// layout as a cell button and reads its tag.
		activity.gridRelative.removeAllViews();
		activity.gridRelative.setColumnCount(level.size);
		activity.gridRelative.setRowCount(level.size);

		for (int row = 0; row < level.size; row++)
		{
			for (int column = 0; column < level.size; column++)
			{
				buttons[row][column] = new Button(activity);
				// Each cell starts with tag "0", so the first drag can pick it.
				buttons[row][column].setTag("0");
				// The button is added before its layout params are read: GridLayout gives a child
				// without params its own LayoutParams type on addView, which the cast on the next
				// line needs.
				activity.gridRelative.addView(buttons[row][column]);
				GridLayout.LayoutParams buttonsParameters = (GridLayout.LayoutParams)buttons[row][column].getLayoutParams();
				buttonsParameters.width = buttonSize - (2 * buttonMargin);
				buttonsParameters.height = buttonSize - (2 * buttonMargin);
				buttonsParameters.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
				buttons[row][column].setLayoutParams(buttonsParameters);
				// The cell's text is what ACTION_MOVE appends to currentWord.
				buttons[row][column].setText(level.grid[row][column] + "");
				buttons[row][column].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				buttons[row][column].setBackgroundDrawable(activity.getResources().getDrawable(buttonDrawable));
				buttons[row][column].setTextColor(activity.getResources().getColor(R.color.blue1));
			}
		}
	}
	
	/**
	 * Rebuilds all four slot rows as fresh buttons, each with a null tag and no text, so
	 * manageLabels must run next to lay out the words and fillLevelUsedHints to restore saved
	 * hints. Example: labelsGridWidth 1300 with 13 columns gives 100 px slots, a 1 px margin (100
	 * / 60), 98 px buttons, 2 px top and bottom margins and 50 px text.
	 */
	@SuppressWarnings("deprecation")
	public void createLabels(){
		int labelSize = Environment.labelsGridWidth / Environment.labelsColumnCount;
		int labelMargin = labelSize / 60;
		int textSize = labelSize / 2;
		
		// Old slot buttons leave the layouts and the label arrays get new buttons, so any letters
		// shown earlier are lost until fillLevelUsedHints or fillSelectedWordLabels writes them
		// again.
		activity.labelsRelative1.removeAllViews();
		activity.labelsRelative2.removeAllViews();
		activity.labelsRelative3.removeAllViews();
		activity.labelsRelative4.removeAllViews();
		
		// Every row gets the same column count, so slots in one column line up vertically across
		// the four rows.
		activity.labelsRelative1.setColumnCount(Environment.labelsColumnCount);
		activity.labelsRelative2.setColumnCount(Environment.labelsColumnCount);
		activity.labelsRelative3.setColumnCount(Environment.labelsColumnCount);
		activity.labelsRelative4.setColumnCount(Environment.labelsColumnCount);
		
		activity.labelsRelative1.setRowCount(1);
		activity.labelsRelative2.setRowCount(1);
		activity.labelsRelative3.setRowCount(1);
		activity.labelsRelative4.setRowCount(1);

		for (int column = 0; column < Environment.labelsColumnCount; column++){
			labels1[column] = new Button(activity);
			activity.labelsRelative1.addView(labels1[column]);
			GridLayout.LayoutParams labelsParameters = (GridLayout.LayoutParams)labels1[column].getLayoutParams();
			labelsParameters.width = labelSize - (labelMargin * 2);
			labelsParameters.height = labelSize - (labelMargin * 2);
			labelsParameters.setMargins(labelMargin, labelMargin * 2, labelMargin, labelMargin * 2);
			labels1[column].setLayoutParams(labelsParameters);
			labels1[column].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			labels1[column].setPadding(0, 0, 0, 0);
			labels1[column].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labels1[column].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label));
			labels1[column].setTextColor(activity.getResources().getColor(R.color.blue1));
		}
		for (int column = 0; column < Environment.labelsColumnCount; column++){
			labels2[column] = new Button(activity);
			activity.labelsRelative2.addView(labels2[column]);
			GridLayout.LayoutParams labelsParameters = (GridLayout.LayoutParams)labels2[column].getLayoutParams();
			labelsParameters.width = labelSize - (labelMargin * 2);
			labelsParameters.height = labelSize - (labelMargin * 2);
			labelsParameters.setMargins(labelMargin, labelMargin * 2, labelMargin, labelMargin * 2);
			labels2[column].setLayoutParams(labelsParameters);
			labels2[column].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			labels2[column].setPadding(0, 0, 0, 0);
			labels2[column].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labels2[column].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label));
			labels2[column].setTextColor(activity.getResources().getColor(R.color.blue1));
		}
		for (int column = 0; column < Environment.labelsColumnCount; column++){
			labels3[column] = new Button(activity);
			activity.labelsRelative3.addView(labels3[column]);
			GridLayout.LayoutParams labelsParameters = (GridLayout.LayoutParams)labels3[column].getLayoutParams();
			labelsParameters.width = labelSize - (labelMargin * 2);
			labelsParameters.height = labelSize - (labelMargin * 2);
			labelsParameters.setMargins(labelMargin, labelMargin * 2, labelMargin, labelMargin * 2);
			labels3[column].setLayoutParams(labelsParameters);
			labels3[column].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			labels3[column].setPadding(0, 0, 0, 0);
			labels3[column].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labels3[column].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label));
			labels3[column].setTextColor(activity.getResources().getColor(R.color.blue1));
		}
		for (int column = 0; column < Environment.labelsColumnCount; column++){
			labels4[column] = new Button(activity);
			activity.labelsRelative4.addView(labels4[column]);
			GridLayout.LayoutParams labelsParameters = (GridLayout.LayoutParams)labels4[column].getLayoutParams();
			labelsParameters.width = labelSize - (labelMargin * 2);
			labelsParameters.height = labelSize - (labelMargin * 2);
			labelsParameters.setMargins(labelMargin, labelMargin * 2, labelMargin, labelMargin * 2);
			labels4[column].setLayoutParams(labelsParameters);
			labels4[column].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			labels4[column].setPadding(0, 0, 0, 0);
			labels4[column].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labels4[column].setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.label));
			labels4[column].setTextColor(activity.getResources().getColor(R.color.blue1));
		}
	}
	
	
	/**
	 * Widens the start margin of one slot by half a slot width; done on column 0, it pushes the
	 * whole row right by half a slot. manageLabels uses it when an odd number of free columns
	 * leaves a word off-centre. Example: 100 px slots give a left margin of 1 + 50 = 51 px. It
	 * also sets top and bottom margins to labelMargin rather than the doubled value createLabels
	 * used. A whichLabel outside 1 to 4 changes nothing.
	 */
	public void giveHalfMargin(int whichLabel, int index){
		int labelSize = Environment.labelsGridWidth / Environment.labelsColumnCount;
		int labelMargin = labelSize / 60;
		int labelHalfMargin = labelSize / 2;

		if(whichLabel == 1){
			GridLayout.LayoutParams labelsParameters1 = (GridLayout.LayoutParams)labels1[index].getLayoutParams();
			labelsParameters1.setMargins(labelMargin + labelHalfMargin, labelMargin, labelMargin, labelMargin);
		}else if(whichLabel == 2){
			GridLayout.LayoutParams labelsParameters2 = (GridLayout.LayoutParams)labels2[index].getLayoutParams();
			labelsParameters2.setMargins(labelMargin + labelHalfMargin, labelMargin, labelMargin, labelMargin);
		}else if(whichLabel == 3){
			GridLayout.LayoutParams labelsParameters3 = (GridLayout.LayoutParams)labels3[index].getLayoutParams();
			labelsParameters3.setMargins(labelMargin + labelHalfMargin, labelMargin, labelMargin, labelMargin);
		}else if(whichLabel == 4){
			GridLayout.LayoutParams labelsParameters4 = (GridLayout.LayoutParams)labels4[index].getLayoutParams();
			labelsParameters4.setMargins(labelMargin + labelHalfMargin, labelMargin, labelMargin, labelMargin);
		}
	}
	
	/**
	 * Hides every slot, then shows and tags the slots for each word according to grid size and
	 * word count. Each row is centred: free columns = labelsColumnCount minus the row width (word
	 * lengths plus one blank column between neighbours), and the row starts at free / 2, with an
	 * odd remainder handled by giveHalfMargin. Combinations not listed leave all slots hidden and
	 * untagged. Each row's width must not exceed labelsColumnCount, or a start column would be
	 * negative.
	 */
	public void manageLabels() {
		int wordCount = level.words.size();

		// All four rows are hidden first, so only slots shown by the case below end up visible.
		for(int childIndex = 0; childIndex < activity.labelsRelative1.getChildCount(); childIndex++){
			Button b = (Button)activity.labelsRelative1.getChildAt(childIndex);
			b.setVisibility(View.INVISIBLE);
		}
		for(int childIndex = 0; childIndex < activity.labelsRelative2.getChildCount(); childIndex++){
			Button b = (Button)activity.labelsRelative2.getChildAt(childIndex);
			b.setVisibility(View.INVISIBLE);
		}
		for(int childIndex = 0; childIndex < activity.labelsRelative3.getChildCount(); childIndex++){
			Button b = (Button)activity.labelsRelative3.getChildAt(childIndex);
			b.setVisibility(View.INVISIBLE);
		}
		for(int childIndex = 0; childIndex < activity.labelsRelative4.getChildCount(); childIndex++){
			Button b = (Button)activity.labelsRelative4.getChildAt(childIndex);
			b.setVisibility(View.INVISIBLE);
		}
		
		if(level.size == 2){
			// A 2x2 grid always uses four slots, columns 3 to 6 of row 1 with tag "1", whatever
			// the word length; in 10 columns that leaves 3 free on each side.
			for(int column = 0; column < 1 + 2 + 1; column++){
				labels1[column + 3].setVisibility(View.VISIBLE);
				labels1[column + 3].setTag("1");
			}
		}else if(level.size == 3){
			// A 3x3 grid puts both words on row 1 from column 0 with one blank between. Example: a
			// 3-letter first word takes columns 0 to 2 and the second starts at column 4.
			int firstWordSize = level.words.get(0).length();
			for(int column = 0; column < firstWordSize; column++){
				labels1[column + 0].setVisibility(View.VISIBLE);
				labels1[column + 0].setTag("1");
			}
			int secondWordSize = level.words.get(1).length();
			for(int column = 0; column < secondWordSize; column++){
				labels1[column + 0 + firstWordSize + 1].setVisibility(View.VISIBLE);
				labels1[column + 0 + firstWordSize + 1].setTag("2");
			}
		}else if(level.size == 4){
			if(wordCount == 2){
				// Two words on a 4x4 grid get a row each. Example: a 4-letter word in 10 columns
				// leaves 6 free, starts at column 3 and needs no half shift.
				int firstWordSize = level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				int firstWordFirstColumn = firstWordIssueSize / 2;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordFirstColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordFirstColumn].setTag("1");
				}

				int secondWordSize = level.words.get(1).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				int secondWordFirstColumn = secondWordIssueSize / 2;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordFirstColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordFirstColumn].setTag("2");
				}
			}else if(wordCount == 3){
				// Three words: word 1 alone on row 1, words 2 and 3 sharing row 2.
				int firstWordSize = level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				int firstWordFirstColumn = firstWordIssueSize / 2;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordFirstColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordFirstColumn].setTag("1");
				}

				// Row width includes the blank between the two words. Example: lengths 4 and 3
				// give 8 in 11 columns, so 3 are free, the row starts at column 1 and the odd
				// count triggers the half shift.
				int secondWordSize = level.words.get(2).length() + 1 + level.words.get(1).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(1).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("2");
				}
				// The second word on a row starts after the first word plus one blank column.
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
			}else if(wordCount == 4){
				// Four words on a 4x4 grid go two per row, tagged 1 and 2 on row 1 and 3 and 4 on
				// row 2.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}

				int secondWordSize = level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}
			}
		}else if(level.size == 5){
			if(wordCount == 4){
				// Four words on a 5x5 grid: word 1 alone, words 2 and 3 paired, word 4 alone, on
				// rows 1 to 3.
				int firstWordSize = level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				int firstWordFirstColumn = firstWordIssueSize / 2;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordFirstColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordFirstColumn].setTag("1");
				}
				
				// Example: lengths 5 and 4 in 13 columns give width 10, so 3 are free and the
				// start is 1 with a half shift; word 2 takes columns 1 to 5 and word 3 columns 7
				// to 10.
				int secondWordSize = level.words.get(2).length() + 1 + level.words.get(1).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(1).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("2");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				
				int thirdWordSize = level.words.get(3).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				int thirdWordFirstColumn = thirdWordIssueSize / 2;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordFirstColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordFirstColumn].setTag("4");
				}
				
			}else if(wordCount == 5){
				// Five words on a 5x5 grid: a pair on row 1, word 3 alone on row 2 and a pair on
				// row 3.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}
				
				int secondWordSize = level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				int secondWordFirstColumn = secondWordIssueSize / 2;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordFirstColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordFirstColumn].setTag("3");
				}
				
				int thirdWordSize = level.words.get(4).length() + 1 + level.words.get(3).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(3).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("4");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(4).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("5");
				}
				
			}else if(wordCount == 6){
				// Six words on a 5x5 grid: two words on each of rows 1 to 3.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}

				int secondWordSize = level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}

				int thirdWordSize = level.words.get(5).length() + 1 + level.words.get(4).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(4).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("5");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(5).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("6");
				}

			}else if(wordCount == 7){
				// Seven words on a 5x5 grid: a pair on row 1, three words on row 2 and a pair on
				// row 3.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}

				// Three words need two blanks. Example: lengths 3, 4, 3 in 13 columns give width
				// 12, so 1 is free, the start is column 0 and a half shift is applied.
				int secondWordSize = level.words.get(4).length() + 1 + level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}
				// The third word starts after both earlier words and two blanks. With the lengths
				// above that is 0 + 3 + 4 + 2 = column 9, filling columns 9 to 11.
				secondWordBeginColumn = secondWordIssueBeginColumn + level.words.get(2).length() + secondWordSize + 2;
				secondWordSize = level.words.get(4).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("5");
				}

				int thirdWordSize = level.words.get(6).length() + 1 + level.words.get(5).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(5).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("6");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(6).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("7");
				}
			}
		}else if(level.size == 6){
			if(wordCount == 6){
				// Six words on a 6x6 grid use all four rows: word 1 alone, a pair, word 4 alone,
				// then a pair.
				int firstWordSize = level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				int firstWordFirstColumn = firstWordIssueSize / 2;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordFirstColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordFirstColumn].setTag("1");
				}

				int secondWordSize = level.words.get(2).length() + 1 + level.words.get(1).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(1).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("2");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				
				int thirdWordSize = level.words.get(3).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				int thirdWordFirstColumn = thirdWordIssueSize / 2;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordFirstColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordFirstColumn].setTag("4");
				}

				int fourthWordSize = level.words.get(5).length() + 1 + level.words.get(4).length();
				int fourthWordIssueSize = Environment.labelsColumnCount - fourthWordSize;
				if(fourthWordIssueSize % 2 != 0){
					giveHalfMargin(4, 0);
				}
				int fourthWordIssueBeginColumn = fourthWordIssueSize / 2;
				int fourthWordBeginColumn = fourthWordIssueBeginColumn;
				fourthWordSize = level.words.get(4).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("5");
				}
				fourthWordBeginColumn = fourthWordIssueBeginColumn + fourthWordSize + 1;
				fourthWordSize = level.words.get(5).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("6");
				}

			}else if(wordCount == 7){
				// Seven words on a 6x6 grid: word 1 alone on row 1, then pairs on rows 2, 3 and 4.
				int firstWordSize = level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				int firstWordFirstColumn = firstWordIssueSize / 2;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordFirstColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordFirstColumn].setTag("1");
				}

				int secondWordSize = level.words.get(2).length() + 1 + level.words.get(1).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(1).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("2");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}

				int thirdWordSize = level.words.get(4).length() + 1 + level.words.get(3).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(3).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("4");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(4).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("5");
				}

				int fourthWordSize = level.words.get(6).length() + 1 + level.words.get(5).length();
				int fourthWordIssueSize = Environment.labelsColumnCount - fourthWordSize;
				if(fourthWordIssueSize % 2 != 0){
					giveHalfMargin(4, 0);
				}
				int fourthWordIssueBeginColumn = fourthWordIssueSize / 2;
				int fourthWordBeginColumn = fourthWordIssueBeginColumn;
				fourthWordSize = level.words.get(5).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("6");
				}
				fourthWordBeginColumn = fourthWordIssueBeginColumn + fourthWordSize + 1;
				fourthWordSize = level.words.get(6).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("7");
				}
				
			}else if(wordCount == 8){
				// Eight words on a 6x6 grid: two words on each of the four rows, tags 1 to 8 in
				// order.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}

				int secondWordSize = level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}

				int thirdWordSize = level.words.get(5).length() + 1 + level.words.get(4).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(4).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("5");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(5).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("6");
				}

				int fourthWordSize = level.words.get(7).length() + 1 + level.words.get(6).length();
				int fourthWordIssueSize = Environment.labelsColumnCount - fourthWordSize;
				if(fourthWordIssueSize % 2 != 0){
					giveHalfMargin(4, 0);
				}
				int fourthWordIssueBeginColumn = fourthWordIssueSize / 2;
				int fourthWordBeginColumn = fourthWordIssueBeginColumn;
				fourthWordSize = level.words.get(6).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("7");
				}
				fourthWordBeginColumn = fourthWordIssueBeginColumn + fourthWordSize + 1;
				fourthWordSize = level.words.get(7).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("8");
				}
			}else if(wordCount == 9){
				// Nine words on a 6x6 grid: a pair on row 1, three words on row 2, and pairs on
				// rows 3 and 4.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}

				int secondWordSize = level.words.get(4).length() + 1 + level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + level.words.get(2).length() + secondWordSize + 2;
				secondWordSize = level.words.get(4).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("5");
				}

				int thirdWordSize = level.words.get(6).length() + 1 + level.words.get(5).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(5).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("6");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(6).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("7");
				}

				int fourthWordSize = level.words.get(8).length() + 1 + level.words.get(7).length();
				int fourthWordIssueSize = Environment.labelsColumnCount - fourthWordSize;
				if(fourthWordIssueSize % 2 != 0){
					giveHalfMargin(4, 0);
				}
				int fourthWordIssueBeginColumn = fourthWordIssueSize / 2;
				int fourthWordBeginColumn = fourthWordIssueBeginColumn;
				fourthWordSize = level.words.get(7).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("8");
				}
				fourthWordBeginColumn = fourthWordIssueBeginColumn + fourthWordSize + 1;
				fourthWordSize = level.words.get(8).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("9");
				}
			}else if(wordCount == 10){
				// Ten words on a 6x6 grid: a pair, three words, a pair, then three words on row 4
				// tagged 8, 9 and 10.
				int firstWordSize = level.words.get(1).length() + 1 + level.words.get(0).length();
				int firstWordIssueSize = Environment.labelsColumnCount - firstWordSize;
				if(firstWordIssueSize % 2 != 0){
					giveHalfMargin(1, 0);
				}
				int firstWordIssueBeginColumn = firstWordIssueSize / 2;
				int firstWordBeginColumn = firstWordIssueBeginColumn;
				firstWordSize = level.words.get(0).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("1");
				}
				firstWordBeginColumn = firstWordIssueBeginColumn + firstWordSize + 1;
				firstWordSize = level.words.get(1).length();
				for(int column = 0; column < firstWordSize; column++){
					labels1[column + firstWordBeginColumn].setVisibility(View.VISIBLE);
					labels1[column + firstWordBeginColumn].setTag("2");
				}
				
				int secondWordSize = level.words.get(4).length() + 1 + level.words.get(3).length() + 1 + level.words.get(2).length();
				int secondWordIssueSize = Environment.labelsColumnCount - secondWordSize;
				if(secondWordIssueSize % 2 != 0){
					giveHalfMargin(2, 0);
				}
				int secondWordIssueBeginColumn = secondWordIssueSize / 2;
				int secondWordBeginColumn = secondWordIssueBeginColumn;
				secondWordSize = level.words.get(2).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("3");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + secondWordSize + 1;
				secondWordSize = level.words.get(3).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("4");
				}
				secondWordBeginColumn = secondWordIssueBeginColumn + level.words.get(2).length() + secondWordSize + 2;
				secondWordSize = level.words.get(4).length();
				for(int column = 0; column < secondWordSize; column++){
					labels2[column + secondWordBeginColumn].setVisibility(View.VISIBLE);
					labels2[column + secondWordBeginColumn].setTag("5");
				}
				
				int thirdWordSize = level.words.get(6).length() + 1 + level.words.get(5).length();
				int thirdWordIssueSize = Environment.labelsColumnCount - thirdWordSize;
				if(thirdWordIssueSize % 2 != 0){
					giveHalfMargin(3, 0);
				}
				int thirdWordIssueBeginColumn = thirdWordIssueSize / 2;
				int thirdWordBeginColumn = thirdWordIssueBeginColumn;
				thirdWordSize = level.words.get(5).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("6");
				}
				thirdWordBeginColumn = thirdWordIssueBeginColumn + thirdWordSize + 1;
				thirdWordSize = level.words.get(6).length();
				for(int column = 0; column < thirdWordSize; column++){
					labels3[column + thirdWordBeginColumn].setVisibility(View.VISIBLE);
					labels3[column + thirdWordBeginColumn].setTag("7");
				}

				// The lengths are added in a different order from the other rows, but the width is
				// the same: three words plus two blanks.
				int fourthWordSize = level.words.get(9).length() + 1 + level.words.get(7).length() + 1 + level.words.get(8).length();
				int fourthWordIssueSize = Environment.labelsColumnCount - fourthWordSize;
				if(fourthWordIssueSize % 2 != 0){
					giveHalfMargin(4, 0);
				}
				int fourthWordIssueBeginColumn = fourthWordIssueSize / 2;
				int fourthWordBeginColumn = fourthWordIssueBeginColumn;
				fourthWordSize = level.words.get(7).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("8");
				}
				fourthWordBeginColumn = fourthWordIssueBeginColumn + fourthWordSize + 1;
				fourthWordSize = level.words.get(8).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("9");
				}
				// The third word on row 4 starts after words 8 and 9 plus two blanks, the same
				// rule as on row 2.
				fourthWordBeginColumn = fourthWordIssueBeginColumn + level.words.get(7).length() + fourthWordSize + 2;
				fourthWordSize = level.words.get(9).length();
				for(int column = 0; column < fourthWordSize; column++){
					labels4[column + fourthWordBeginColumn].setVisibility(View.VISIBLE);
					labels4[column + fourthWordBeginColumn].setTag("10");
				}

			}
		}
	}
	
	/**
	 * Shakes the cells of a rejected drag, i.e. those still tagged "1" after release; every cell
	 * uses the one shared Environment.shakeAnimation object.
	 */
	public void wrongSelectionAnimation()
	{
		for(int row = 0; row < level.size; row++)
		{
			for(int column = 0; column < level.size; column++)
			{
				if(buttons[row][column].getTag() == "1")
				{
					buttons[row][column].startAnimation(Environment.shakeAnimation);
				}
			}
		}
	}
	/**
	 * Plays the shared scale animation on every cell, found or not; createButtons must have filled
	 * the array first.
	 */
	public void openAnimation()
	{
		for(int row = 0; row < level.size; row++)
		{
			for(int column = 0; column < level.size; column++)
			{
				buttons[row][column].startAnimation(Environment.scaleAnimation);
			}
		}
	}
	
	/**
	 * Turns one drag into a selection: DOWN starts it, each MOVE adds cells under the finger, and
	 * UP checks the result. onTouch returns true for every event; on Android a view that does not
	 * consume ACTION_DOWN receives no later MOVE or UP events of that gesture.
	 */
	class GridTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				
				// Clears the previous drag and sets both strings to "", which the MOVE branch
				// relies on before appending.
				clearSelection();
				activity.openLabelMode();
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				// Every MOVE event scans the whole grid, so a fast drag still adds every free cell
				// whose hit area contains the latest point.
				for(int row = 0; row < level.size; row++)
				{
					for(int column = 0; column < level.size; column++)
					{
						Button b = buttons[row][column];
						if(b.getTag().toString() == "0")
						{
							// The rectangle is the cell shrunk by buttonSideTouchMargin on each
							// side. Example: a 150 px cell with a 25 px inset reacts only inside
							// its central 100 x 100 px, so a diagonal drag passing a corner does
							// not pick the neighbouring cells.
							if((new Rect(b.getLeft() + buttonSideTouchMargin, 
									b.getTop() + buttonSideTouchMargin, 
									b.getRight() - buttonSideTouchMargin, 
									b.getBottom() - buttonSideTouchMargin)).contains((int)event.getX(), (int)event.getY()))
							{
								// Tagging the cell at once keeps later MOVE events over it from
								// adding it again, so each cell joins a drag at most once.
								b.setTag("1");
								currentWord += b.getText();
								// Appended in the same step as the letter, so the two strings stay
								// the same length and solutionIsCorrect can compare them position
								// by position.
								currentSolution += level.solution[row][column];
								
								activity.wordText.setText(currentWord);
								
								b.setBackgroundDrawable(activity.getResources()
										.getDrawable(currentDrawable));
								b.setTextColor(activity.getResources().getColor(R.color.white));
								if(!Environment.mute){
									activity.pool.play(activity.soundSelect, 1, 1, 0, 0, 1);
								}
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Idle backgrounds are restored before checkWord runs, because colorSelectedWord
				// then repaints a found word; the reverse order would wipe the found color. Tags
				// are left at "1" so a rejected drag can still be shaken.
				for(int childIndex = 0; childIndex < activity.gridRelative.getChildCount(); childIndex++)
				{
					Button b = (Button)activity.gridRelative.getChildAt(childIndex);
					if(b.getTag().toString() == "1")
					{
						b.setBackgroundDrawable(activity.getResources()
								.getDrawable(buttonDrawable));
						b.setTextColor(activity.getResources().getColor(R.color.blue1));
					}
				}
				checkWord();
				// Runs after the check whatever its outcome, switching the screen back from the
				// label mode set on ACTION_DOWN.
				activity.openHintMode();
				break;
			}
			return true;
		}
	}
}
