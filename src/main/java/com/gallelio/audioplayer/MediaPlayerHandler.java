/*
 * Plays an epub's audio file for a FolioActivity and keeps text highlighting in step with it.
 * playAudio toggles between start and pause, and builds the MediaPlayer on first use. While audio
 * plays, a Handler-posted task compares the playback position with the current clip end and posts
 * a HighLightStringEvent for each element it passes. stopAudioIfPlaying releases the player and
 * resets the index and clip end, so the next play starts again from element 0.
 */
package com.gallelio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.gallelio.activity.FolioActivity;
import com.gallelio.model.events.HighLightStringEvent;
import com.gallelio.smil.AudioElement;
import com.gallelio.util.AppUtil;
import com.gallelio.util.EpubFileUtils;
import com.gallelio.util.UiUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class MediaPlayerHandler {
    private String TAG = MediaPlayerHandler.class.getSimpleName();

    private FolioActivity mFolioActivity;
    private Context mContext;
    private MediaPlayer mPlayer;
    private AudioElement mAudioElement;
    /**
     * Clip end of the most recently highlighted element; it is 0 before any highlight, so the
     * first poll past position 0 highlights element 0.
     */
    private int mEnd;

    /**
     * Index of the next audio element to highlight. It is reset only when the player is stopped.
     */
    private int mPosition = 0;

    /**
     * Created on the first start and bound to the looper of the thread that calls playAudio; it is
     * reused after that.
     */
    private Handler mHandler;
    private Runnable mHighlightTask;

    public MediaPlayerHandler (FolioActivity folioActivity) {
        this.mFolioActivity = folioActivity;
        this.mContext = mFolioActivity.getBaseContext();
        init();
    }

    private void init() {
        // Polls every 10 ms while playing. Once the position passes the current clip's end, it
        // loads the element at mPosition, highlights it, and advances the index. Polling stops
        // when the player is no longer playing.
        mHighlightTask = new Runnable() {
            @Override
            public void run() {
                int currentPos = mPlayer.getCurrentPosition();
                if (mPlayer.isPlaying()) {
                    // Example: with mEnd at 0 and mPosition at 0, a poll at position 15 highlights
                    // element 0, sets mEnd to that element's clip end and moves mPosition to 1.
                    // Later polls do nothing until the position passes that end.
                    if(currentPos > mEnd) {
                        mAudioElement = mFolioActivity.getElement(mPosition);
                        mEnd = (int) mAudioElement.getClipEnd();
                        EventBus.getDefault().post(new HighLightStringEvent(mPosition));
                        mPosition++;
                    }
                    mHandler.postDelayed(this, 10);
                } else {
                    mHandler.removeCallbacks(mHighlightTask);
                }
            }
        };
    }

    public void playAudio() {

        mAudioElement = mFolioActivity.getElement(mPosition);
        setUpPlayer();
        if (mPlayer == null) {
            return;
        }
        // Pausing keeps mPosition and mEnd, so a later start resumes highlighting from the same
        // element.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mHighlightTask);
            UiUtil.keepScreenAwake(false, mContext);
        } else {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Moves the pager to the element about to be highlighted before playback begins.
            mFolioActivity.setPagerToPosition(mPosition);
            mPlayer.start();
            mHandler.post(mHighlightTask);
            UiUtil.keepScreenAwake(true, mContext);
        }
    }

    private void setUpPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            try {
                mAudioElement = mFolioActivity.getElement(0);
                String src = mAudioElement.getSrc();
                String folioEpubBookRootPath = EpubFileUtils.getFolioEpubBookRootPath(mFolioActivity.getEpubFileName());
                // Drops the first two characters of the src, so "./a.mp3" becomes "a.mp3", which
                // is then joined under the book root and the OPF directory.
                String mp3 = src.substring(2, src.length());
                String pathOpf = AppUtil.getPathOPF(EpubFileUtils.getFolioEpubBookRootPath(mFolioActivity.getEpubFileName()), mFolioActivity);
                String mp3Name = folioEpubBookRootPath + "/" + pathOpf + "/" + mp3;
                mPlayer.setDataSource(mp3Name);
                mPlayer.prepare();
            } catch (IOException e) {
                Log.d(TAG, e.getMessage());
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    public void stopAudioIfPlaying() {
        if (mPlayer != null) {
            // the highlight task reads mPlayer, so it must not run after release
            if (mHandler != null) {
                mHandler.removeCallbacks(mHighlightTask);
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPosition = 0;
            mEnd = 0;
        }
    }

    public void setSpeedRate(float currentPlaybackRate) {
        if (mPlayer != null) {
            // Has no effect while no player exists.
            mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(currentPlaybackRate));
        }
    }

    public boolean isPlaying() {
        // False before a player has been set up and after a stop.
        return (mPlayer != null && mPlayer.isPlaying()) ? true : false;
    }

}
