/*
 * Shows one episode from the starting intent's extras. The name extra becomes the title, img is
 * fetched through the shared Volley queue into the ImageView, and link is streamed in the
 * VideoView, which starts at once with a MediaController.
 */
package com.sollevo.soul.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sollevo.soul.R;
import com.sollevo.soul.app.AppController;

/**
 * One episode: its name as the title, its image, and its video.
 */
public class ShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("name"));

        final ImageView imageView = (ImageView) findViewById(R.id.img);
        // A max width and height of 0 ask Volley for the image at its full decoded size. RGB_565
        // stores two bytes per pixel. The error listener is null, so a failed load leaves the
        // ImageView empty.
        AppController.getInstance().addToRequestQueue(new ImageRequest(intent.getStringExtra("img"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null));

        VideoView videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("link")));
        videoView.start();
    }
}
