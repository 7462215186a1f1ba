package com.zaldenia.wordbrainthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MenuTest extends AppTestBase {

    @Test
    public void launchShowsTheMenuWithTenHintsAndReadsBackSavedState() {
        launch();
        assertEquals(0, activity.modeID);
        assertEquals("0", ((TextView) activity.findViewById(6)).getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(8)).getText().toString());
        for (int id : new int[] {1, 2, 3, 12}) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(20, Environment.IMasters.length);
    }
}
