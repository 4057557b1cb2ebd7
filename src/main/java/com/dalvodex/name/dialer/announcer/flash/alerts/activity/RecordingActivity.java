package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.CallDetails;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.DatabaseManager;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.RecorderService;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded calls. A tap on a row plays its recording, its delete button removes the row and
 * the file.
 */
public class RecordingActivity extends AppCompatActivity {

    RecyclerView rv_recording;
    TextView tv_no_recording;
    DatabaseManager databaseManager;
    List<CallDetails> recordings = new ArrayList<>();
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);

        ((TextView) findViewById(R.id.toolbartxt)).setText(R.string.recordings);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        rv_recording = findViewById(R.id.rv_recording);
        tv_no_recording = findViewById(R.id.tv_no_recording);
        rv_recording.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_recording.setAdapter(new RecordingAdapter());

        databaseManager = new DatabaseManager(this);
        loadRecordings();
    }

    private void loadRecordings() {
        recordings = databaseManager.getAllDetails();
        tv_no_recording.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
        rv_recording.setVisibility(recordings.isEmpty() ? View.GONE : View.VISIBLE);
        rv_recording.getAdapter().notifyDataSetChanged();
    }

    private void play(CallDetails callDetails) {
        stopPlaying();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(RecorderService.getRecordingFile(this, callDetails.getSerial()).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("RecordingActivity", "play: " + e);
            stopPlaying();
            Toast.makeText(this, R.string.msg_cannot_play, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void delete(CallDetails callDetails) {
        stopPlaying();
        databaseManager.deleteData(callDetails.getSerial());
        RecorderService.getRecordingFile(this, callDetails.getSerial()).delete();
        loadRecordings();
    }

    /**
     * The contact's name for the number, or "" when none matches or contacts cannot be read.
     */
    private String getContactName(String number) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("RecordingActivity", "getContactName: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    @Override
    protected void onPause() {
        stopPlaying();
        super.onPause();
    }

    class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recording, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final CallDetails callDetails = recordings.get(position);
            String name = getContactName(callDetails.getNum());
            holder.tv_name.setText(name.equals("") ? callDetails.getNum() : name + "\n" + callDetails.getNum());
            holder.tv_date_time.setText(callDetails.getDate() + "  " + callDetails.getTime());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(callDetails);
                }
            });
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(callDetails);
                }
            });
        }

        @Override
        public int getItemCount() {
            return recordings.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_date_time;
            View btn_delete;

            MyViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_date_time = view.findViewById(R.id.tv_date_time);
                btn_delete = view.findViewById(R.id.btn_delete);
            }
        }
    }
}
