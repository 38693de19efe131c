/*
 * Static logger that sends each message either to Android logcat under the tag "SMovieTexture" or
 * to a Unity GameObject method through UnitySendMessage, with a bracketed level prefix on each
 * message. Nothing is output until Enable(true) is called. Messages go to Unity only when both the
 * object name and the method name are non-empty; if either is empty, logcat is used.
 */
package com.dorreza.movietexture;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DLog {

	/**
	 * Prepended to each message so a single receiving method can tell the levels apart.
	 */
	public class Prefix{
		public static final String EXCEPTION = "[EXCEPTION]";
		public static final String ERROR     = "[ERROR]";
		public static final String WARNING   = "[WARNING]";		
		public static final String LOG       = "[LOG]";
	}
	
	private static String _gameObjectName = "";
	private static String _logMethodName = "";
	/**
	 * Defaults to false, so every method returns at once until Enable is called.
	 */
	private static Boolean _enableLogging = false;

	public static void Log(String message) {
		if (!_enableLogging)
			return;

		if (_gameObjectName.isEmpty() || _logMethodName.isEmpty()) {
			Log.d("SMovieTexture", Prefix.LOG + message);
		} else {
			UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.LOG + message);
		}
	}

	public static void Warning(String message) {
		if (!_enableLogging)
			return;

		if (_gameObjectName.isEmpty() || _logMethodName.isEmpty()) {
			Log.w("SMovieTexture", Prefix.WARNING + message);
		} else {
			UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.WARNING + message);
		}
	}

	public static void Error(String message) {
		if (!_enableLogging)
			return;

		if (_gameObjectName.isEmpty() || _logMethodName.isEmpty()) {
			Log.e("SMovieTexture", Prefix.ERROR + message);
		} else {
			UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.ERROR + message);
		}
	}

	public static void Exception(Exception ex) {
		if (!_enableLogging)
			return;

		// Writes the full stack trace into an in-memory buffer so it goes out as one string rather
		// than line by line.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		PrintStream printer = new PrintStream(outputStream);
		ex.printStackTrace(printer);

		if (_gameObjectName.isEmpty() || _logMethodName.isEmpty()) {
			Log.e("SMovieTexture", Prefix.EXCEPTION + outputStream.toString());
		} else {
			UnityPlayer.UnitySendMessage(_gameObjectName, _logMethodName, Prefix.EXCEPTION + outputStream.toString());
		}
	}

	/**
	 * Facade.SetListener calls this, so log messages share their target object with the JSON
	 * responses.
	 */
	public static void RegisterUnityListenerGameObjectName(
			String gameObjectName) {
		_gameObjectName = gameObjectName;
	}

	public static void RegisterLogCallback(String logMethodName) {
		_logMethodName = logMethodName;
	}

	public static void Enable(Boolean enableLogging) {
		_enableLogging = enableLogging;
	}

}
