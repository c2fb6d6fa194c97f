/*
 * Lets the user choose an invitation's background music from MP3s bundled in the assets folders
 * music/hot, music/liuxing and music/shuqing, and preview it in a single MediaPlayer. onCreate
 * maps the entity's current music name to its asset path, builds one group per folder through
 * initMusicData, and shows them as an outer list whose rows each hold an inner list of tracks.
 * Picking a track updates both musicfilename and the entity, redraws the radio buttons and starts
 * playback through play. updateThread then keeps the time label and seek bar in step every 100 ms.
 * Saving returns the changed entity with result code 100.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * All tracks share one player, one progress poll and one chosen path, so only one track plays at a
 * time.
 */
public class SelectMusicActivity extends MyBaseActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * Each entry holds "typename", "resid" (the hot icon for 热门, else 0) and "file", a list of
     * maps with "filename" as the asset path and "resid" as the group icon.
     */
    private List<Map<String, Object>> musicType = new ArrayList<>();
    private LinearLayout activitySelectMusic;
    private InvitationEntity entity;
    /**
     * The asset-relative path of the chosen track, such as "music/hot/I Do.mp3"; it stays empty
     * when the entity's music name matches no known file, and then saving is refused.
     */
    private String musicfilename = "";
    @ViewInject(R.id.pay_button)
    private CheckBox payButton;//开始暂停
    @ViewInject(R.id.pay_time)
    private TextView payTime;//音乐已经播放了的时间
    @ViewInject(R.id.total_times)
    private TextView totalTime;//音乐的总时间
    @ViewInject(R.id.music_seekBar)
    private SeekBar musicSeekBar;//音乐进度条
    /**
     * Null until the first track is played, and set back to null whenever a track is switched or
     * the screen is destroyed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Runs updateThread on the main thread; onDestroy sets it to null only if a player still
     * exists.
     */
    private Handler handler = new Handler();


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = getIntent().getParcelableExtra("entity");
        setTitle("背景音乐");

        // With no music set, the default "I Do.mp3" is written into the entity. A known file name
        // is mapped to the asset folder that holds it, so "Sugar.mp3" becomes
        // "music/liuxing/Sugar.mp3".
        if (entity != null && entity.getData().getMusic() == null) {
            entity.getData().setMusic("I Do.mp3");
            musicfilename = "music/hot/I Do.mp3";
        } else if ("I Do.mp3".equals(entity.getData().getMusic()) ||
                "咱们结婚吧.mp3".equals(entity.getData().getMusic()) ||
                "我心深处.mp3".equals(entity.getData().getMusic())) {
            musicfilename = "music/hot/"+entity.getData().getMusic();
        } else if ("I Love You Forever.mp3".equals(entity.getData().getMusic()) ||
                "Sugar.mp3".equals(entity.getData().getMusic()) ||
                "绿野仙踪.mp3".equals(entity.getData().getMusic())) {
            musicfilename = "music/liuxing/"+entity.getData().getMusic();
        } else if ("Depe .mp3".equals(entity.getData().getMusic()) ||
                "My Prayer.mp3".equals(entity.getData().getMusic()) ||
                "纯音乐.mp3".equals(entity.getData().getMusic())) {
            musicfilename =  "music/shuqing/"+ entity.getData().getMusic();
        }
        Logger.e(entity.getData().getMusic());
        activitySelectMusic = (LinearLayout) findViewById(R.id.activity_select_music);

        // The save action returns the entity, whose music field already holds the bare file name
        // of the chosen track, to the caller with result code 100.
        setRightTextView("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(musicfilename) || musicfilename.length() == 0) {
                    ToastUtil.show("请选择背景音乐！");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("entity", entity);
                    setResult(100, intent);
                    finish();
                }
            }
        });
        // The order of these calls sets the order of the groups on screen; a folder whose listing
        // throws is left out.
        initMusicData("热门", R.drawable.dordelia_music_hot, "music/hot");
        initMusicData("流行", R.drawable.dordelia_music_liuxing, "music/liuxing");
        initMusicData("抒情", R.drawable.dordelia_music_shuqing, "music/shuqing");


        ///////////////////////////////recyclerView初始化/////////////////////////////////////////////////////
        recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
        //设置固定大小
        recyclerview.setHasFixedSize(true);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Outer list with one row per group; each bind creates a new layout manager and a new
        // MusicAdapter, so a full refresh also rebuilds every inner list.
        recyclerview.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
                return new MyViewHolder(myView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MyViewHolder mholder = (MyViewHolder) holder;
                // Only the 热门 group shows an icon, placed to the right of its name; other rows
                // clear the drawables, because recycled rows may still carry the icon.
                String typename = musicType.get(position).get("typename").toString();
                if (typename.equals("热门")) {
                    Drawable drawable = getResources().getDrawable((int) musicType.get(position).get("resid"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mholder.musicTypeName.setCompoundDrawables(null, null, drawable, null);
                } else {
                    mholder.musicTypeName.setCompoundDrawables(null, null, null, null);
                }

                mholder.musicTypeName.setText(typename);

                LinearLayoutManager layoutManager = new MyLayoutManager(SelectMusicActivity.this);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                mholder.musicTypeRecyclerView.setLayoutManager(layoutManager);

                mholder.musicTypeRecyclerView.setAdapter(new MusicAdapter((List) musicType.get(position).get("file")));

            }

            @Override
            public int getItemCount() {
                return musicType.size();
            }
        });

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seek bar's maximum is the duration in milliseconds, so the progress passed on
            // here is a millisecond position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.e(seekBar.getProgress());

                // Seeking only takes effect while audio plays; play then rebuilds the player and
                // seeks to that position.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    play(seekBar.getProgress());
                }
            }
        });

    }

    /**
     * Shared handler for the play/pause button and for every track radio button, which
     * MusicAdapter forwards here.
     */
    @Event(R.id.pay_button)
    private void onClick(View v) {
        switch (v.getId()) {
            // A radio button's tag is the track's full asset path; tapping the track that is
            // already chosen does nothing.
            case R.id.check_box:
                String musicfile = v.getTag().toString();
                if (!musicfile.equals(musicfilename)) {
                    musicfilename = musicfile;
                    // Keeps only the part after the last slash, so "music/hot/Sugar.mp3" stores
                    // "Sugar.mp3" in the entity, matching the names checked in onCreate.
                    entity.getData().setMusic(musicfilename.substring(musicfilename.lastIndexOf("/") + 1, musicfilename.length()));
                    Logger.e(musicfilename);
                    // Rebinding the outer list rebuilds the inner adapters, which re-check the
                    // radio buttons against the new music name.
                    recyclerview.getAdapter().notifyDataSetChanged();
                    // The old player is released and set to null so that play(-1) takes its build
                    // path and loads the new file.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    play(-1);
                }
                break;
            case R.id.pay_button:
                // The checkbox has already toggled on click, so checked means the user asked to
                // play and unchecked means pause.
                if (payButton.isChecked()) {
                    play(-1);
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    payButton.setChecked(false);
                }
                break;
        }
    }

    /**
     * A progress of -1 means play from the current state; any other value is a millisecond
     * position to restart from.
     */
    private void play(int progress) {
        try {
            // Resumes an existing paused player and restarts the poll, removing the old callback
            // first so that two update loops never run at once.
            if (progress == -1 && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                handler.removeCallbacks(updateThread);
                handler.post(updateThread);
            } else {
                // Only the seek path tears down a playing player; when progress is -1 and the
                // player is null, the short-circuit skips the isPlaying call.
                if (progress != -1 && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Files in assets are opened as a descriptor with offset and length, because they
                // sit inside the package rather than as standalone files.
                AssetFileDescriptor fileDescriptor = getAssets().openFd(musicfilename);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                fileDescriptor.close();
                // Looping is on, so a track never completes and the poll keeps running until the
                // user pauses or leaves.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                if (progress != -1) {
                    mediaPlayer.seekTo(progress);
                }
                // Duration is known only after prepare, so the total time label and the seek bar
                // maximum are set after it.
                totalTime.setText(getMusicTime(mediaPlayer.getDuration()));

                musicSeekBar.setMax(mediaPlayer.getDuration());
                // The listener starts the player, marks the button as playing and posts the
                // progress poll when it is called.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        Logger.e("开始播放");
                        payButton.setChecked(true);
                        handler.post(updateThread);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while opening or preparing, such as a missing asset, only shows a "播放失败"
            // toast and leaves the current state as it is.
            e.printStackTrace();
            ToastUtil.show("播放失败！");
            Logger.e(e.toString());
            Logger.e(e.getLocalizedMessage());
        }
    }

    /**
     * Unchecking the button on pause also stops updateThread at its next tick, because the poll
     * runs only while the button is checked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            payButton.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Removes any pending poll before the handler is cleared, so that updateThread cannot
            // run against a released player.
            handler.removeCallbacks(updateThread);
            handler = null;
        }
    }

    /**
     * 填充条目
     *
     * @param typename 父条目分类名字
     * @param resid    图标
     * @param path     音乐文件路径
     */
    private void initMusicData(String typename, int resid, String path) {
        // Builds one group for an asset folder and appends it to musicType; if listing the folder
        // throws IOException, the group is not added.
        try {
            AssetManager am = getAssets();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("typename", typename);
            if (typename.equals("热门")) {
                map.put("resid", R.drawable.dordelia_icon_hot);
            } else {
                map.put("resid", 0);
            }
            List<Map<String, Object>> listfile = new ArrayList<>();
            String[] files = am.list(path);
            for (String file : files) {
                Map<String, Object> mapfile = new LinkedHashMap<>();
                // Stores the path relative to assets, such as "music/hot/I Do.mp3", which is the
                // form openFd and the radio-button tags expect.
                mapfile.put("filename", path + File.separator + file);
                mapfile.put("resid", resid);
                listfile.add(mapfile);
            }
            map.put("file", listfile);
            musicType.add(map);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.music_type_name)
        TextView musicTypeName;

        @ViewInject(R.id.music_type_recyclerview)
        RecyclerView musicTypeRecyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Inner list of the tracks in one group; it reads the chosen track from the entity, so a
     * rebind shows the current choice.
     */
    class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
        private List<Map<String, Object>> hotMusic = new ArrayList<>();

        public MusicAdapter(List<Map<String, Object>> hotMusic) {
            this.hotMusic = hotMusic;
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item_item, parent, false);
            return new MusicViewHolder(myView);
        }

        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            // Every row shows its group's icon on the left.
            Drawable drawable = getResources().getDrawable((int) hotMusic.get(position).get("resid"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.filename.setCompoundDrawables(drawable, null, null, null);
            String filename = hotMusic.get(position).get("filename").toString();
            // Shows the file name without its extension, so "music/hot/I Do.mp3" displays as "I
            // Do"; each asset name is expected to contain a dot.
            holder.filename.setText(new File(filename).getName().substring(0, new File(filename).getName().lastIndexOf(".")));
            // A row is checked when its display name plus ".mp3" equals the entity's music name,
            // which assumes every track is an MP3.
            if ((holder.filename.getText().toString() + ".mp3").equals(entity.getData().getMusic())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The tag carries the asset path that onClick reads; it is set again on each bind
            // because rows are recycled.
            holder.checkBox.setTag(filename);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectMusicActivity.this.onClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return hotMusic.size();
        }

        class MusicViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.music_file_name)
            TextView filename;

            @ViewInject(R.id.check_box)
            RadioButton checkBox;

            public MusicViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
            }
        }
    }

    /**
     * Polls playback position every 100 ms while a player exists and the play button is checked;
     * once either condition fails, it stops reposting itself.
     */
    private Runnable updateThread = new Runnable() {
        public void run() {
            //获得歌曲现在播放位置并设置成播放进度条的值
            if (mediaPlayer != null && payButton.isChecked()) {
                // The seek bar's maximum was set to the duration in milliseconds, so the current
                // position in milliseconds can be used as progress directly.
                payTime.setText(getMusicTime(mediaPlayer.getCurrentPosition()));
                musicSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                payButton.setChecked(true);
                //每次延迟100毫秒再启动线程
                handler.postDelayed(updateThread, 100);
            }
        }
    };

    /**
     * Formats milliseconds as minutes:seconds padded to two digits: 125000 gives 125 s, that is 2
     * min 5 s, and so "02:05".
     */
    private String getMusicTime(int time) {
        // Minutes are not wrapped into hours, so an hour-long position shows as "60:00".
        int s = (time / 1000) / 60;
        String s1 = s + "";
        if (s1.length() == 1) {
            s1 = "0" + s;
        }
        int f = (time / 1000) % 60;
        String f1 = f + "";
        if (f1.length() == 1) {
            f1 = "0" + f;
        }
        return s1 + ":" + f1;
    }
}
