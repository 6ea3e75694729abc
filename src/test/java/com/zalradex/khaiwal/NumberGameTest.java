/*
 * Robolectric tests of the NumberGame screen against FakeApi. ROUND answers the load with a wallet
 * of 500, round 7 already holding a stake of 30, and two closed rounds, newest first. The tests
 * check the load, the spin that reveals the last result, the history rows, refresh and back. They
 * also check that a bet posts on the running round and opens thankyou, that the input checks run
 * in order, and that a refusal keeps the screen open.
 */
package com.zalradex.khaiwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import play.satta.king.online.app.R;

@RunWith(RobolectricTestRunner.class)
public class NumberGameTest {
    private static final String ROUND = "{\"wallet\":\"500\",\"current\":{\"sn\":\"7\",\"amount\":\"30\"},"
            + "\"history\":[{\"result\":\"4\",\"time\":\"10:05\"},{\"result\":\"9\",\"time\":\"10:00\"}]}";
    private FakeApi api;
    private NumberGame screen;

    @Before
    public void startApi() throws Exception {
        api = new FakeApi();
    }

    @After
    public void close() {
        api.server.stop(0);
    }

    private void open(String load) throws Exception {
        api.answers.put("get_number_game.php", load);
        screen = Robolectric.buildActivity(NumberGame.class).setup().get();
        // The balance reading Bal - 500 shows that the load answer has been handled.
        FakeApi.await(() -> text(R.id.balance).equals("Bal - 500"));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void bet(String number, String amount, String answer) {
        ((EditText) screen.findViewById(R.id.number)).setText(number);
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        api.answers.put("place_bet.php", answer);
        screen.findViewById(R.id.submit).performClick();
    }

    private String error(int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // getError gives null when no error is set, so this returns null instead of throwing.
        return error == null ? null : error.toString();
    }

    @Test
    public void loadShowsRoundHistoryAndAfterTheSpinTheLastResult() throws Exception {
        // With frames paused, the spin advances only as the loop below moves the looper clock, so
        // the result card is still hidden right after the load.
        ShadowChoreographer.setPaused(true);
        open(ROUND);
        assertEquals("9990001111", api.forms.get(0).get("mobile"));
        assertEquals("Bet - 30", text(R.id.score));
        assertEquals(View.GONE, screen.findViewById(R.id.result_card).getVisibility());
        // 160 steps of 20 ms is 3.2 s, a little past the spin.
        for (int frame = 0; frame < 160; frame++) { // the 3-second spin, a frame each 20 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The last result is the first history entry, 4 at 10:05, not the 9 listed after it.
        assertEquals("4", text(R.id.last_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_card).getVisibility());
        RecyclerView history = screen.findViewById(R.id.recyclerview);
        assertEquals(2, history.getAdapter().getItemCount());
        // Position 0 holds the newest round, with its time in text1 and its result in text2.
        View row = history.getLayoutManager().findViewByPosition(0);
        assertEquals("10:05", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        ImageView gif = screen.findViewById(R.id.gif);
        FakeApi.await(() -> gif.getDrawable() != null);
        assertNotNull(gif.getDrawable());
        screen.findViewById(R.id.refresh).performClick();
        // Refresh sends a second load, so two forms are recorded.
        FakeApi.await(() -> api.forms.size() == 2);
        assertEquals(2, api.forms.size());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void betPostsOnTheRunningRoundAndThanks() throws Exception {
        open(ROUND);
        bet("3", "50", "{\"success\":\"1\"}");
        FakeApi.await(screen::isFinishing);
        // Index 1 is the bet; index 0 is the load sent when the screen opened.
        Map<String, String> form = api.forms.get(1);
        assertEquals("3", form.get("number"));
        assertEquals("50", form.get("amount"));
        // game carries the round's sn, 7, from the load answer.
        assertEquals("7", form.get("game"));
        assertEquals("9990001111", form.get("mobile"));
        assertEquals("s1", form.get("session"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(thankyou.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void betChecksStopAtTheFirstFailure() throws Exception {
        open(ROUND);
        // A load with no current round means nothing is running, so the next bet is refused before
        // any input check.
        api.answers.put("get_number_game.php", "{\"wallet\":\"480\",\"history\":[]}");
        screen.findViewById(R.id.refresh).performClick();
        FakeApi.await(() -> text(R.id.balance).equals("Bal - 480"));
        bet("3", "50", "{}");
        assertEquals("No game running right now", ShadowToast.getTextOfLatestToast());
        api.answers.put("get_number_game.php", ROUND);
        screen.findViewById(R.id.refresh).performClick();
        FakeApi.await(() -> text(R.id.balance).equals("Bal - 500"));
        // Each bet fixes the previous failure and reaches the next check: empty number, empty
        // amount, then 5000, which is over 1000.
        bet("", "50", "{}");
        assertEquals("Enter valid number from 0-9", error(R.id.number));
        bet("3", "", "{}");
        assertEquals("Enter valid amount", error(R.id.amount));
        bet("3", "5000", "{}");
        assertEquals("Amount must be between 10-1000", error(R.id.amount));
        // Three forms: the first load and the two refreshes, so no bet was posted.
        assertEquals(3, api.forms.size());
    }

    @Test
    public void refusedBetShowsServerMessage() throws Exception {
        open(ROUND);
        bet("3", "50", "{\"success\":\"0\",\"msg\":\"This round is closed\"}");
        FakeApi.await(() -> "This round is closed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This round is closed", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the screen open instead of going on to thankyou.
        assertTrue(!screen.isFinishing());
    }
}
