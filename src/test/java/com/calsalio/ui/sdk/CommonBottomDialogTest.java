package com.calsalio.ui.sdk;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The bottom menu (unbind, photo source): a tapped row is reported by its index, the cancel row
 * carries the given text, and either tap closes the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonBottomDialogTest {

    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void tappedRowIsReportedAndTheMenuCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CommonBottomDialog dialog = new CommonBottomDialog(activity);
        dialog.setCancelText("Close");
        dialog.setItems("Unbind", "Keep");
        final List<String> events = new ArrayList<>();
        dialog.setOnItemClickListener(new CommonBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                events.add("item" + position);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        dialog.show();

        List<TextView> rows = texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>());
        assertEquals("Unbind", rows.get(0).getText().toString());
        assertEquals("Close", rows.get(rows.size() - 1).getText().toString());

        rows.get(1).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        rows = texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>());
        rows.get(rows.size() - 1).performClick();
        assertEquals("[item1, cancel]", events.toString());
    }
}
