/*
 * Facade holds one player per texture id and calls these for Unity: loading, binding a texture,
 * playback controls, volume, queries, Update and RenderObject. A load is answered through
 * ILoadCompletedListener with a Facade.ResultType and a description, and completion of playback
 * through IPlayCompletedListener with a Facade.CompletedType.
 */
package com.dorreza.movietexture;

/**
 * A video player that Facade drives for one Unity texture id; FullScreenPlayer answers the same
 * calls with a full-screen view. Results come back through the two listeners.
 */
public interface IPlayer {
	/** The MediaPlayer states the player keeps; each call checks them before reaching it. */
	public enum StateType {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, END, ERROR
	}

	public interface ILoadCompletedListener {
		public void OnLoadCompleted(int textureId, Facade.ResultType result, String description);
	}

	public interface IPlayCompletedListener {
		public void OnCompleted(int textureId, Facade.CompletedType type);
	}

	public void LoadAsync(String relativeFilePath, ILoadCompletedListener listener);

	public void LoadAsyncAtAbsolutePath(String absoluteFilePath, ILoadCompletedListener listener);

	public void Update();

	/**
	 * In RenderToTexturePlayer this latches the newest decoded frame into the bound texture, and
	 * it must run where that texture's GL context is current.
	 */
	public void RenderObject();

	public void Unload();

	/**
	 * RenderToTexturePlayer releases any earlier binding, then builds its SurfaceTexture and
	 * Surface on this id.
	 */
	public void BindTexture(int nativeTextureID);

	public void UnBindeTexture();

	public void Play();

	public void Stop();

	public void Pause();

	public void Resume();

	public void SeekTo(int msec);

	public void SetVolume(float normalizeVolume);

	public void Set3DSoundVolumeMag(float volume, float range);

	public void SetEnable3DSound(boolean isEnable);

	public void SetLooping(boolean loop);

	public boolean IsPlaying();

	public boolean IsPaused();

	public boolean IsCompletedPlay();

	public boolean IsLooping();

	public int GetDuration();

	public int GetCurrentPosition();

	public StateType GetCurrentState();

	public void SetSubtitleText(String subtitleString);
}
