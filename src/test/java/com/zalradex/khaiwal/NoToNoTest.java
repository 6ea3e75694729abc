/*
 * Robolectric tests of the NoToNo betting screen against FakeApi. Each test opens it with the jodi
 * game, the GALI market and open_av 1, over the wallet and limits that FakeApi stores. They cover
 * the range grid and total, the posted bet and the returned wallet, the submit checks in order,
 * server refusals, a disabled account, a lost connection and the tabs.
 */
package com.zalradex.khaiwal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import play.satta.king.online.app.R;

@RunWith(RobolectricTestRunner.class)
public class NoToNoTest {
    private FakeApi api;
    private NoToNo screen;

    @Before
    public void open() throws Exception {
        // Created before the activity, because it sets api.url and the stored login that the
        // screen reads when it is created.
        api = new FakeApi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoToNo.class)
                .putExtra("game", "jodi").putExtra("market", "GALI").putExtra("open_av", "1");
        screen = Robolectric.buildActivity(NoToNo.class, intent).setup().get();
    }

    @After
    public void close() {
        api.server.stop(0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void enter(String start, String end, String amount) {
        ((EditText) screen.findViewById(R.id.number)).setText(start);
        ((EditText) screen.findViewById(R.id.number2)).setText(end);
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
    }

    private void submit(String answer) {
        // The answer is set before the click, since the request can go out as soon as submit is
        // pressed.
        api.answers.put("bet.php", answer);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void opensWithStoredWalletAndBackLeaves() {
        assertEquals("500", text(R.id.balance_home));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rangeFillsGridAndTotal() {
        enter("8", "11", "20");
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // Numbers are padded to two digits, so 8 to 11 gives 08, 09, 10, 11.
        assertEquals(Arrays.asList("08", "09", "10", "11"), screen.numberRange);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The total is amount times count: 20 × 4 = 80.
        assertEquals("80", text(R.id.totalamount));
    }

    @Test
    public void rangeBetPostsEveryNumberAndStoresReturnedWallet() throws Exception {
        enter("10", "12", "20");
        submit("{\"active\":\"1\",\"success\":\"1\",\"wallet\":\"440\"}");
        // The wallet showing 440, the value in the answer, is the sign that the reply was handled.
        FakeApi.await(() -> text(R.id.balance_home).equals("440"));
        Map<String, String> form = api.forms.get(0);
        // Numbers and amounts go as comma-joined lists in range order, with a total of 3 × 20 =
        // 60.
        assertEquals("10,11,12", form.get("number"));
        assertEquals("20,20,20", form.get("amount"));
        assertEquals("GALI", form.get("bazar"));
        assertEquals("60", form.get("total"));
        assertEquals("jodi", form.get("game"));
        assertEquals("9990001111", form.get("mobile"));
        assertEquals("s1", form.get("session"));
        // A successful bet empties the grid, the amount and the total.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("", text(R.id.amount) + text(R.id.totalamount));
        assertEquals("440", screen.getSharedPreferences("codegente", Context.MODE_PRIVATE).getString("wallet", null));
    }

    /**
     * The next screen must get the same game, market and open_av, and this one must finish.
     */
    private void assertOpened(Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals("jodi", intent.getStringExtra("game"));
        assertEquals("GALI", intent.getStringExtra("market"));
        assertEquals("1", intent.getStringExtra("open_av"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tabsOpenTheOtherScreensForTheSameMarket() {
        screen.findViewById(R.id.jantri).performClick();
        assertOpened(betting.class);
        screen.findViewById(R.id.crossing).performClick();
        assertOpened(crossing.class);
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void submitChecksStopAtTheFirstFailure() {
        // Each submit fixes the previous failure and reaches the next check: empty fields, then an
        // amount of 0, then 5 under the minimum of 10, then 200, whose total of 3 × 200 = 600 is
        // over the wallet of 500.
        submit("{}");
        assertEquals("Enter valid bet", ShadowToast.getTextOfLatestToast());
        enter("10", "12", "0");
        submit("{}");
        assertEquals("Enter amount", ((EditText) screen.findViewById(R.id.amount)).getError().toString());
        enter("10", "12", "5");
        submit("{}");
        assertEquals("You can only bet between 10 coins to 1000 coins", dialogMessage());
        enter("10", "12", "200");
        submit("{}");
        assertTrue(dialogMessage().startsWith("You don't have enough wallet balance"));
        assertTrue(api.forms.isEmpty());
    }

    @Test
    public void aRangeNoLongerInTheFieldsIsNotBet() {
        enter("10", "12", "20");
        ((EditText) screen.findViewById(R.id.number2)).setText("");
        // Refused even though the grid was filled from 10 to 12, because the end field is now
        // empty; an end of 9, below the start of 10, is refused as well.
        submit("{}");
        ((EditText) screen.findViewById(R.id.number2)).setText("9");
        submit("{}");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Enter valid bet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void refusedBetShowsServerMessageAndKeepsWallet() throws Exception {
        enter("10", "12", "20");
        submit("{\"active\":\"1\",\"success\":\"0\",\"msg\":\"Session expired\"}");
        FakeApi.await(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        // The wallet stays at the stored 500 when success is 0.
        assertEquals("500", text(R.id.balance_home));
    }

    @Test
    public void disabledAccountClearsPrefsAndOpensLogin() throws Exception {
        enter("10", "12", "20");
        submit("{\"active\":\"0\",\"success\":\"0\",\"msg\":\"Account disabled\"}");
        // active 0 must clear every stored preference and open login before this screen finishes.
        FakeApi.await(screen::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.getSharedPreferences("codegente", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void noConnectionShowsToast() throws Exception {
        // With the server stopped the connection is refused, and the screen reports that as a
        // connection toast.
        api.server.stop(0);
        enter("10", "12", "20");
        submit("{}");
        FakeApi.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
