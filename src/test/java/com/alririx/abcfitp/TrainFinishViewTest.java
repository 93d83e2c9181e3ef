/*
 * Starts TrainFinishViewActivity without extras and checks that the first child of the first view
 * in its content is a TextView showing lbl_train_finish. The casts tie the test to that position
 * in the layout; a different order fails with a ClassCastException.
 */
package com.alririx.abcfitp;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlerel.emscontrol.TrainFinishViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainFinishViewTest {
    @Test
    public void showsItsLayout() {
        TrainFinishViewActivity finish = Robolectric.buildActivity(TrainFinishViewActivity.class).setup().get();
        ViewGroup content = finish.findViewById(android.R.id.content);
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(finish.getString(R.string.lbl_train_finish), text.getText().toString());
    }
}
