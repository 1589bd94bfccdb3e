/*
 * Runs SimpleDialogFragment in a bare FragmentActivity under Robolectric and checks its behaviour
 * from the outside. Its content card stays invisible until the main looper has advanced by the
 * length of the background animation. After that, its download and cancel buttons and the back key
 * reach the listener in the order pressed, and back is reported as a second cancel.
 */
package com.brinedor.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.analog.palette.instant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {

    @Test
    public void cardShowsAfterTheBackgroundAnimationAndButtonsReachTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        // The listener is set before show() so that every click after the fragment is attached
        // reaches it. Each callback appends one word, so the final string records both which
        // callbacks ran and in what order.
        dialog.listener = new SimpleDialogFragment.DialogActionListener() {
            public void onDownloadClicked() {
                calls.append("download ");
            }

            public void onCancelClicked() {
                calls.append("cancel ");
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "simple");
        // show() only queues a fragment transaction, and getView() would still be null without
        // this flush.
        activity.getSupportFragmentManager().executePendingTransactions();
        View card = dialog.getView().findViewById(R.id.view_container);
        assertEquals(View.INVISIBLE, card.getVisibility());
        long duration = AnimationUtils.loadAnimation(activity, com.facebook.ads.R.color.background_material_light)
                .getDuration();
        // Advancing the main looper by exactly the animation's duration lets the end-of-animation
        // work run, which is what the test expects to turn the card visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration));
        assertEquals(View.VISIBLE, card.getVisibility());

        dialog.getView().findViewById(R.id.downloadButton).performClick();
        dialog.getView().findViewById(R.id.cancelButton).performClick();
        // The expected string has two cancels, so the back press must report through
        // onCancelClicked just like the cancel button.
        dialog.getDialog().onBackPressed();
        // Drains anything the clicks or the back press posted, so the assertion sees every
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("download cancel cancel ", calls.toString());
    }
}
