package com.zenlerel.emscontrol;

import static com.zenlerel.emscontrol.net.BackendRule.USER;
import static com.zenlerel.emscontrol.net.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.repo.BubbleSeekBar;
import com.zenlerel.emscontrol.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The programs list (EmsModelListActivity) and the program editor (CustomEmsParamActivity) against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
    @Rule
    public BackendRule rule = new BackendRule();

    /**
     * The given view wraps the RecyclerView as its first child. Measuring and laying it out at a
     * fixed 480 x 800 px makes it bind rows, so getChildAt returns views. Each call lays the list
     * out again and so picks up adapter changes.
     */
    static RecyclerView laidOut(View easyRecyclerView) {
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) easyRecyclerView).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void theListShowsTheUsersProgramsAndOpensTheEditorOnATap() {
        // Of these three programs only USER's two should be listed, in this order.
        rule.backend.addProgram(USER, "massage", 115, 1);
        rule.backend.addProgram(USER, "oxygen", 115, 2);
        rule.backend.addProgram("someone-else", "power", 115, 3);
        EmsModelListActivity activity = Robolectric.buildActivity(EmsModelListActivity.class).setup().get();
        View easyRecyclerView = activity.findViewById(R.id.rcyEms);
        await(() -> laidOut(easyRecyclerView).getAdapter().getItemCount() > 0);
        RecyclerView list = laidOut(easyRecyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("massage", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("oxygen", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_title)).getText().toString());

        // Tapping the second row must start the editor with that program in the serializable "ems"
        // extra. getNextStartedActivity reads the intent Robolectric recorded instead of launching
        // it.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomEmsParamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("oxygen", ((EmsConfigEntity.EmsParamObject) next.getSerializableExtra("ems")).getConfig().getName());
    }

    /**
     * With a null emsconfigId the editor opens empty, for a new program. Otherwise it gets a
     * program with that id, the name and a pulse frequency of 5 in the "ems" extra, the shape the
     * list passes.
     */
    private static CustomEmsParamActivity editor(String emsconfigId, String name) {
        Intent intent = new Intent();
        if (emsconfigId != null) {
            EmsConfigEntity.EmsParamObject program = new EmsConfigEntity.EmsParamObject();
            program.setConfig(new EmsConfigEntity.EmsParamObject.ConfigBean());
            program.getConfig().setName(name);
            program.getConfig().setPulseFrequency(5);
            program.setEmsconfigId(emsconfigId);
            intent.putExtra("ems", program);
        }
        return Robolectric.buildActivity(CustomEmsParamActivity.class, intent).setup().get();
    }

    @Test
    public void theEditorCreatesAProgram() {
        CustomEmsParamActivity activity = editor(null, null);
        ((EditText) activity.findViewById(R.id.etModelName)).setText("strong");
        activity.findViewById(R.id.btSave).performClick();
        // The save is answered asynchronously and the editor finishes once it is, so finishing
        // marks the point where the stored names can be read.
        await(activity::isFinishing);
        assertEquals(Collections.singletonList("strong"), rule.backend.programNames(USER));
    }

    @Test
    public void theEditorChangesAndDeletesAProgram() {
        String id = rule.backend.addProgram(USER, "old", 115, 1);
        rule.backend.addProgram(USER, "kept", 115, 2);
        CustomEmsParamActivity activity = editor(id, "old");
        // The stored pulse frequency is shown as it is, so a save keeps it.
        assertEquals(5, ((BubbleSeekBar) activity.findViewById(R.id.seekBarPulseFrequency)).getProgress());
        ((EditText) activity.findViewById(R.id.etModelName)).setText("new");
        activity.findViewById(R.id.btSave).performClick();
        await(activity::isFinishing);
        // The renamed program keeps its place before "kept", so the save changed the stored record
        // rather than adding one.
        assertEquals(Arrays.asList("new", "kept"), rule.backend.programNames(USER));

        // Opened with an id, the editor shows the delete button; deleting must leave only the
        // other program.
        CustomEmsParamActivity again = editor(id, "new");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btDelete).getVisibility());
        again.findViewById(R.id.btDelete).performClick();
        await(again::isFinishing);
        assertEquals(Collections.singletonList("kept"), rule.backend.programNames(USER));
    }

    @Test
    public void theEditorRefusesAnEmptyName() {
        CustomEmsParamActivity activity = editor(null, null);
        // With no name the save is refused with a toast and the editor stays open.
        activity.findViewById(R.id.btSave).performClick();
        assertEquals("模式名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // Then a named save: once it is answered, a request of the refused one would have arrived before it.
        ((EditText) activity.findViewById(R.id.etModelName)).setText("named");
        activity.findViewById(R.id.btSave).performClick();
        await(activity::isFinishing);
        assertEquals(Collections.singletonList("named"), rule.backend.programNames(USER));
    }
}
