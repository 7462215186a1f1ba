/*
 * Loads one topic's puzzle levels from an asset text file into ILevel objects. The constructor
 * stores the Context used to open assets and the topic's point total. readLevelsFromFile then
 * reads the header into size and levelCount and fills the levels array. Each level's points are an
 * integer share of masterPoint. The line counter is object state, so the header is only read
 * correctly on the first call per instance.
 */
package com.zaldenia.wordbrainthemes;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//Master class
public class IMaster 
{
	/**
	 * Drawable resource id that MasterArrayAdapter shows as the topic's picture.
	 */
	int masterImage;
	int masterImage2;
	ILevel[] levels;
	String masterName;
	int masterPoint;
	int levelCount = 0;
	int size = 0;
	/**
	 * 1-based count of file lines read. It is never reset, so a second call would treat the header
	 * lines as level data.
	 */
	int line = 1;
	Context context;
	
	public IMaster(Context context, int point)
	{
		this.context = context;
		this.masterPoint = point;
	}    
	
	//read level txt files from asset directory
	public String readLevelsFromFile(String filename) 
	{
        String ret = "";
        int pos = 0;
        int levelLine = 0;
        ILevel level = null;
        try (InputStream inputStream = context.getAssets().open(filename))
        {
 
            if ( inputStream != null ) 
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader );                
                String receivedString = "";
                StringBuilder stringBuilder = new StringBuilder();                
                while ( (receivedString = bufferedReader.readLine()) != null) 
                {
                	if (line == 1)
                	{
                		size = Integer.parseInt(receivedString);
                	}
                	if (line == 2)
                	{
                		levelCount = Integer.parseInt(receivedString);
                	}
                	if (line > 3)
                	{
                		//skip empty lines
                		if (receivedString.length() == 0) continue;
                		//if '-' encountered, create new next level
                		if (receivedString.substring(0, 1).equals("-"))
                		{
                			// Resetting levelLine makes the next non-empty line the first grid row
                			// of a new level.
                			levelLine = 0;
                			continue;
                		}	
                		//grid lines of the level
                		if (levelLine <= size-1)
                    	{
                			//new level
                			if (levelLine == 0)
                    		{
                    			// pos counts the levels started so far, so pos-1 is the index of
                    			// the current level.
                    			pos++;
                    		}
                			if (levels == null)
                        	{
                        		// Allocated on the first grid line, once levelCount is known from
                        		// the header.
                        		levels = new ILevel[levelCount];
                        	}	
                			boolean finished = false;
                			// In effect, each input line fills one grid row. The first pass
                			// creates the ILevel when levelLine is 0, copies the line into grid
                			// row levelLine, sets finished and stores the level at levels[pos-1].
                			// The next pass breaks on finished. A grid line shorter than size
                			// chars makes charAt throw, and the IOException handlers do not catch
                			// that.
                			for (int level_pos=pos-1; level_pos<levelCount; level_pos++)
                        	{
                        		if (levelLine == 0)
                        		{
                        			level = new ILevel(size);
                            		// Integer division: masterPoint 100 over 3 levels gives each
                            		// level 33 points.
                            		level.levelPoint = masterPoint/levelCount;
                        		}
                        		//if finished for full grid in a level, exit from for
                        		if (finished)
                        		{
                        			break;
                        		}
                        		//create grid
                        		for (int i = levelLine; i<size; i++)
                            	{
                            		if (finished)
                            		{
                            			break;
                            		}
                            		for (int j = 0; j<size; j++)
                                	{
                                		level.grid[i][j] = receivedString.charAt(j);
                                		if (j == size-1)
                                		{
                                			finished = true;
                                			levelLine++;
                                		}
                                	}
                            	}
                    			levels[pos-1] = level;
                        	}                			
                    	}
                		else
                		{
                			// With size 4, levelLine 0-3 are grid rows, 4-7 are solution rows, and from
                			// 8 on each line is a word.
                			if (levelLine >= size*2)
                			{
                				// A line whose first char is a digit is skipped, as tested by
                				// isNumeric. level is null only before any grid line has been
                				// read.
                				if (level != null && !isNumeric(receivedString.substring(0,1)))
                				{
                					level.words.add(receivedString);
                					Log.i("test words:", receivedString);
                				}
                			}
                			else if (level != null)
                			{
                				// For size 4, solution lines at levelLine 4..7 go to rows 0..3.
                				// Only the first size chars of each line are kept.
                				level.solution[levelLine - size] = receivedString.substring(0, size).toCharArray();
                			}
                			levelLine++;
                		}
                	}
                	line++;
                }                
                inputStream.close();
                // The loop never appends to stringBuilder, so the returned string is empty. The
                // parsed data lives in size, levelCount and levels.
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) 
        {
        	Log.e("TAG", "File not found: " + e.toString());
        } 
        catch (IOException e) 
        {
            Log.e("TAG", "Can not read file: " + e.toString());
        }
        return ret;
    }
	
	//check if string is numeric
	public static boolean isNumeric(String str)  
	{  
	  // matches() requires the whole string to fit, so "7" and "-2.5" pass while "a" and "12a"
	  // fail.
	  return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}  
}
