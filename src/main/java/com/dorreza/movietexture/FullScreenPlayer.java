/*
 * Plays a video from the app's assets or from an absolute file path through an Android
 * MediaPlayer, shown full screen over the Unity activity in an inflated layout that also holds a
 * subtitle text view and a stop button. BindTexture must run before a load can finish: it builds
 * the layout on the UI thread, and that layout supplies the surface holder the load thread polls
 * for before it opens the file and calls prepareAsync. MediaPlayer callbacks move the shared
 * _state field on to PREPARED, PLAYBACK_COMPLETED or ERROR, and the playback and query methods
 * check that field before they touch the player. Results go back through the load listener given
 * to each load and the play listener given to the constructor, both tagged with the bound texture
 * ID.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Lint's default-locale warning is silenced for the String.format call in onSeekComplete, which
 * formats with the device locale.
 */
@SuppressLint("DefaultLocale")
public class FullScreenPlayer implements IPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, View.OnClickListener
{
  /**
   * Only _LoadAsync reads this, treating it as an asset path or a file path depending on
   * _isAbsolutePath.
   */
  private String _relativeFilePathFromAssets = "";
  // Set by LoadAsyncAtAbsolutePath: the path above is then a file's absolute path.
  private boolean _isAbsolutePath = false;
  /**
   * The descriptor now set as the data source; Unload closes it.
   */
  private AssetFileDescriptor _lastAssetFileDescriptor = null;
  /**
   * Mirrors MediaPlayer's lifecycle and is written from the caller's thread, the load thread and
   * the player callbacks.
   */
  private StateType _state = StateType.IDLE;
  private ILoadCompletedListener _listenerLoadCompleted = null;
  private IPlayCompletedListener _listenerPlayCompleted = null;
  protected MediaPlayer _mediaPlayer = null;
  /**
   * Zero means no texture is bound; this value is the ID passed back in every listener call.
   */
  protected int _nativeTextureID = 0;
  private FrameLayout _frameLayout = null;
  /**
   * Volatile because the load thread polls it while the UI thread sets it.
   */
  private volatile SurfaceHolder _surfaceHolder = null;
  private TextView _textView = null;
  private ImageButton _stopImageButton = null;
  /**
   * Kept so a subtitle set before the layout exists is shown once _CreateFrameLayout finds the
   * text view.
   */
  private String _subtitleString = "";
  /**
   * Stored so a player created later gets the same value: _LoadAsync applies the volume and Play
   * applies looping.
   */
  private float _normalizeVolume = 1.0f;
  private boolean _isLooping = false;

  public FullScreenPlayer(IPlayCompletedListener listener)
  {
    // Unload never clears this listener, so it serves every load.
    _listenerPlayCompleted = listener;
  }

  @Override
  public void LoadAsync(String relativeFilePath, ILoadCompletedListener listener)
  {
    // The path is resolved against the app's assets.
    _StartLoadAsync(relativeFilePath, false, listener);
  }

  private void _StartLoadAsync(String relativeFilePath, boolean isAbsolutePath, ILoadCompletedListener listener)
  {
    // Releases any earlier player and closes its descriptor before the fields below are
    // overwritten; Unload leaves the state at END, which is reset here.
    this.Unload();

    _state = StateType.IDLE;
    _relativeFilePathFromAssets = relativeFilePath;
    _isAbsolutePath = isAbsolutePath;
    _listenerLoadCompleted = listener;

    // Wait until the surface is available, then load.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // Polls every 100 ms with no time limit, so the load begins only after BindTexture's
        // layout has provided a surface.
        while (!_IsOutputReady())
        {
          try
          {
            Thread.sleep(100);
          }
          catch (Exception e)
          {
            // An interrupted sleep is logged and polling goes on.
            DLog.Exception(e);
          }
        }

        // Runs on this background thread, so failure callbacks raised inside _LoadAsync arrive on
        // it.
        _LoadAsync();
      }
    }).start();
  }

  @SuppressWarnings("deprecation")
  private void _LoadAsync()
  {
    AssetFileDescriptor tempAssetFileDescriptor = null;
    try
    {
      if (_isAbsolutePath)
      {
        File file = new File(_relativeFilePathFromAssets);
        // Wraps the whole file, offset 0 to its length, so both branches feed the same
        // setDataSource call below.
        tempAssetFileDescriptor = new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
      }
      else
      {
        // openFd works only for assets stored uncompressed in the package; others throw and are
        // reported below as a missing file.
        tempAssetFileDescriptor = UnityPlayer.currentActivity.getAssets().openFd(_relativeFilePathFromAssets);
      }
    }
    catch (Exception e)
    {
      // Any exception opening the source is reported as FAILED_FILE_NOT_EXIST, and the state stays
      // IDLE.
      if (_listenerLoadCompleted != null)
      {
        _listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_FILE_NOT_EXIST, e.toString());
      }
      DLog.Exception(e);
      return;
    }

    // Unload at the start of each load clears the player, so a new one is normally built here with
    // the output attached before any data source is set.
    if (_mediaPlayer == null)
    {
      _mediaPlayer = new MediaPlayer();
      
      _AttachOutput();
      _mediaPlayer.setVolume(_normalizeVolume, _normalizeVolume);

      _mediaPlayer.setOnCompletionListener(this);
      _mediaPlayer.setOnErrorListener(this);
      _mediaPlayer.setOnSeekCompleteListener(this);
      _mediaPlayer.setOnPreparedListener(this);

      // INITIALIZED matches MediaPlayer's state once a data source may be set.
      _state = StateType.INITIALIZED;
    }

    // Set asset file descriptor as data source.
    if (_lastAssetFileDescriptor == null || _lastAssetFileDescriptor.getStartOffset() != tempAssetFileDescriptor.getStartOffset())
    {
      try
      {
          // A failure here is reported as FAILED_UNAVAILABLE_MEDIA_FORMAT and leaves the state at
          // INITIALIZED.
          _mediaPlayer.setDataSource(tempAssetFileDescriptor.getFileDescriptor(), tempAssetFileDescriptor.getStartOffset(), tempAssetFileDescriptor.getLength());
          // Recorded only after success, so Unload closes just a descriptor the player actually
          // uses.
          _lastAssetFileDescriptor = tempAssetFileDescriptor;
      }
      catch (Exception e)
      {
        if (_listenerLoadCompleted != null)
        {
          _listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, e.toString());
        }
        DLog.Exception(e);
        return;
      }
    }

    // Set before prepareAsync because onPrepared and onError read PREPARING to decide whether this
    // load gets its answer.
    _state = StateType.PREPARING;
    _mediaPlayer.prepareAsync();
  }

  @Override
  public void LoadAsyncAtAbsolutePath(String absoluteFilePath, ILoadCompletedListener listener)
  {
    _StartLoadAsync(absoluteFilePath, true, listener);
  }

  // The player draws into the layout's surface holder, which _CreateFrameLayout stores on the UI
  // thread; RenderToTexturePlayer overrides both to draw into its texture instead.
  protected boolean _IsOutputReady()
  {
    return _surfaceHolder != null;
  }

  /**
   * Called on the load thread once the wait loop has seen a non-null holder.
   */
  protected void _AttachOutput()
  {
    _mediaPlayer.setDisplay(_surfaceHolder);
  }

	@Override
	public void Update()
  {

  }

	@Override
	public void RenderObject()
  {
	}

	@Override
	public void Unload()
  {
    DLog.Log("FullScreenPlayer Unload");

    // Release MediaPlayer
    if (_mediaPlayer != null)
    {
      // The player is released rather than reset, so the next load builds a new one.
      _mediaPlayer.release();
      _mediaPlayer = null;
    }

    _listenerLoadCompleted = null;
    if (_lastAssetFileDescriptor != null)
    {
      try
      {
        _lastAssetFileDescriptor.close();
      }
      catch (IOException e)
      {
        DLog.Exception(e);
      }
    }
    _lastAssetFileDescriptor = null;

    // END is outside every state Play, Stop, Pause and SeekTo accept, so they do nothing until a
    // new load reaches PREPARED.
    _state = StateType.END;
  }

	@Override
	public void BindTexture(int nativeTextureID)
  {
    // Rebinding first removes the old layout and clears the holder, so a pending load waits for
    // the new surface.
    UnBindeTexture();

    _nativeTextureID = nativeTextureID;

    if (_frameLayout == null)
    {
      // Views must be built on the UI thread; the holder exists only after this runnable runs,
      // which is what releases a waiting load thread.
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          _CreateFrameLayout();
        }
      });
    }
	}

	@Override
	public void UnBindeTexture()
  {
    // Remove frame view. Unity may call from its own thread, so the view is removed on the UI thread.
    if (_frameLayout != null)
    {
      // Copied into a final local because _frameLayout is set to null below, before the runnable
      // runs.
      final FrameLayout frameLayout = _frameLayout;
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          ViewGroup parent = (ViewGroup)frameLayout.getParent();
          if (parent != null)
          {
            parent.removeView(frameLayout);
          }
        }
      });
      _frameLayout = null;
    }

    _nativeTextureID = 0;
    _textView = null;
    _surfaceHolder = null;
    _subtitleString = "";
	}

  @Override
	public void Play()
  {
    DLog.Log("FullScreenPlayer Play : ");

    // These are the MediaPlayer states from which start is allowed.
    if (_mediaPlayer != null && (StateType.PREPARED == _state || StateType.STARTED == _state || StateType.PAUSED == _state || StateType.PLAYBACK_COMPLETED == _state || StateType.STOPPED == _state))
    {
      // A stopped MediaPlayer must be prepared again before it can start.
      if (StateType.STOPPED == _state)
      {
        try
        {
          // A synchronous prepare on the caller's thread; on failure it logs, leaves the state at
          // STOPPED and does not start.
          _mediaPlayer.prepare();
        }
        catch (Exception e)
        {
          DLog.Exception(e);
          return;
        }
      }

      // The layout stays invisible from _CreateFrameLayout until the first Play.
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (_frameLayout != null)
          {
            _frameLayout.setVisibility(View.VISIBLE);
            _frameLayout.requestLayout();
          }
        }
      });

      // Looping is applied again on each start from the stored flag.
      _mediaPlayer.setLooping(_isLooping);
      _mediaPlayer.start();

      _state = StateType.STARTED;
    }
  }

  @Override
	public void Stop()
  {
    DLog.Log("FullScreenPlayer Stop");
		if (_mediaPlayer != null && (StateType.PREPARED == _state || StateType.STARTED==_state || StateType.PAUSED==_state || StateType.PLAYBACK_COMPLETED==_state || StateType.STOPPED==_state))
		{
			// A stopped player is prepared again by the next Play before it starts.
			_mediaPlayer.stop();
      _state = StateType.STOPPED;
		}
	}

  private void _CreateFrameLayout()
  {
    try
    {
      DLog.Log("FullScreenPlayer CreateFrameLayout");

      Activity unityActivity = UnityPlayer.currentActivity;
      LayoutInflater layoutInflate = unityActivity.getLayoutInflater();
      if (layoutInflate != null)
      {
        if (_frameLayout == null)
        {
          // 프레임 레이아웃 생성.
          _frameLayout = (FrameLayout)layoutInflate.inflate(unityActivity.getResources().getIdentifier("movie_full_frame_layout", "layout", unityActivity.getPackageName()), null);
          // Resources are looked up by name at runtime; a missing layout or view makes the lookups
          // fail, and the catch below logs it.
          UnityPlayer.currentActivity.addContentView(_frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        _frameLayout.setFocusableInTouchMode(true);
        _frameLayout.setFocusable(true);

        // 서페이스 찾기.
        SurfaceView surfaceView = (SurfaceView)unityActivity.findViewById(unityActivity.getResources().getIdentifier("surfaceView_FullScreen", "id", unityActivity.getPackageName()));

        if (surfaceView != null)
        {
          // Layers the video surface above the activity's own window surface, so it is not hidden
          // behind Unity's view.
          surfaceView.setZOrderMediaOverlay(true);
          // Setting this holder ends the load thread's wait.
          _surfaceHolder = surfaceView.getHolder();
        }

        // TextView 찾기.
        _textView = (TextView)unityActivity.findViewById(unityActivity.getResources().getIdentifier("textView_Subtitle", "id", unityActivity.getPackageName()));

        if (_textView != null)
        {
          // Applies a subtitle that was stored before this view existed.
          SetSubtitleText(_subtitleString);
        }

        // 정지 버튼.
        _stopImageButton = (ImageButton) unityActivity.findViewById(unityActivity.getResources().getIdentifier("imageButton_Stop", "id", unityActivity.getPackageName()));

        if (_stopImageButton != null)
        {
          _stopImageButton.setClickable(true);
          // Clicks go to onClick, which reports a FORCE_STOP completion.
          _stopImageButton.setOnClickListener(this);
          _stopImageButton.setFocusableInTouchMode(true);
        }

        // Hidden until Play makes it visible.
        _frameLayout.setVisibility(View.INVISIBLE);
      }
		}
		catch (Exception e)
    {
      DLog.Exception(e);
		}
	}

  @Override
  public void Pause()
  {
    // From PLAYBACK_COMPLETED a pause is allowed too and moves the state to PAUSED.
    if (_mediaPlayer != null && (StateType.STARTED == _state || StateType.PAUSED == _state || StateType.PLAYBACK_COMPLETED == _state))
    {
      _mediaPlayer.pause();
      _state = StateType.PAUSED;
    }
  }

  @Override
  public void Resume()
  {
    // From PAUSED, Play restarts the player at the position where it paused.
    Play();
  }

  @Override
  public void SeekTo(int msec)
  {
    // STOPPED is left out, since a stopped player must be prepared again before it can seek; the
    // seek finishes asynchronously and onSeekComplete logs it.
    if (_mediaPlayer != null && (StateType.PREPARED == _state || StateType.STARTED == _state || StateType.PAUSED == _state || StateType.PLAYBACK_COMPLETED == _state))
    {
      _mediaPlayer.seekTo(msec);
    }
  }

  @Override
  public void SetVolume(float normalizeVolume)
  {
    // Stored first so a player created by a later load gets the same volume.
    _normalizeVolume = normalizeVolume;

    if (_mediaPlayer != null)
    {
      _mediaPlayer.setVolume(_normalizeVolume, _normalizeVolume);
    }
  }

  // @brief 3D 사운드용.
  @Override
  public void Set3DSoundVolumeMag(float playerPosition, float listenerPosition)
  {

  }

  @Override
  public void SetEnable3DSound(boolean isEnable)
  {

  }

  @Override
  public void SetLooping(boolean loop)
  {
    _isLooping = loop;

    if (_mediaPlayer != null)
    {
      _mediaPlayer.setLooping(_isLooping);
    }
  }

  @Override
  public boolean IsPlaying()
	{
    // True only in STARTED; a finished clip reads PLAYBACK_COMPLETED and counts as not playing.
    return (false == IsPaused()) ? (StateType.STARTED == _state) : false;
	}

  @Override
  public boolean IsPaused()
  {
    return (StateType.PAUSED == _state);
  }

  @Override
  public boolean IsCompletedPlay()
  {
    return (StateType.PLAYBACK_COMPLETED == _state);
  }

  @Override
  public boolean IsLooping()
  {
    return _isLooping;
  }

  @Override
  public int GetDuration()
  {
    // Returns 0 until a load has reached PREPARED, and after Unload.
    if (_mediaPlayer != null && (StateType.PREPARED == _state || StateType.STARTED == _state || StateType.PAUSED == _state || StateType.PLAYBACK_COMPLETED == _state || StateType.STOPPED == _state) )
    {
      return _mediaPlayer.getDuration();
    }
    else
    {
      return 0;
    }
  }

  @Override
	public int GetCurrentPosition()
  {
        // Unlike GetDuration, this asks the player in any state except ERROR, including
        // INITIALIZED and PREPARING.
        if (_mediaPlayer != null && StateType.ERROR != _state)
        {
            return _mediaPlayer.getCurrentPosition();
        }
        else
        {
            return 0;
        }
	}

  @Override
  public StateType GetCurrentState()
  {
    return _state;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    // Only the load's prepareAsync reports; the prepare in Play also calls back and is ignored.
    if (mediaPlayer == _mediaPlayer && StateType.PREPARING == _state)
    {
      _state = StateType.PREPARED;

      if (_listenerLoadCompleted != null)
      {
        // Success is reported with an empty message on MediaPlayer's callback thread.
        _listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.SUCCESS, "");
      }
    }
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
    if (mediaPlayer == _mediaPlayer)
    {
      // Change state.
      boolean isLoading = (StateType.PREPARING == _state);
      _state = StateType.ERROR;

      String errorCodeMessage = "";
      switch (what)
      {
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        {
          errorCodeMessage = "The video is streamed and its container is not valid for progressive playback";
        }
        break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        {
          errorCodeMessage = "Media server died";
        }
        break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        {
          errorCodeMessage = "Unspecified media player error";
        }
        break;
        default:
        {
          errorCodeMessage = "Unknown error " + what;
        }
        break;
      }

      DLog.Error("Error while opening the file. Unloading the media player (" + errorCodeMessage + ", " + extra + ")");

      // An error while preparing is the load's answer.
      if (isLoading && _listenerLoadCompleted != null)
      {
        _listenerLoadCompleted.OnLoadCompleted(_nativeTextureID, Facade.ResultType.FAILED_UNAVAILABLE_MEDIA_FORMAT, errorCodeMessage);
      }

      // Returning true marks the error as handled, so MediaPlayer does not go on to call
      // onCompletion.
      return true;
    }

    // Errors from a player other than the current one are ignored.
    return false;
	}

	@Override
  public void onCompletion(MediaPlayer mediaPlayer)
	{
    if (mediaPlayer == _mediaPlayer)
    {
      _state = StateType.PLAYBACK_COMPLETED;

      DLog.Log("MediaPlayer onCompletion ");
      if (_listenerPlayCompleted != null)
      {
        // The same listener also receives FORCE_STOP from the stop button, and the completion type
        // tells the two apart.
        _listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.PLAYBACK_COMPLETION);
      }
    }
  }

  @Override
  public void onSeekComplete(MediaPlayer mediaPlayer)
  {
    if (mediaPlayer == _mediaPlayer)
    {
      // Logs the position reached after a SeekTo call.
      DLog.Log(String.format("MediaPlayer onSeekComplete %d", _mediaPlayer.getCurrentPosition()));
    }
  }

  @Override
  public void onClick(View clickedView)
  {
    if (clickedView == _stopImageButton)
    {
      if (_listenerPlayCompleted != null)
      {
        _listenerPlayCompleted.OnCompleted(_nativeTextureID, Facade.CompletedType.FORCE_STOP);
      }
    }
  }

  @Override
  public void SetSubtitleText(final String subtitleString)
  {
    // Stored first so _CreateFrameLayout can apply it if the text view does not exist yet.
    _subtitleString = subtitleString;

    UnityPlayer.currentActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // The view may be null by the time this runs, since UnBindeTexture clears it on the
        // caller's thread.
        if (_textView != null)
        {
          _textView.setText(_subtitleString);
        }
      }
    });
  }

}
