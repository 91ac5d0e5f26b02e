/*
 * A SurfaceView that plays a video from a Uri through a MediaPlayer whose lifetime follows the
 * surface. surfaceChanged builds the player through prepare() while nothing is prepared, and
 * surfaceDestroyed saves the position in seekTime and frees the player. Once the surface size
 * matches the video size, onPrepared restores the earlier videoStatus. The public controls act
 * only on a prepared player, update videoStatus and report it to the listener. The Uri must be set
 * before the surface appears, because prepare() runs only from surfaceChanged.
 */
package com.norlavex.support.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norlavex.support.base.Constants;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class EglsVideoView extends SurfaceView implements
		SurfaceHolder.Callback,
		OnVideoSizeChangedListener, 
		OnPreparedListener,
		OnCompletionListener,
		OnSeekCompleteListener,
		OnBufferingUpdateListener,
		OnErrorListener {

	/**
	 * Used both for the music pause broadcast and as the player's data-source context.
	 */
	private Context mContext = null;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private OnVideoPlayListener mOnVideoPlayListener = null;

	private boolean isVideoPrepared = false;
	private boolean isNeedPrepare = false;

	/**
	 * Last surface size from surfaceChanged; onPrepared starts nothing until it equals the video
	 * size.
	 */
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private int videoWidth;
	private int videoHeight;
	private Uri videoUri = null;
	private int totalTime = 0;
	/**
	 * Position to restore after the player is rebuilt or resumed; onSeekComplete sets it back to
	 * 0.
	 */
	private int seekTime = 0;
	/**
	 * When true, onMeasure fills the whole measure spec instead of keeping the video's aspect
	 * ratio.
	 */
	private boolean isEnableStretch = false;
	private int videoStatus = Constants.STATUS_VIDEO_PREPARE;// -1:释放,0:未播放,1:播放中,2:暂停,3:继续,4:停止,5:完成
	private int videoBufferPercent = 0;

	public EglsVideoView(Context context) {
		super(context);
		init(context);
	}

	public EglsVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EglsVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Does nothing until onPrepared has marked the player prepared, so an early call is dropped;
	 * onPrepared's default branch calls it once the video is ready.
	 */
	public void start() {
		if (mMediaPlayer != null && isVideoPrepared) {
			mMediaPlayer.start();
			videoStatus = Constants.STATUS_VIDEO_START;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
	}

	public void pause() {
		if (mMediaPlayer != null && isVideoPrepared) {
			// Records the position even if the player is not playing, so a later resume or
			// re-prepare seeks here.
			seekTime = mMediaPlayer.getCurrentPosition();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				videoStatus = Constants.STATUS_VIDEO_PAUSE;
				if (mOnVideoPlayListener != null) {
					mOnVideoPlayListener.onStatus(videoStatus);
				}
			}
		}
	}

	public void resume() {
		if (mMediaPlayer != null && isVideoPrepared && !mMediaPlayer.isPlaying()) {
			// From START or RESUME this only seeks, and onSeekComplete restarts playback because
			// the status is then RESUME; from any other status, such as PAUSE, playback starts
			// directly at the current position.
			if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME) {
				mMediaPlayer.seekTo(seekTime);
			} else {
				mMediaPlayer.start();
			}
			videoStatus = Constants.STATUS_VIDEO_RESUME;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
	}

	public void stop() {
		// Acts only while playing, so calling stop on a paused player leaves it paused.
		if (mMediaPlayer != null && isVideoPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			// A stopped player must be prepared again before it can start; onPrepared marks it
			// prepared and, at status 4, leaves it stopped until start() or resume().
			isVideoPrepared = false;
			mMediaPlayer.prepareAsync();
			videoStatus = Constants.STATUS_VIDEO_STOP;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
	}

	public void release() {
		if (mMediaPlayer != null && isVideoPrepared) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			videoStatus = Constants.STATUS_VIDEO_RELEASE;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
	}

	/**
	 * Returns 0 while no prepared player exists, for example between surfaceDestroyed and the next
	 * onPrepared.
	 */
	public int getCurrentPosition() {
		return (mMediaPlayer != null && isVideoPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		// Stored before the check so that a seek requested while unprepared is replayed by
		// onPrepared for PAUSE and COMPLETED; exceptions from the player are only printed.
		seekTime = msec;
		if (mMediaPlayer != null && isVideoPrepared) {
			try {
				mMediaPlayer.seekTo(msec);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isVideoPrepared() {
		return isVideoPrepared;
	}

	public boolean isPlaying() {
		return (mMediaPlayer != null && isVideoPrepared) ? mMediaPlayer.isPlaying() : false;
	}

	public int getVideoBufferPercent() {
		// Percent from the last onBufferingUpdate; prepare() resets it to 0 for each new player.
		return (mMediaPlayer != null) ? videoBufferPercent : 0;
	}

	public int getDuration() {
		if (mMediaPlayer != null && isVideoPrepared) {
			// Caches the first positive duration, and any unprepared call sets it back to 0, so
			// each new player is queried afresh.
			totalTime = (totalTime > 0) ? totalTime : mMediaPlayer.getDuration();
		} else {
			totalTime = 0;
		}
		return totalTime;
	}

	/**
	 * May be null before the first prepare and after surfaceDestroyed or release.
	 */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void setVideoUri(Uri uri) {
		// Only stored; it takes effect at the next prepare(), which surfaceChanged triggers.
		videoUri = uri;
	}

	public void setVideoPath(String path) {
		videoUri = Uri.parse(path);
	}

	/**
	 * @设置是否拉伸
	 * @param flag
	 */
	public void setEnableStretch(boolean flag) {
		isEnableStretch = flag;
	}

	public void setOnVideoPlayListener(OnVideoPlayListener listener) {
		mOnVideoPlayListener = listener;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	private void prepare() {
		if (videoUri != null && mSurfaceHolder != null) {
			// Reports the initial status only while it is still unchanged, so rebuilding the
			// player after a surface loss does not overwrite a later status.
			if (videoStatus == Constants.STATUS_VIDEO_PREPARE && mOnVideoPlayListener != null) mOnVideoPlayListener.onStatus(videoStatus);
			// Broadcast to the stock music service asking it to pause, so its audio does not play
			// over the video.
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			mContext.sendBroadcast(intent);
			// Any earlier player is reset and released before a new one replaces it.
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			try {
				isVideoPrepared = false;
				totalTime = 0;
				videoBufferPercent = 0;
				// If setDataSource throws, the exception is printed and this unprepared player
				// stays in mMediaPlayer, so the controls remain no-ops.
				mMediaPlayer = makeMediaPlayer(mContext);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setDataSource(mContext, videoUri);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
				// Preparation finishes asynchronously in onPrepared; isVideoPrepared stays false
				// until then.
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On API 19 and later it uses reflection to build a framework SubtitleController with a null
	 * time provider and listener. It then stores a new Handler, bound to the calling thread's
	 * Looper, in the controller's private mHandler and passes the controller to the player's
	 * setSubtitleAnchor. Any failure, including a missing class or method, is caught and the plain
	 * player is returned.
	 */
	private MediaPlayer makeMediaPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// attach a SubtitleController with its own Handler to the player via reflection
			try {
				Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
				Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
				Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
				Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");
				Constructor<?> constructor = cSubtitleController.getConstructor(new Class[] { Context.class, cMediaTimeProvider, iSubtitleControllerListener });
				Object subtitleInstance = constructor.newInstance(context, null, null);
				Field f = cSubtitleController.getDeclaredField("mHandler");
				f.setAccessible(true);
				try {
					f.set(subtitleInstance, new Handler());
				} catch (IllegalAccessException e) {
					return mediaPlayer;
				} finally {
					f.setAccessible(false);
				}
				Method setSubtitleAnchorMethod = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
				setSubtitleAnchorMethod.invoke(mediaPlayer, subtitleInstance, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mediaPlayer;
	}

	private void init(Context context) {
		mContext = context;
		getHolder().addCallback(this);
		// Push buffers let the MediaPlayer draw into the surface directly.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Places the surface above the window so the video is not hidden behind the view
		// hierarchy.
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		LogUtil.debug("EglsVideoView -> onPrepared():videoWidth = " + videoWidth);
		LogUtil.debug("EglsVideoView -> onPrepared():videoHeight = " + videoHeight);
		if (videoWidth != 0 && videoHeight != 0) {
			// Resizing the buffer triggers another surfaceChanged with the video size; while
			// isVideoPrepared is still false, that call runs prepare() again and the next
			// onPrepared sees matching sizes.
			getHolder().setFixedSize(videoWidth, videoHeight);
			if (mSurfaceWidth == videoWidth && mSurfaceHeight == videoHeight) {
				// Guards against a second onPrepared for a player that is already prepared or has
				// been released.
				if (mMediaPlayer == null || isVideoPrepared) return;
				isVideoPrepared = true;
				// Restores the state from before the surface was lost: 1/3 seek back and play, 2
				// and 5 only seek to the saved position, 4 stays stopped, anything else starts from
				// the beginning.
				switch (videoStatus) {
				case Constants.STATUS_VIDEO_START:
				case Constants.STATUS_VIDEO_RESUME:
					resume();
					break;
				case Constants.STATUS_VIDEO_PAUSE:
					seekTo(seekTime);
					break;
				case Constants.STATUS_VIDEO_COMPLETED:
					seekTo(seekTime);
					break;
				case Constants.STATUS_VIDEO_STOP:
					break;
				default:
					start();
					break;
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		videoStatus = Constants.STATUS_VIDEO_COMPLETED;
		if (mOnVideoPlayListener != null) {
			mOnVideoPlayListener.onStatus(videoStatus);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The pending position has been applied, so it is cleared before a later pause or surface
		// loss records a new one.
		seekTime = 0;
		// Paused, stopped and initial players are not started here, so a seek keeps them still;
		// after completion, a seek restarts playback.
		if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME || videoStatus == Constants.STATUS_VIDEO_COMPLETED) {
			mp.start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoBufferPercent = percent;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.debug("EglsVideoView -> onError():what = " + what);
		LogUtil.debug("EglsVideoView -> onError():extra = " + extra);
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Fits the video inside the spec by its aspect ratio. For example, a 1080x1920 spec with a
		// 1280x720 video gives tempHeight 720*1080/1280 = 607 after integer division, so the view
		// becomes 1080x607. A 1920x1080 spec gives tempWidth 1920, which fits, so it stays
		// 1920x1080.
		if (!isEnableStretch && videoWidth > 0 && videoHeight > 0) {
			if (width > height) {
				int tempWidth = videoWidth * height / videoHeight;
				if (tempWidth > width) {
					height = videoHeight * width / videoWidth;
				} else {
					width = tempWidth;
				}
			} else {
				int tempHeight = videoHeight * width / videoWidth;
				if (tempHeight > height) {
					width = videoWidth * height / videoHeight;
				} else {
					height = tempHeight;
				}
			}
		}
		LogUtil.debug("EglsVideoView -> onMeasure():width = " + width);
		LogUtil.debug("EglsVideoView -> onMeasure():height = " + height);
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.debug("EglsVideoView -> surfaceCreated()");
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		LogUtil.debug("EglsVideoView -> surfaceChanged():mSurfaceWidth = " + mSurfaceWidth);
		LogUtil.debug("EglsVideoView -> surfaceChanged():mSurfaceHeight = " + mSurfaceHeight);
		if (!isVideoPrepared) prepare();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.debug("EglsVideoView -> surfaceDestroyed()");
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// Saves the position so the rebuilt player can seek back to it in onPrepared.
			seekTime = mMediaPlayer.getCurrentPosition();
			// Cleared first so the next surfaceChanged rebuilds the player through prepare().
			isVideoPrepared = false;
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Refreshes the size onMeasure uses; a zero size reported before the video track is known
		// leaves the buffer size unchanged.
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		LogUtil.debug("EglsVideoView -> onVideoSizeChanged():videoWidth = " + videoWidth);
		LogUtil.debug("EglsVideoView -> onVideoSizeChanged():videoHeight = " + videoHeight);
		if (videoWidth != 0 && videoHeight != 0) {
			getHolder().setFixedSize(videoWidth, videoHeight);
		}
	}

}
