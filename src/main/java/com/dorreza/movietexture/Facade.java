/*
 * Routes Unity calls to per-texture players kept in a map keyed by native texture ID. BindTexture
 * is the only method that creates and registers a player; every other per-texture method looks the
 * ID up and, if it is absent, does nothing or returns false or 0. Load results and playback
 * completion come back through listener callbacks, which are turned into JSON tagged with a
 * MethodIDType code and sent to the object and method stored by SetListener. Stop tears a player
 * down and removes it, so the ID must be bound again before any further use.
 */
package com.dorreza.movietexture;

import android.annotation.SuppressLint;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Facade {
	/**
	 * The integer codes are what goes into the CompletedType field of the JSON; a FORCE_STOP
	 * reported by a player leads to a full Stop.
	 */
	public enum CompletedType {
		PLAYBACK_COMPLETION(0), FORCE_STOP(1);

		private final int _intValue;

		private CompletedType(int value) {
			_intValue = value;
		}

		public int ToInt() {
			return _intValue;
		}
	};

	/**
	 * Each value's integer code is sent as the Result field of a load response.
	 */
	public enum ResultType {
		SUCCESS(0), FAILED_FILE_NOT_EXIST(1), FAILED_UNAVAILABLE_MEDIA_FORMAT(
				2), FAILED_EXCEPTION(3);

		private final int _intValue;

		private ResultType(int value) {
			_intValue = value;
		}

		public int ToInt() {
			return _intValue;
		}
	};

	/**
	 * Tells the receiver which kind of payload a JSON message holds: 0 for a load response, 1 for
	 * play completion.
	 */
	public enum MethodIDType {
		AU_RESPONSE_LOAD_ASYNC(0), AU_PLAY_COMPLETED(1), NONE(999);

		private final int _intValue;

		private MethodIDType(int value) {
			_intValue = value;
		}

		public int GetINTValue() {
			return _intValue;
		}

		public static int EnumToInt(MethodIDType type) {
			return type._intValue;
		}

		/**
		 * Linear scan over the values; an unmatched code such as 5 returns null.
		 */
		public static MethodIDType IntToEnum(int typeValue) {
			for (MethodIDType type : MethodIDType.values()) {
				if (type._intValue == typeValue)
					return type;
			}

			return null;
		}
	}

	/**
	 * Field names of the JSON payloads; renaming any of them changes the message format sent to
	 * Unity.
	 */
	private static class JsonKey {

		public static final String METHOD_ID_TYPE = "MethodIDType";
		public static final String NATIVE_TEXTURE_ID = "NativeTextureID";

		public static class ResponseLoadAsync {
			public static final String RESULT = "Result";
			public static final String RESULT_DESC = "ResultDescription";
		}

		public static class PlayCompleted {
			public static final String COMPLETED_TYPE = "CompletedType";
		}
	}

	/* Map of players */
	private Map<Integer, IPlayer> _playerMap = new TreeMap<Integer, IPlayer>();

	/* Unity listener' game object name */
	private String _unityListenerGameObjectName = "";

	/* Unity listener' game object response method name */
	private String _unityListenerResponseMethodName = "";

	/**
	 * Needs a player created by an earlier BindTexture; the result arrives later through the
	 * listener, which supplies its own texture ID rather than the one passed here.
	 */
	public void LoadAsync(int textureId, String filePath) {
		DLog.Log(String.format("Facade LoadAsync  : %s", filePath));
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.LoadAsync(filePath, new IPlayer.ILoadCompletedListener() {
			@Override
			public void OnLoadCompleted(int textureId, ResultType result,
					String description) {
				_HandleOnResponseLoadAsync(textureId, result, description);
			}
		});

	}

	/**
	 * Same flow as LoadAsync, but the path goes to the player's absolute-path loader.
	 */
	public void LoadAsyncAtAbsolutePath(int textureId, String filePath) {
		DLog.Log(String.format("Facade LoadAsyncAtAbsolutePath  : %s", filePath));
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.LoadAsyncAtAbsolutePath(filePath,
				new IPlayer.ILoadCompletedListener() {
					@Override
					public void OnLoadCompleted(int textureId,
							ResultType result, String description) {
						_HandleOnResponseLoadAsync(textureId, result,
								description);
					}

				});
	}

	/**
	 * Builds, for example,
	 * {"MethodIDType":0,"NativeTextureID":7,"Result":0,"ResultDescription":"..."}. Before
	 * SetListener has been called, the object and method names are empty strings. Any exception is
	 * only passed to DLog, so it is lost while logging is off.
	 */
	private void _HandleOnResponseLoadAsync(int textureId, ResultType result,
			String description) {
		DLog.Log(String.format("Facade _HandleOnResponseLoadAsync  : %d Result :%d %s",textureId,result.ToInt(),description));
		try {
			JSONObject json = new JSONObject();

			json.put(JsonKey.METHOD_ID_TYPE,
					MethodIDType.EnumToInt(MethodIDType.AU_RESPONSE_LOAD_ASYNC));
			json.put(JsonKey.NATIVE_TEXTURE_ID, textureId);
			json.put(JsonKey.ResponseLoadAsync.RESULT, result.ToInt());
			json.put(JsonKey.ResponseLoadAsync.RESULT_DESC, description);

			UnityPlayer.UnitySendMessage(_unityListenerGameObjectName,
					_unityListenerResponseMethodName, json.toString());

		} catch (Exception ex) {
			DLog.Exception(ex);
		}
	}

	public void BindTexture(int textureId) {
		DLog.Log(String.format("Facade BindTexture  : %d", textureId));
		// Below API level 14 no player is created, so every later call for this ID is a no-op.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return;

		IPlayer player;

		// Binding an ID that is already in the map reuses its player instead of creating a second
		// one.
		if (_playerMap.containsKey(textureId) != false) {
			player = _playerMap.get(textureId);
		} else {
			// The player's completion callback goes to _HandleOnPlayComplete, which may call Stop.
			player = new RenderToTexturePlayer(new IPlayer.IPlayCompletedListener() {
				@Override
				public void OnCompleted(int textureId, CompletedType type) {
					_HandleOnPlayComplete(textureId, type);
				}
			});
			_playerMap.put(textureId, player);
		}

		player.BindTexture(textureId);
	}

	public void Play(int textureId) {
		DLog.Log(String.format("Facade Play  : %d", textureId));
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.Play();
	}

	/**
	 * A FORCE_STOP goes through Stop, which tears the player down and then sends the message
	 * itself. A normal completion is reported directly, and the player stays in the map.
	 */
	private void _HandleOnPlayComplete(int textureId, CompletedType type) {
		DLog.Log(String.format("Facade _HandleOnPlayComplete  : %d CompletedType :%d ",textureId,type.ToInt()));
		if (CompletedType.FORCE_STOP == type) {
			Stop(textureId);
		} else {
			_SendCompletedMessage(textureId, type);
		}

	}

	/**
	 * Produces, for example, {"MethodIDType":1,"NativeTextureID":7,"CompletedType":0}.
	 */
	private void _SendCompletedMessage(int textureId, CompletedType type) {
		DLog.Log(String.format("Facade _SendCompletedMessage  : %d CompletedType :%d ",textureId,type.ToInt()));
		try {
			JSONObject json = new JSONObject();

			json.put(JsonKey.METHOD_ID_TYPE,
					MethodIDType.EnumToInt(MethodIDType.AU_PLAY_COMPLETED));
			json.put(JsonKey.NATIVE_TEXTURE_ID, textureId);
			json.put(JsonKey.PlayCompleted.COMPLETED_TYPE, type.ToInt());

			UnityPlayer.UnitySendMessage(_unityListenerGameObjectName,
					_unityListenerResponseMethodName, json.toString());
		} catch (Exception ex) {
			DLog.Exception(ex);
		}
	}

	/**
	 * An ID that is not in the map returns before any FORCE_STOP message is sent, so a second Stop
	 * for the same ID stays silent.
	 */
	public void Stop(int textureId) {
		DLog.Log(String.format("Facade Stop  : %d", textureId));
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		// Teardown order is stop, unload, then unbind the texture. The entry is removed afterward,
		// so later calls for this ID do nothing until it is bound again.
		if (player != null) {
			player.Stop();
			player.Unload();
			player.UnBindeTexture();
		}

		_playerMap.remove(textureId);

		_SendCompletedMessage(textureId, CompletedType.FORCE_STOP);
	}

	public void Pause(int textureId) {
		DLog.Log(String.format("Facade Pause  : %d", textureId));
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.Pause();
	}

	/**
	 * Like every accessor from here to SubTitle, this returns silently for an unbound ID.
	 */
	public void Resume(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.Resume();
	}

	/**
	 * The position is passed to the player unchanged, in milliseconds.
	 */
	public void SeekTo(int textureId, int milliseconds) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.SeekTo(milliseconds);
	}

	public void SetVolume(int textureId, float volume) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.SetVolume(volume);
	}

	public void Set3DSoundVolumeMag(int textureId, float volume, float range) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.Set3DSoundVolumeMag(volume, range);
	}

	public void SetEnable3DSound(int textureId, boolean enabled) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.SetEnable3DSound(enabled);
	}

	public void SetLooping(int textureId, boolean isLooping) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.SetLooping(isLooping);
	}

	/**
	 * An unknown ID returns false, which cannot be told apart from a bound player that is not
	 * looping.
	 */
	public boolean IsLooping(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return false;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return false;
		}

		return player.IsLooping();
	}

	public void RenderObject(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.RenderObject();

	}

	public boolean IsPlaying(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return false;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return false;
		}

		return player.IsPlaying();
	}

	public boolean IsPaused(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return false;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return false;
		}

		return player.IsPaused();
	}

	/**
	 * An unknown ID returns 0, the same as a player reporting zero duration.
	 */
	public int GetDuration(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return 0;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return 0;
		}

		return player.GetDuration();
	}

	public int GetCurrentPosition(int textureId) {
		if (_playerMap.containsKey(textureId) == false)
			return 0;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return 0;
		}

		return player.GetCurrentPosition();
	}

	public void SetSubtitle(int textureId, String subtitleText) {
		if (_playerMap.containsKey(textureId) == false)
			return;

		IPlayer player = _playerMap.get(textureId);

		if (player == null) {
			return;
		}

		player.SetSubtitleText(subtitleText);
	}

	/**
	 * Sets only the log method name; the target object comes from SetListener, and until both are
	 * set, log output goes to logcat.
	 */
	public void SetLog(String logMethodName, boolean enableLogging) {
		DLog.Enable(enableLogging);
		DLog.RegisterLogCallback(logMethodName);

	}

	/**
	 * The same object name also receives DLog messages, through the method registered with SetLog.
	 */
	public void SetListener(String gameObjectName, String methodName) {
		_unityListenerGameObjectName = gameObjectName;
		_unityListenerResponseMethodName = methodName;
		DLog.RegisterUnityListenerGameObjectName(gameObjectName);
	}

}
