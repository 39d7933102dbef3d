/*
 * Shows a pull-to-refresh list of episodes loaded as a JSON array from a remote endpoint, and
 * opens ShowActivity for the tapped one. onCreateView inflates the layout, starts a Register task,
 * wires the refresh listener and calls prepareData for the first load, then attaches the adapter
 * over episodeList. prepareData checks connectivity, then either queues a Volley request through
 * AppController or shows a Snackbar whose retry calls prepareData again. The response callback
 * rebuilds episodeList in place and toggles the empty-state text, list, loader and refresh
 * spinner, so the adapter and the click handler share the same list object.
 */
package com.sollevo.soul.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.sollevo.soul.R;
import com.sollevo.soul.activity.MainActivity;
import com.sollevo.soul.activity.ShowActivity;
import com.sollevo.soul.adapter.EpisodeAdapter;
import com.sollevo.soul.app.AppController;
import com.sollevo.soul.helper.DividerItemDecoration;
import com.sollevo.soul.model.Episode;
import com.sollevo.soul.model.Register;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondTapLayout extends Fragment {

    private View view;

    private RecyclerView recyclerView;
    private EpisodeAdapter mAdapter;
    /**
     * Created once and never reassigned; onResponse clears and refills it in place, so the adapter
     * and the click handler keep seeing this same list.
     */
    private List<Episode> episodeList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView tv;

    private SwipeRefreshLayout refreshLayout;

    private final String endpoint = "https://media-host.example/series/read-soul.php";
    /**
     * The log tag is taken from MainActivity, so log lines from this fragment appear under that
     * class name.
     */
    private String TAG = MainActivity.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.second_tap, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.pbLoader);
        progressBar.setVisibility(View.VISIBLE);

        tv = (TextView) view.findViewById(R.id.tv);

        Register register = new Register(getActivity());
        // Runs a GCM registration task each time this view is created, separately from the episode
        // load.
        register.execute();

        /** Initializing Views */
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        /** Setting color scheme for the pull to refresh progressBar */
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        /** Initializing refresh listener here */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A pull gesture reloads the whole list; every path through prepareData (success,
                // error or offline) turns the refresh spinner off again.
                prepareData();
            }
        });
        // This runs before mAdapter is assigned below; it works because Volley delivers the
        // response on the main thread only after onCreateView returns, by which point the adapter
        // is set.
        prepareData();

        mAdapter = new EpisodeAdapter(getActivity(), episodeList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new EpisodeAdapter.RecyclerTouchListener(getActivity().getApplicationContext(), recyclerView, new EpisodeAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Values are passed to the show activity
                Episode episode = episodeList.get(position);

                Intent intent = new Intent(getActivity(), ShowActivity.class);
                intent.putExtra("link", episode.getLink());
                intent.putExtra("name", episode.getName());
                intent.putExtra("img", episode.getImg());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) { }
        }));

        return view;
    }

    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns false when there is no active network (null) or when the active one is not yet
        // connected.
        return ni != null && ni.isConnected();
    }

    /** Fetching the episodeList from server */
    private void prepareData() {
        if (checkConnection()) {
            // The request goes through AppController's shared queue; its listeners run on the main
            // thread, so they can update views directly.
            JsonArrayRequest req = new JsonArrayRequest(endpoint,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }

                            // Cleared before parsing so that a refresh replaces items rather than
                            // appending them; an empty array leaves the list empty and sends
                            // control to the empty-state branch.
                            episodeList.clear();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // A malformed element is skipped: the Episode is added only
                                    // after all four fields parse, so for three items where the
                                    // second lacks "link", the list ends with two.
                                    JSONObject object = response.getJSONObject(i);
                                    Episode episode = new Episode();
                                    episode.setName(object.getString("name"));
                                    episode.setNum(object.getString("num"));
                                    episode.setImg(object.getString("img"));
                                    episode.setLink(object.getString("link"));

                                    episodeList.add(episode);
                                } catch (JSONException e) {
                                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                                    Toast.makeText(getActivity(), "...", Toast.LENGTH_SHORT).show();
                                    if (refreshLayout != null) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }
                            }

                            // This branch also runs when every element failed to parse, showing
                            // the tv message in place of the list.
                            if (episodeList.size() == 0) {
                                tv.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                tv.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The loader is visible only until the first load; later refreshes
                                // skip this block.
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                    refreshLayout.setRefreshing(false);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Error: " + error.getMessage());
                    // The list is left untouched, so items from an earlier successful load stay on
                    // screen after a failed refresh.
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "خطا", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } else {
            // When offline, no request is made; the RETRY action calls prepareData again, which
            // repeats the connection check first.
            Snackbar snackbar = Snackbar.make(recyclerView, "No internet connection!", Snackbar.LENGTH_LONG)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prepareData();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // snackbar_text is the support library's id for the Snackbar's message view, looked up
            // here only to recolor it.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
            // Hides the first-load loader so it does not keep spinning while offline.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

}
