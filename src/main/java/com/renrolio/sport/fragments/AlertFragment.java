/*
 * Lists alerts from the server, newest first and dated from today's local midnight on.
 * onCreateView builds the list with an empty adapter, and each onResume sends a fresh GET through
 * alertListApi, showing a progress dialog until the answer or an error arrives. A non-empty answer
 * is parsed as a JSON array and handed to the adapter, and it decides whether the empty-state card
 * shows. One Volley queue is kept per fragment and stopped in onDestroy.
 */
package com.renrolio.sport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrolio.sport.R;
import com.renrolio.sport.adapters.NotificationListAdapter;
import com.renrolio.sport.core.ProgressDialog;
import com.renrolio.sport.core.WebConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertFragment extends Fragment implements WebConstants {

    /**
     * Shown only when the last parsed answer held no alerts.
     */
    CardView fragmentAlertEmptyCV;
    RecyclerView fragmentAlertRecyclerView;
    NotificationListAdapter notificationListAdapter;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;


    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert, container, false);
        progressDialog = new ProgressDialog(getContext());
        fragmentAlertEmptyCV = view.findViewById(R.id.fragmentAlertEmptyCV);
        fragmentAlertRecyclerView = view.findViewById(R.id.fragmentAlertRecyclerView);
        // Starts empty so the list can be attached before any data arrives; alertListApi later
        // replaces its contents through notifyList.
        notificationListAdapter = new NotificationListAdapter(new JSONArray());
        fragmentAlertRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        fragmentAlertRecyclerView.setAdapter(notificationListAdapter);
        return view;
    }

    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again each time.
        alertListApi();
    }

    public void onDestroy() {
        super.onDestroy();
        // Ends the queue's threads along with the screen.
        if(requestQueue != null){
            requestQueue.stop();
        }
    }

    private void alertListApi(){
        progressDialog.show();
        // The base address comes from the "club.server" system property, or the default when it is
        // unset; after= limits results to alerts dated from today's midnight.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, System.getProperty("club.server", "https://club.example/") + "wp-json/wp/v2/alert?orderby=date&order=desc&after=" + currentDateTime(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // A null or empty answer changes nothing: the list and the empty card keep their
                // previous state.
                if(response != null && !response.equals("")){
                    Log.w("Api", response);
                    try {
                        // A body that isn't a JSON array throws here and leaves the list
                        // unchanged.
                        JSONArray responseJSONArray = new JSONArray(response);
                        if(responseJSONArray.length() > 0){
                            fragmentAlertEmptyCV.setVisibility(View.GONE);
                        }else {
                            fragmentAlertEmptyCV.setVisibility(View.VISIBLE);
                        }
                        notificationListAdapter.notifyList(responseJSONArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed, and the previous list stays on screen.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // First try waits 30 s with one retry; with multiplier 1.0 Volley doubles the timeout to
        // 60 s for the retry, so the error listener may run after about 90 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
                1.0f));
        // The queue is created on the first call and reused by later ones.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Builds today's local date as "yyyy-MM-ddT00:00:00" with no zone, e.g. month index 2 becomes
     * "03".
     */
    private String currentDateTime(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // %02d pads one-digit values, so day 5 becomes "05".
        return year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day)+"T00:00:00";
    }

}
