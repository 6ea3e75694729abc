/*
 * This screen runs a single-number game round. loadGameData posts the stored mobile number and
 * shows the returned wallet and current bet. It keeps the running round's "sn" in gameId and lists
 * past results with their times. It then spins the home image and, when the spin ends, shows the
 * newest result in a card with an animated drawable. Submit checks that a round is running and
 * that the amount is within the stored limits. placeBet then sends number, amount and gameId with
 * the mobile and session, and success opens the thankyou screen and closes this one. Refresh
 * repeats loadGameData.
 */
package com.zalradex.khaiwal;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.LoadingDialog;
import app.ui.helpers.NumberHistoryAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import play.satta.king.online.app.R;

public class NumberGame extends AppCompatActivity {
    public latobold scoreView;
    public latobold balanceView;
    public CardView resultCard;
    public EditText amountInput;
    public EditText numberInput;
    public RecyclerView historyGrid;
    public LoadingDialog loadingDialog;
    /**
     * Built once when the activity object is created, from Api.url() plus the script name.
     */
    public String numberGameUrl = Api.url() + "get_number_game.php";
    public ImageView homeImage;
    public ImageView gifImage;
    public latobold lastResultView;
    /**
     * Id of the running round from the last load; "" means no round, and validateAndBet refuses
     * every bet while it stays empty.
     */
    public String gameId = "";
    /**
     * Result of the first history entry from the last load, shown by showResult when the spin
     * ends.
     */
    public String lastResult;
    public CardView backCard;
    public latobold submitButton;
    public latobold refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_game);
        initViews();
        backCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGameData();
            }
        });
        submitButton.setOnClickListener(v -> validateAndBet(v));
        // Game data loads once on open; the refresh button calls the same method again.
        loadGameData();
    }

    /**
     * Checks run in order and only the first failure is reported: a round is running, a number is
     * entered, an amount is entered, then the amount lies within min_play–max_play.
     */
    private void validateAndBet(View v) {
        if (gameId.equals("")){
            Toast.makeText(this, "No game running right now", Toast.LENGTH_SHORT).show();
        } else if (numberInput.getText().toString().isEmpty()) {
            numberInput.setError("Enter valid number from 0-9");
        } else if (amountInput.getText().toString().isEmpty()) {
            amountInput.setError("Enter valid amount");
        } else if (Integer.parseInt(amountInput.getText().toString())<Integer.parseInt(getSharedPreferences("codegente", MODE_PRIVATE).getString("min_play", "0"))||Integer.parseInt(amountInput.getText().toString())>Integer.parseInt(getSharedPreferences("codegente", MODE_PRIVATE).getString("max_play", "0"))) {
            amountInput.setError("Amount must be between "+getSharedPreferences("codegente", MODE_PRIVATE).getString("min_play", "0")+"-"+getSharedPreferences("codegente", MODE_PRIVATE).getString("max_play", "0"));
        } else {
            placeBet();
        }
    }

    /**
     * Each call shows a new LoadingDialog and queues one POST with only the mobile number; the
     * reply updates balance, current bet, gameId, history and the result card.
     */
    public final void loadGameData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        Log.e("url", numberGameUrl);
        StringRequest request = new StringRequest(Request.Method.POST, numberGameUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("edsa", "efsdc" + response);
                loadingDialog.hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    balanceView.setText("Bal - "+jObj.getString("wallet"));
                    if (jObj.has("current")){
                        JSONObject currentObj = jObj.getJSONObject("current");
                        scoreView.setText("Bet - "+currentObj.getString("amount"));

                        // gameId is the running round. A response without "current" clears it.
                        gameId = currentObj.getString("sn");
                    } else {
                        gameId = "";
                    }

                    ArrayList<String> results = new ArrayList<>();
                    ArrayList<String> times = new ArrayList<>();
                    JSONArray historyArray = jObj.getJSONArray("history");
                    // The first history entry is treated as the latest result; if the array is
                    // empty, lastResult keeps its previous value.
                    for (int i=0;i<historyArray.length();i++){
                        JSONObject historyObj = historyArray.getJSONObject(i);
                        if (i==0) {
                            lastResult = historyObj.getString("result");
                        }
                        results.add(historyObj.getString("result"));
                        times.add(historyObj.getString("time"));
                    }

                    // Results and times are passed as two parallel lists in history order, shown
                    // in a one-column grid.
                    NumberHistoryAdapter adapter = new NumberHistoryAdapter(NumberGame.this,times,results);
                    historyGrid.setLayoutManager(new GridLayoutManager(NumberGame.this, 1));
                    historyGrid.setAdapter(adapter);

                    Runnable r = () -> {
                        showResult();
                    };
                    // 720 degrees is two full turns over 3000 ms at constant speed; the end action
                    // runs showResult, so the result card appears only after the spin, and every
                    // load spins again.
                    homeImage.animate()
                            .rotationBy(720f)
                            .withEndAction(r)
                            .setDuration(3000)
                            .setInterpolator(new LinearInterpolator())
                            .start();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }

            }

            private void showResult() {

                lastResultView.setText(lastResult);
                // Glide loads the starsgif drawable, center-cropped, into gifImage behind the
                // result.
                Glide.with(NumberGame.this).load(R.drawable.starsgif).transform(new CenterCrop()).into(gifImage);
                resultCard.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDialog.hideDialog();
                Toast.makeText(NumberGame.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The mobile number is the only field the game request sends.
                params.put("mobile", getSharedPreferences("codegente", MODE_PRIVATE).getString("mobile", null));


                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Posts the bet to place_bet.php with the same dialog and error handling as loadGameData.
     */
    public final void placeBet() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, Api.url()+"place_bet.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("edsa", "efsdc" + response);
                loadingDialog.hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);

                    // A "success" of "1" opens thankyou with CLEAR_TOP and NEW_TASK and finishes
                    // this screen; any other value shows the server's "msg".
                    if (jObj.getString("success").equalsIgnoreCase("1")) {
                        Intent i = new Intent(getApplicationContext(), thankyou.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDialog.hideDialog();
                Toast.makeText(NumberGame.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Number and amount are sent as typed text; gameId is the round id kept from the
                // last load.
                params.put("number", numberInput.getText().toString());
                params.put("amount", amountInput.getText().toString());
                params.put("game", gameId);
                params.put("mobile", getSharedPreferences("codegente", MODE_PRIVATE).getString("mobile", null));
                params.put("session", getSharedPreferences("codegente", MODE_PRIVATE).getString("session", null));

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Binds the views used by onCreate and the network callbacks; onCreate calls it before setting
     * any listener or loading data.
     */
    public final void initViews() {
        backCard = findViewById(R.id.back);
        CardView toolbar = findViewById(R.id.toolbar);
        scoreView = findViewById(R.id.score);
        balanceView = findViewById(R.id.balance);
        homeImage = findViewById(R.id.home_image);
        gifImage = findViewById(R.id.gif);
        lastResultView = findViewById(R.id.last_result);
        resultCard = findViewById(R.id.result_card);
        amountInput = findViewById(R.id.amount);
        submitButton = findViewById(R.id.submit);
        historyGrid = findViewById(R.id.recyclerview);
        numberInput = findViewById(R.id.number);
        refreshButton = findViewById(R.id.refresh);
    }
}
