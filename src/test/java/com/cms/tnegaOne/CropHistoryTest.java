/*
 * Robolectric tests for the crop-history screen of one land, covering three stubbed outcomes. The
 * first is a land with entries, whose rows are laid out and compared cell by cell. The second is a
 * land with no entries, which raises a dialog whose OK button closes the screen. The third is a
 * refused request, which shows only a toast. open builds the start Intent from the five land keys
 * and a fixed token.
 */
package com.cms.tnegaOne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the crop history of a land, opened with the extras of CropEntryFormerDetails' tv_gotoHistory. */
@RunWith(RobolectricTestRunner.class)
public class CropHistoryTest {

    @Before
    public void setUp() {
        Stub.init();
    }

    @Test
    public void theLandsCropEntriesAreListed() {
        CropEntryHistoryActivity activity = open("01", "01", "001", "12", "1A");
        RecyclerView list = activity.findViewById(R.id.recyclerView_cropEntry_History);
        // The adapter is set only after the reply, so rows are measured and laid out afterwards;
        // RecyclerView adds children only during layout.
        Stub.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        int[] cells = {R.id.cehAdapter_Season, R.id.cehAdapter_Irrigation, R.id.cehAdapter_CropType, R.id.cehAdapter_CropName,
                R.id.cehAdapter_InterCrop, R.id.cehAdapter_HectAre, R.id.cehAdapter_Ares};
        // Each row's seven cells are joined with a trailing '|' after every cell. The result must
        // equal the expected string exactly, and any single matching row makes seeded true.
        boolean seeded = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int cell : cells) row.append(((TextView) list.getChildAt(i).findViewById(cell)).getText()).append('|');
            seeded |= row.toString().equals("Kuruvai/குறுவை|Well/கிணறு|Cereals/தானியங்கள்|Paddy/நெல்|Black gram/உளுந்து|0|60|");
        }
        assertTrue("the seeded entry 2024000001 is shown", seeded);
    }

    @Test
    public void aLandWithoutEntriesSaysSoAndBackLeaves() {
        // District 02 land 101/1 has no crop entries in the stub.
        CropEntryHistoryActivity activity = open("02", "01", "001", "101", "1");
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No data to display history", shadowOf(dialog).getMessage().toString());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView_cropEntry_History)).getAdapter());
        // The OK button's handler runs via the main looper, so the looper is idled before checking
        // that the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedRequestShowsTheServerMessage() {
        // An empty survey number makes the stub refuse the request with its own message.
        CropEntryHistoryActivity activity = open("01", "01", "001", "", "1A");
        Stub.waitFor(() -> "Survey Number is required".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView_cropEntry_History)).getAdapter());
        // A refusal is reported by toast alone; neither a dialog nor an adapter appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static CropEntryHistoryActivity open(String district, String taluk, String village, String survey, String subDiv) {
        // The order of putExtra calls does not matter; the screen reads the values by key.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropEntryHistoryActivity.class)
                .putExtra("districtCode", district).putExtra("villageCode", village).putExtra("talukCode", taluk)
                .putExtra("surveyNo", survey).putExtra("subDivNo", subDiv).putExtra("token", "token-C");
        return Robolectric.buildActivity(CropEntryHistoryActivity.class, start).setup().get();
    }
}
