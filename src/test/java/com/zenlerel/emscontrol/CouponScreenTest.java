package com.zenlerel.emscontrol;

import static com.zenlerel.emscontrol.net.BackendRule.USER;
import static com.zenlerel.emscontrol.net.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlerel.emscontrol.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The coupons screen (EmsPayConfirmActivity) lists the vouchers of types 5 and 6 that the backend
 * stand-in holds for the user, and keeps one card selected.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponScreenTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static CheckBox check(RecyclerView list, int i) {
        return (CheckBox) list.getChildAt(i).findViewById(R.id.cbEmsCardSelected);
    }

    @Test
    public void listsTheUsersVouchersAndSelectsOne() {
        // Only the two type 5 and 6 vouchers of USER should be listed: the type 7 voucher and the
        // other owner's voucher must be filtered out, which is why the wait below is for exactly 2
        // items.
        rule.backend.addVoucher(USER, 5, "ten sessions");
        rule.backend.addVoucher(USER, 6, "one month");
        rule.backend.addVoucher(USER, 7, "other type");
        rule.backend.addVoucher("someone-else", 5, "not mine");
        // Opened as V5 and V7 open it: an implicit intent, the test action in env type 2.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The manifest must route both actions here. resolveActivity returns null when no filter
        // matches, so a broken filter fails with a NullPointerException rather than an assertion.
        assertEquals(EmsPayConfirmActivity.class.getName(),
                packages.resolveActivity(new Intent("com.zenlerel.test.emsPay"), 0).activityInfo.name);
        Intent pay = new Intent("com.zenlerel.emsPay").putExtra("deviceEUI", "F0A1B2C3").putExtra("pay_type", 2);
        ActivityInfo screen = packages.resolveActivity(pay, 0).activityInfo;
        assertEquals(EmsPayConfirmActivity.class.getName(), screen.name);
        EmsPayConfirmActivity activity = Robolectric.buildActivity(EmsPayConfirmActivity.class,
                pay.setClassName(screen.packageName, screen.name)).setup().get();
        View cards = activity.findViewById(R.id.recyclerView);
        // The vouchers arrive asynchronously from the backend, so the test polls until the adapter
        // counts two; each poll lays the list out again.
        await(() -> ProgramScreensTest.laidOut(cards).getAdapter().getItemCount() == 2);
        RecyclerView list = ProgramScreensTest.laidOut(cards);
        assertEquals(new HashSet<>(Arrays.asList("ten sessions", "one month")), new HashSet<>(Arrays.asList(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvEmsCardName)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvEmsCardName)).getText().toString())));

        // Each click is followed by a fresh layout so the rebound rows show their new checkbox
        // state. Tapping row 1 and then row 0 proves the selection moves to the last tap.
        list.getChildAt(1).performClick();
        list = ProgramScreensTest.laidOut(cards);
        assertTrue(check(list, 1).isChecked());
        assertFalse(check(list, 0).isChecked());
        list.getChildAt(0).performClick();
        list = ProgramScreensTest.laidOut(cards);
        assertTrue(check(list, 0).isChecked());
        assertFalse(check(list, 1).isChecked());
    }
}
