/*
 * Only the output differs from FullScreenPlayer. BindTexture owns a SurfaceTexture and a Surface
 * on the Unity texture id, the _IsOutputReady and _AttachOutput overrides report and attach that
 * Surface, and RenderObject copies frames in. Volume is kept here and recomputed on every change,
 * so 3D sound can scale it before FullScreenPlayer's SetVolume.
 */
package com.dorreza.movietexture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Plays a video into the Unity texture bound to it: the MediaPlayer draws into a Surface over a
 * SurfaceTexture made on that texture id, and RenderObject latches the newest frame into the
 * texture. Loading, states, checks and callbacks are FullScreenPlayer's; no layout is made, so the
 * subtitle and the stop button have no view here.
 */
public class RenderToTexturePlayer extends FullScreenPlayer
{
  private SurfaceTexture _surfaceTexture = null;
  private Surface _surface = null;
  /**
   * Full volume and a magnitude of 1 to start, so turning 3D sound on alone leaves the volume
   * unchanged.
   */
  private float _volume = 1.0f;
  private float _3DSoundVolumeMag = 1.0f;
  private boolean _is3DSound = false;

  public RenderToTexturePlayer(IPlayCompletedListener listener)
  {
    super(listener);
  }

  @Override
  public void BindTexture(int nativeTextureID)
  {
    // Releases the previous Surface and SurfaceTexture first, so binding twice keeps only the
    // newest pair alive.
    UnBindeTexture();

    _nativeTextureID = nativeTextureID;
    _surfaceTexture = new SurfaceTexture(nativeTextureID);
    // The Surface wraps the SurfaceTexture, so frames the player draws into it land in
    // nativeTextureID.
    _surface = new Surface(_surfaceTexture);

    // A player kept through a new bind draws into the new surface.
    if (_mediaPlayer != null)
    {
      _AttachOutput();
    }
  }

  @Override
  public void UnBindeTexture()
  {
    super.UnBindeTexture();

    if (_surface != null)
    {
      _surface.release();
      _surface = null;
    }

    if (_surfaceTexture != null)
    {
      _surfaceTexture.release();
      _surfaceTexture = null;
    }
  }

  @Override
  protected boolean _IsOutputReady()
  {
    // True from BindTexture until UnBindeTexture releases the surface.
    return _surface != null;
  }

  @Override
  protected void _AttachOutput()
  {
    _mediaPlayer.setSurface(_surface);
  }

  // Called by Unity on its render thread, where the texture's GL context is current.
  @Override
  public void RenderObject()
  {
    if (_surfaceTexture != null)
    {
      // Without a bound texture there is nothing to update, and the call does nothing.
      _surfaceTexture.updateTexImage();
    }
  }

  @Override
  public void SetVolume(float normalizeVolume)
  {
    _volume = normalizeVolume;
    _ApplyVolume();
  }

  // While 3D sound is on, the volume magnitude scales the volume SetVolume set; range is not used.
  @Override
  public void Set3DSoundVolumeMag(float volume, float range)
  {
    _3DSoundVolumeMag = volume;
    _ApplyVolume();
  }

  @Override
  public void SetEnable3DSound(boolean isEnable)
  {
    _is3DSound = isEnable;
    _ApplyVolume();
  }

  private void _ApplyVolume()
  {
    // For example, volume 0.8 and magnitude 0.5 give 0.4 with 3D on and 0.8 with it off. Each
    // setter reapplies, so the order of the calls does not matter.
    super.SetVolume(_is3DSound ? _volume * _3DSoundVolumeMag : _volume);
  }
}
