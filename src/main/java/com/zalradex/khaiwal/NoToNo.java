/*
 * This screen lets the user bet one amount on every number in a start-to-end range. Each edit to
 * the start, end or amount field calls updateNumberRange. That method rebuilds numberRange, shows
 * it in a 4-column grid and sets the total to amount × count. Submit checks the range, the stake
 * limits stored in the "codegente" preferences, a 0–100000 cap on the total and the stored wallet.
 * It then turns the range into comma-joined number and amount strings, and placeBet posts them. A
 * successful reply resets the form and stores the new wallet. A reply marking the account inactive
 * clears the preferences and opens login.
 */
package com.zalradex.khaiwal;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.BettingNumberAdapter;
import app.ui.helpers.LoadingDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import play.satta.king.online.app.R;

public class NoToNo extends AppCompatActivity {
    /**
     * Api.url() plus the bet string resource, set in onCreate; placeBet posts every bet to this
     * address.
     */
    public String baseUrl;
    /**
     * The "codegente" preferences, opened in onCreate; min_play, max_play, wallet and mobile are
     * read through it, and other methods reopen the same file by name, so all see the same stored
     * values.
     */
    public SharedPreferences prefs;
    public EditText startNumberInput;
    public EditText endNumberInput;
    public EditText amountInput;
    public EditText totalAmountInput;
    public latobold submitButton;
    public TextView walletView;
    public TextView jantriView;
    public TextView crossingView;
    public String marketName;
    public String gameName;
    /**
     * The numbers of the current range as two-character strings; updateNumberRange empties it
     * whenever the fields do not form a complete range, and submit treats that emptiness as an
     * invalid bet.
     */
    public ArrayList<String> numberRange = new ArrayList<>();
    public RecyclerView numberGrid;
    public LoadingDialog loadingDialog;
    /**
     * numberList and amountList are filled in parallel on submit, so index i of amountList is the
     * stake for index i of numberList; every stake is the same amount text.
     */
    public ArrayList<String> numberList = new ArrayList<>();
    public ArrayList<String> amountList = new ArrayList<>();
    /**
     * Read in getParams when Volley builds the request body, so submit sets both before calling
     * placeBet; range 05–07 with amount 10 gives "05,06,07" and "10,10,10".
     */
    public String joinedNumbers;
    public String joinedAmounts;
    /**
     * Filled from the "open_av" extra in onCreate and only handed on to the jantri and crossing
     * screens; getStringExtra gives null when the extra is absent.
     */
    public String openAvailability = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_to_no);
        initViews();
        baseUrl = Api.url() + getString(R.string.bet);
        prefs = getSharedPreferences("codegente", MODE_PRIVATE);
        gameName = getIntent().getStringExtra("game");
        marketName = getIntent().getStringExtra("market");
        openAvailability = getIntent().getStringExtra("open_av");
        // Both tabs carry the same game, market and open_av extras to the other screen and close
        // this one.
        jantriView.setOnClickListener(v -> openBetting(v));
        crossingView.setOnClickListener(v -> openCrossing(v));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failure is reported. An empty numberRange
                // means the fields do not hold a complete start, end and amount with end >= start.
                if (numberRange.size()==0) {
                    Toast.makeText(NoToNo.this, "Enter valid bet", Toast.LENGTH_SHORT).show();
                } else if (startNumberInput.getText().toString().isEmpty()) {
                    startNumberInput.setError("Enter numbers");
                } else if (amountInput.getText().toString().isEmpty() || amountInput.getText().toString().equals("0")) {
                    amountInput.setError("Enter amount");
                } else if (amountInput.getText().toString().equals("0") || Integer.parseInt(amountInput.getText().toString()) < Integer.parseInt(prefs.getString("min_play",0+"")) || Integer.parseInt(amountInput.getText().toString()) > Integer.parseInt(prefs.getString("max_play",100000+""))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NoToNo.this);
                    builder.setMessage("You can only bet between " + Integer.parseInt(prefs.getString("min_play",0+""))+ " coins to " + Integer.parseInt(prefs.getString("max_play",100000+"")) + " coins");
                    builder.setCancelable(true);
                    builder.setNegativeButton("Okay", (dialog, id) -> dialog.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                }  else if (Integer.parseInt(totalAmountInput.getText().toString())<0 || Integer.parseInt(totalAmountInput.getText().toString())>100000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NoToNo.this);
                    builder.setMessage("You can only bet between " + 0 + " INR to " + 100000 + " INR");
                    builder.setCancelable(true);
                    builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (Integer.parseInt(totalAmountInput.getText().toString()) > Integer.parseInt(prefs.getString("wallet", null))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NoToNo.this);
                    builder.setMessage("You don't have enough wallet balance to place this bet, Recharge your wallet to play");
                    builder.setCancelable(true);
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // start from empty lists so earlier bets are not sent again
                    numberList.clear();
                    amountList.clear();
                    // One entry per number in the range, each carrying the same amount text.
                    for (int i = 0; i < numberRange.size(); i++) {
                        numberList.add(numberRange.get(i));
                        amountList.add(amountInput.getText().toString());
                    }
                    joinedNumbers = TextUtils.join(",", numberList);
                    joinedAmounts = TextUtils.join(",", amountList);
                    placeBet();
                }
            }
        });


        // All three watchers call updateNumberRange on every edit, so the grid and total always
        // match the current fields; the amount watcher is included because the total depends on
        // it.
        startNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //getting numbers for jodi from entered range
                updateNumberRange();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //getting numbers for jodi from entered range
                updateNumberRange();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //getting numbers for jodi from entered range
                updateNumberRange();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Opens the betting activity with this screen's extras and finishes, so this screen is not
     * left in the back stack.
     */
    private void openBetting(View v) {
        startActivity(new Intent(this, betting.class)
                .putExtra("game", gameName)
                .putExtra("market", marketName)
                .putExtra("open_av", openAvailability)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Same as openBetting but for the crossing activity.
     */
    private void openCrossing(View v) {
        startActivity(new Intent(this, crossing.class)
                .putExtra("game", gameName)
                .putExtra("market", marketName)
                .putExtra("open_av", openAvailability)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Start "3", end "12" and amount "5" give numberRange 03…12 (10 entries) and a total of "50";
     * start 7 and end 5, or any empty field, take the else branch and clear everything.
     */
    public void updateNumberRange() {
        // The range is rebuilt only when start, end and amount are all filled and end >= start.
        // Otherwise numberRange, the grid and the total are emptied.
        if (!startNumberInput.getText().toString().isEmpty() && !endNumberInput.getText().toString().isEmpty() && Integer.parseInt(endNumberInput.getText().toString())>=Integer.parseInt(startNumberInput.getText().toString()) && !amountInput.getText().toString().isEmpty()) {
            numberRange.clear();
            // The upper bound is end + 1, so the end number itself is included.
            for (int i=Integer.parseInt(startNumberInput.getText().toString());i<Integer.parseInt(endNumberInput.getText().toString())+1;i++){
                String number;
                //adding numbers to recyclerview for jodi
                if (i<10) {
                    number = "0"+i;
                } else {
                    number = i+"";
                }
                numberRange.add(number);
            }
            // A new adapter over numberRange and a 4-column grid are set on every rebuild.
            BettingNumberAdapter adapter = new BettingNumberAdapter(NoToNo.this, numberRange);
            numberGrid.setLayoutManager(new GridLayoutManager(NoToNo.this, 4));
            numberGrid.setAdapter(adapter);
            adapter.refresh();
            if (!amountInput.getText().toString().isEmpty()) {
                totalAmountInput.setText((Integer.parseInt(amountInput.getText().toString()) * numberRange.size()) + "");
            }
        } else {
            numberRange.clear();
            // The grid gets an adapter over the now-empty list, so numbers from an earlier range
            // disappear.
            numberGrid.setAdapter(new BettingNumberAdapter(NoToNo.this, numberRange));
            totalAmountInput.setText("");
        }
    }

    /**
     * Shows a LoadingDialog, builds a new request queue and POSTs the form from getParams to
     * baseUrl; every listener hides the dialog.
     */
    public final void placeBet() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("edsa", "efsdc" + response);
                loadingDialog.hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // An "active" value of "0" wipes every stored preference, including session
                    // and wallet, and opens login with CLEAR_TOP and NEW_TASK; the success check
                    // below still runs on the same reply.
                    if (jObj.getString("active").equals("0")) {
                        Toast.makeText(NoToNo.this, "Your account temporarily disabled by admin", Toast.LENGTH_SHORT).show();
                        getSharedPreferences("codegente", MODE_PRIVATE).edit().clear().apply();
                        Intent i = new Intent(getApplicationContext(), login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                    if (jObj.getString("success").equalsIgnoreCase("1")) {
                                // Clearing numberRange and rebinding the grid empties the
                                // on-screen list after a placed bet.
                                numberRange.clear();
                                Toast.makeText(NoToNo.this, "Your bet placed successfully", Toast.LENGTH_SHORT).show();
                                BettingNumberAdapter adapter = new BettingNumberAdapter(NoToNo.this, numberRange);
                                numberGrid.setLayoutManager(new GridLayoutManager(NoToNo.this, 4));
                                numberGrid.setAdapter(adapter);
                                adapter.refresh();
                                // setText("") fires the amount watcher, so updateNumberRange runs
                                // again and, with the amount empty, takes its clearing branch.
                                amountInput.setText("");
                                totalAmountInput.setText("");
                                SharedPreferences.Editor editor = getSharedPreferences("codegente", MODE_PRIVATE).edit();
                                // The wallet figure from the reply is saved first and then read
                                // back into the balance view.
                                editor.putString("wallet", jObj.getString("wallet")).apply();
                                walletView.setText(getSharedPreferences("codegente", MODE_PRIVATE).getString("wallet", null));

                    } else {
                        // On any "success" other than "1", the server's "msg" is shown as a toast.
                        Toast.makeText(getApplicationContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks a key read above, is only printed to the
                    // log and nothing is shown to the user.
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDialog.hideDialog();
                Toast.makeText(NoToNo.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("number", joinedNumbers);
                params.put("amount", joinedAmounts);
                params.put("bazar", marketName);
                params.put("total", totalAmountInput.getText().toString());
                // The game field is always sent as "jodi", not the "game" extra held in gameName.
                params.put("game", "jodi");
                params.put("mobile", prefs.getString("mobile", null));
                params.put("session", getSharedPreferences("codegente", MODE_PRIVATE).getString("session", null));

                return params;
            }
        };

        // The first argument sets the initial timeout in milliseconds to 0; the retry count and
        // backoff keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Binds the fields used by onCreate's listeners, so it must run before they are registered. It
     * also shows the stored wallet text at once.
     */
    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CardView toolbar = findViewById(R.id.toolbar);
        startNumberInput = findViewById(R.id.number);
        endNumberInput = findViewById(R.id.number2);
        amountInput = findViewById(R.id.amount);
        totalAmountInput = findViewById(R.id.totalamount);
        submitButton = findViewById(R.id.submit);
        numberGrid = findViewById(R.id.recyclerview);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        jantriView = findViewById(R.id.jantri);
        crossingView = findViewById(R.id.crossing);
        TextView nono = findViewById(R.id.nono);
        walletView = findViewById(R.id.balance_home);
        walletView.setText(getSharedPreferences("codegente", MODE_PRIVATE).getString("wallet", null));
    }
}
