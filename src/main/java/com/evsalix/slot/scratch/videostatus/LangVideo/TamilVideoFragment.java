/*
 * Shows the Tamil full-screen video feed as a two-column grid. onCreateView shows a progress
 * dialog, inflates the layout, stores the RecyclerView and calls loadVideos, which queues one
 * Volley request. On success the dialog closes, the JSON becomes VideoItem objects and a new
 * VideoAdapter is set. On error the dialog closes and a toast appears. Because the request is
 * tagged with the fragment, onDestroyView can cancel it.
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamilVideoFragment extends Fragment {
    RecyclerView recyclerView;
    List<VideoItem> videoList;
    VideoAdapter adapter;
    /**
     * The FEED_URL prefix plus the Tamil JSON path, with spaces already written as %20.
     */
    String videoUrl = BaseUrls.FEED_URL + "Video%20Category/Tamil%20Video/Tamil%20FullScreen%20Video.json";
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    private void loadVideos() {

        // A POST with no parameters. Volley delivers both listener calls on the main thread, so
        // views can be changed there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, videoUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            // The body must be an object whose "array" lists entries with Name,
                            // Video and Image. Non-JSON text, a missing key or a non-object entry
                            // throws, so no grid is set. Example:
                            // {"array":[{"Name":"a","Video":"v","Image":"i"}]} yields one item.
                            JSONObject jsonObject = new JSONObject(response);
                            videoList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("array");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VideoItem item = new VideoItem();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                item.setName(jsonObject1.getString("Name"));
                                item.setVideo(jsonObject1.getString("Video"));
                                item.setImage(jsonObject1.getString("Image"));

                                videoList.add(item);
                            }

                            // Two cells per row, vertical scrolling. An empty array results in a
                            // zero-item adapter and no toast.
                            GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
                            llm.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(llm);
                            adapter = new VideoAdapter(videoList, getContext());
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Network and HTTP errors end here; no adapter is set, so the grid keeps its
                // previous state.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }


        });
        // The fragment itself is the tag, which cancelAll(this) in onDestroyView relies on.
        stringRequest.setTag(this);
        // A fresh queue is made and started on each load and kept in the field so it can be
        // stopped.
        requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * The load ends with the view: nothing is delivered to a fragment without one, and the queue's
     * threads stop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        View rootView = inflater.inflate(R.layout.fragment_hindi, container, false);

        // Must be set before loadVideos, since the response listener installs the layout manager
        // and adapter on this view.
        recyclerView = rootView.findViewById(R.id.recylerview);
        loadVideos();

        return rootView;
    }
}
