/*
 * Holds one puzzle level: a size-by-size letter grid and solution grid, its answer words, four
 * hint arrays of Environment.levelLetterCount entries, and progress fields for hints used, points
 * and solved state.
 */
package com.zaldenia.wordbrainthemes;

import java.util.ArrayList;
import java.util.List;

//Level class
public class ILevel 
{
	public int size;
	public char[][] grid;
	public char[][] solution;
	public List<String> words;
	
	public int hintLetters1[];
	public int hintLetters2[];
	public int hintLetters3[];
	public int hintLetters4[];
	public int hintUsed;
	public int levelPoint;
	public boolean solved;
	
	/**
	 * Both grids start filled with '\0' and words starts empty; IMaster fills them after
	 * construction.
	 */
	public ILevel(int size)
	{
		this.size = size;
		words = new ArrayList<String>();
		grid = new char[size][size];
		solution = new char[size][size];
		hintUsed = 0;
		solved = false;
		hintLetters1 = new int[Environment.levelLetterCount];
		hintLetters2 = new int[Environment.levelLetterCount];
		hintLetters3 = new int[Environment.levelLetterCount];
		hintLetters4 = new int[Environment.levelLetterCount];		
	}
}
