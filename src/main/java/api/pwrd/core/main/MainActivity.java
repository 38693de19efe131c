/*
 * Hosts the Unity player and connects it to native services. At creation it reads an SDK type from
 * the manifest metadata and uses it to build the crash reporter, the phone info, update, speech
 * and platform managers. Most public methods are called from the game and forward to one of these
 * managers, returning a fallback such as 0, "", null or false when that manager is null. View work
 * is posted to a main-looper handler keyed by the MSG_* codes, which plays a chain of splash
 * clips, shows or hides the Unity view, and drives an invisible EditText that passes soft-keyboard
 * text back to a named game object. Lifecycle, key, result and permission callbacks are relayed to
 * the platform manager, and several also notify the game through UnityMessenger.
 */
package api.pwrd.core.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import api.pwrd.core.phone.PhoneObject;
import api.pwrd.core.restart.ProcessPhoenix;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.update.AppUpdateManager;
import api.pwrd.core.util.StringUtil;
import api.pwrd.sdk.base.PlatformManager;
import api.pwrd.sdk.base.SDKConst;
import api.pwrd.sdk.speech.AndroidSpeechManager;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.tortatix.ff.bugly.BuglyWrapper;
import com.tortatix.ff.bugly.EmptyBugly;
import com.tortatix.ff.bugly.IBuglyWrapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AndroidPlugin {
	
	private static String TAG = "com.freejoy.ff";
	/**
	 * Message codes for uihandler; each one is handled by one case of handleMessage, which always
	 * runs on the main thread.
	 */
	private static final int MSG_REMOVE_VIDEO = 1;
	private static final int MSG_SHOW_SOFTINPUT = 2;
	private static final int MSG_SET_SELECTION = 3;
	private static final int MSG_HIDE_SOFTINPUT = 4;
	private static final int MSG_PLAY_VIDEO = 5;
	private static final int MSG_SET_UNITY_VISIBLE = 6;
	private static final int MSG_SHOW_EXITVIEW = 7;
	/**
	 * Package prefix of an input method; MSG_SHOW_SOFTINPUT compares the default input method's id
	 * against it, but only on an emulator.
	 */
	private static final String LATIN_IME = "com.android.inputmethod.latin";
	/**
	 * Raw resource names played in this order; videoPlayCount indexes into this array, and the
	 * splash ends once the count reaches its length of 3.
	 */
	private static final String[] videos = {"selogo", "wmlogo", "fjlogo"};
	/**
	 * Set once in initVideo; checkSplashVideo reads it to decide whether to start the clip chain.
	 */
	private boolean playSplashVideo;
	@SuppressLint("StaticFieldLeak")
	public static Activity currentActivity = null;
	public static UnityPlayerActivity unityActivity = null;
	private PhoneObject mPhoneObject = null;
	private PlatformManager mPlatform = null;
	private AppUpdateManager appUpdateManager = null;
	private AndroidSpeechManager mSpeechManager = null;
	/**
	 * Index of the next clip to play; only the completion listener advances it.
	 */
	private int videoPlayCount;
	private Handler uihandler;
	private VideoView videoView;
	private InputMethodManager inputManager;
	private EditText hiddenEdit;
	/**
	 * Chosen by setKeyboardType and applied to hiddenEdit when MSG_SHOW_SOFTINPUT runs.
	 */
	private int inputType;
	/**
	 * Lets the layout listener send OnKeyboardHide only on a change from open to closed, not on
	 * every layout pass.
	 */
	private boolean keyboardOpened;
	/**
	 * Name of the game object that receives keyboard text; while null, the text watcher and the
	 * layout listener send nothing.
	 */
	private String currentInput;
	/**
	 * True while MSG_SHOW_SOFTINPUT loads text into hiddenEdit, so the text watcher does not echo
	 * that text back to the game.
	 */
	private boolean preventSelChange;
	private ActivityManager cachedActivityManager = null;
	private IBuglyWrapper buglyWrapper;
	private static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";

	/**
	 * Chooses the no-op wrapper for SDK_TYPE_ONE_IWPLAY and the real wrapper for any other type;
	 * this must run before initCrashReport, because buglyWrapper is null until it does.
	 */
	private void initBugly(int sdkType) {
		if (sdkType == SDKConst.SDK_TYPE_ONE_IWPLAY) {
			Log.i(TAG, "禁用了bugly");
			buglyWrapper = new EmptyBugly();
		} else {
			Log.i(TAG, "启用了bugly");
			buglyWrapper = new BuglyWrapper();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
		MainActivity.currentActivity = this;
		
		// currentActivity is set on the line above so that isUnity() sees this instance;
		// unityActivity then refers to the same object.
		if (isUnity()) {
			MainActivity.unityActivity = (UnityPlayerActivity)currentActivity;
		}

		// The setup below adds content views and uses the inherited mUnityPlayer, so it follows
		// the super call.
		super.onCreate(savedInstanceState);
		//读取sdkType
		int sdkType = ReadSdkType();
		// ReadSdkType yields 0 when the metadata cannot be read, which selects the real crash
		// wrapper.
		initBugly(sdkType);
		buglyWrapper.initCrashReport(this, BUGLY_APPID, false);
		CookieSyncManager.createInstance(currentActivity);//用于同步webkit Cookie
		//初始化手机类
		mPhoneObject = new PhoneObject(this);
		//应用升级管理器
		appUpdateManager = new AppUpdateManager(this);
		// Runs before initVideo because isSimulator() delegates to mPhoneObject and returns false
		// while it is null.
		mPhoneObject.init();

		// InitSoftInput and initHandler come before hideInputMethod, which needs inputManager,
		// hiddenEdit and uihandler; initVideo also needs uihandler for its listeners.
		InitSoftInput();
		initHandler();
		initVideo();
		initSpeechManager(sdkType);

		mPlatform = new PlatformManager(sdkType);
		mPlatform.onCreate(savedInstanceState);
		// Starts with the keyboard hidden and currentInput cleared.
		hideInputMethod();
	}

	/**
	 * Only prepares the splash view and its listeners; playback does not begin until
	 * checkSplashVideo posts the first clip.
	 */
	private void initVideo() {
		if (!isUnity())
			return;

		videoPlayCount = 0;

		// One-shot timer: its task plays the next clip and then cancels the timer, so the pause
		// can happen only once, after the first clip.
		final Timer timer = new Timer();
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				playNextVideo();
				timer.cancel();
			}
		};

		Log.i(TAG, "isSimulator=" + isSimulator());
		Log.i(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		
		// The splash runs only on a real device at KitKat or later; otherwise no splash view is
		// added and checkSplashVideo does nothing.
		this.playSplashVideo = (!isSimulator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		
		if (playSplashVideo)
		{	
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// The layout is looked up by name at run time instead of through a generated resource
			// constant.
			int id = getResources().getIdentifier("splashvideo", "layout", getPackageName());
			View view = ((LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);
			addContentView(view, params);
			
			// The VideoView is found by its tag "videoview" inside the inflated layout.
			videoView = (VideoView) view.findViewWithTag("videoview");

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {                
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Trace: after clip 0 the count is 1, so the next clip starts 1500 ms later;
					// after clip 1 the count is 2 and clip 2 plays at once; after clip 2 the count
					// is 3, so the view is removed and logo_complete is sent.
					videoPlayCount++;
					Log.i(TAG, "video view completion! videoPlayCount=" + videoPlayCount);
					
					if (videoPlayCount < MainActivity.videos.length) {
						if (videoPlayCount == 1)
						{
							timer.schedule(timerTask, 1500);
						}
						else {
							playNextVideo();
						}
					} else {
						removeVideoView();
						// Tells the platform manager that all logo clips have finished, with an
						// empty payload.
						mPlatform.sendCustomMessage("logo_complete", "");
					}
				}
			});
			
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
								
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i(TAG, "video view error! videoPlayCount=" + videoPlayCount);
					removeVideoView();
					return true;
				}
			});

			// Moves the Unity player to the end of the content so it sits above the splash layout,
			// and keeps it hidden until removeVideoView makes it visible.
			if (isUnity())
			{
				((ViewGroup)mUnityPlayer.getParent()).removeView(mUnityPlayer);
				addContentView(mUnityPlayer,params);
				mUnityPlayer.requestFocus(); 
				mUnityPlayer.setVisibility(View.INVISIBLE);
				setUnityPlayerVisible(false);
			}
		}
	}
		
	private void initHandler() {
		// Bound to the main looper because callers include the game and the Timer thread, and
		// views may only be touched on the main thread.
		uihandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what)
				{
				case MSG_REMOVE_VIDEO:
					// The null and parent check makes repeated removals harmless: the first one
					// clears videoView and later ones find nothing to do.
					if(videoView != null && videoView.getParent() != null)
					{
						Log.i(TAG, "execute remove spalsh video!");
						if (isUnity())
						{
							((ViewGroup) videoView.getParent()).removeView(videoView);
						}
						videoView = null;
					}
					break;
				case MSG_SHOW_SOFTINPUT:
					// Text, input type and selection are set with the flag raised so that this
					// load is not reported back to the game as typing.
					preventSelChange = true;
					hiddenEdit.setInputType(inputType);
					hiddenEdit.setText((String) msg.obj);
					hiddenEdit.setSelection(msg.arg1, msg.arg2);
					hiddenEdit.requestFocus();
					inputManager.showSoftInput(hiddenEdit, InputMethodManager.SHOW_FORCED);
					String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
					// On an emulator whose default input method starts with LATIN_IME, opens the
					// input method picker and shows a toast asking the user to switch, because
					// that input method does not support Chinese.
					if(isSimulator() && id != null && id.startsWith(LATIN_IME)) {
						inputManager.showInputMethodPicker();
						Toast.makeText(MainActivity.this, "当前输入法不支持中文，请切换输入法", Toast.LENGTH_LONG).show();
					}
					preventSelChange = false;
					break;
				case MSG_SET_SELECTION:
					// The values arrive already clamped to the text length by updateSelection.
					hiddenEdit.setSelection(msg.arg1, msg.arg2);
					break;
				case MSG_HIDE_SOFTINPUT:
					// Hides the keyboard, hides the navigation bar again and returns focus to the
					// Unity view so that it receives keys.
					inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
					hideNavigationBar();
					if (isUnity())
						mUnityPlayer.requestFocus();
					break;
				case MSG_PLAY_VIDEO:
					// The player, stacked above the splash view, stays hidden while a clip plays.
					if (isUnity())
						mUnityPlayer.setVisibility(View.INVISIBLE);
					// Bounds check: a late play message after the third completion, when the count
					// is 3, plays nothing.
					if (videoPlayCount >= 0 && videoPlayCount < videos.length) {
						String uri = "android.resource://" + getPackageName() + "/raw/" + videos[videoPlayCount];
						if(videoView != null) {
							videoView.setVideoURI(Uri.parse(uri));
							videoView.start();
						}
					}
					break;
				case MSG_SET_UNITY_VISIBLE:
					if (isUnity())
						mUnityPlayer.setVisibility(msg.arg1);
					break;
				case MSG_SHOW_EXITVIEW:
					if(mPlatform != null)
						mPlatform.showExitView();
					break;
				}
			}
		};
	}
	
	private void initSpeechManager(int sdkType) {
		mSpeechManager = new AndroidSpeechManager(currentActivity, sdkType);
	}
	
	private void setUnityPlayerVisible(boolean visible) {
		Message msg = uihandler.obtainMessage(MSG_SET_UNITY_VISIBLE);
		msg.arg1 = visible ? View.VISIBLE : View.INVISIBLE;
		msg.sendToTarget();
	}
	
	/**
	 * Does something only while a splash view exists; it queues show-player before remove-video,
	 * so the Unity view is visible when the clip view goes.
	 */
	private void removeVideoView() {
		Log.i(TAG, "removeVideoView videoView:" + videoView);
		if(isUnity() && videoView != null) {
			setUnityPlayerVisible(true);
			uihandler.obtainMessage(MSG_REMOVE_VIDEO).sendToTarget();
		}
	}

	/**
	 * Posts a play request for the clip at the current count; it never advances the count itself.
	 */
	private void playNextVideo() {
		if(videoView != null)
			uihandler.obtainMessage(MSG_PLAY_VIDEO).sendToTarget();
	}

	/**
	 * Adds a full-screen layer holding a transparent 1000x1 EditText with 1-unit text that
	 * receives input method text for the game; showInputMethod moves it vertically through its
	 * topMargin.
	 */
	private void InitSoftInput()
	{
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final RelativeLayout layout = new RelativeLayout(this);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		hiddenEdit = new EditText(this);
		// NO_EXTRACT_UI stops the input method from opening its full-screen editor in landscape;
		// ACTION_DONE makes the enter key report IME_ACTION_DONE to the listener below.
		hiddenEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		hiddenEdit.setTextSize(1);
		hiddenEdit.setAlpha(0.0f);
		RelativeLayout.LayoutParams hiddenEditLayoutParams = new RelativeLayout.LayoutParams(1000, 1);
		hiddenEditLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hiddenEditLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(hiddenEdit, hiddenEditLayoutParams);
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				layout.getWindowVisibleDisplayFrame(r);

				int screenHeight = layout.getRootView().getHeight();

				//r.bottom is the position above soft keypad or device button.
				//if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;
				// Example: with a root height of 1920 the threshold is 288; a visible bottom of
				// 1100 gives 820, so the keyboard counts as open, and a bottom of 1850 gives 70,
				// so it counts as closed.
				if (keypadHeight > screenHeight * 0.15) { 
					// 0.15 ratio is perhaps enough to determine keypad height.
					// keyboard is opened
					keyboardOpened = true;
				} else {
					// keyboard is closed
					if (keyboardOpened) {
						// Sends OnKeyboardHide only when the keyboard has just closed and a field
						// is active, and hides the navigation bar first.
						if (currentInput != null) {
							hideNavigationBar();
							UnityMessenger.SendMessageToGameObject(currentInput, "OnKeyboardHide", "");
						}
					}
					keyboardOpened = false;
				}
			}
		});
		hiddenEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Sends the whole text and then the selection as "start end", for example "3 3"
				// for a caret after three characters.
				if (currentInput != null && !preventSelChange) {
					int selectionStart = hiddenEdit.getSelectionStart();
					int selectionEnd = hiddenEdit.getSelectionEnd();
					UnityMessenger.SendMessageToGameObject(currentInput, "UpdateText", s.toString());
					UnityMessenger.SendMessageToGameObject(currentInput, "UpdateSelectionFromAndroid", selectionStart + " " + selectionEnd);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		hiddenEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles either the Done action or a hardware Enter key-down, and submits the
				// field's full text.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					UnityMessenger.SendMessageToGameObject(currentInput, "SubmitSoftInputMethod", v.getText().toString());
					return true;
				}
				// Returning false lets the EditText apply its default handling.
				return false;
			}
		});   
	}
	
	@Override
	protected void onStart() {
		Log.e(TAG, "onStart");
		super.onStart();
		
		// mPlatform is created last in onCreate, so each relay below checks it for null.
		if (mPlatform != null) {
			mPlatform.onStart();
		}
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart");
		super.onRestart();
		
		if (mPlatform != null) {
			mPlatform.onRestart();
		}
	}
	
	@Override
	public void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
		// The main game object is notified before the platform manager, and cookie syncing
		// resumes; onPause mirrors these steps and stops syncing.
		UnityMessenger.SendMessageToMain("onResume","");
		if (mPlatform != null) {
			mPlatform.onResume();
		}
		CookieSyncManager instance = CookieSyncManager.getInstance();
		if(instance != null) {
			instance.startSync();
		}
	}
	
	@Override
	public void onPause() {
		Log.e(TAG, "onPause");
		super.onPause();
		UnityMessenger.SendMessageToMain("onPause","");
		if (mPlatform != null) {
			mPlatform.onPause();
		}
		CookieSyncManager instance = CookieSyncManager.getInstance();
		if(instance != null) {
			instance.stopSync();
		}
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
		
		if (mPlatform != null) {
			mPlatform.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		
		if (mPlatform != null) {
			mPlatform.onDestroy();
		}
		
		// The phone object is finished after the platform manager and before super.onDestroy.
		mPhoneObject.finish();
		super.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		UnityMessenger.SendMessageToMain("OnLowMemory","");
		super.onLowMemory();
		
	}

	@Override
	public void onTrimMemory(int level) {
		// For example, level 20 is sent as "level:20".
		UnityMessenger.SendMessageToMain("OnTrimMemory",String.format("level:%d",level));
		super.onTrimMemory(level);
		
	}
	public void showExitView(){
		// Posts to the main thread so it may be called from any thread.
		uihandler.obtainMessage(MSG_SHOW_EXITVIEW, null).sendToTarget();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown, keyCode:" + keyCode + ",event:" + event);
		if (mPlatform != null) {
			// The platform manager gets the key first; when it returns true the event is consumed
			// and the default handling is skipped.
			if (mPlatform.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged, newConfig:" + newConfig);
		super.onConfigurationChanged(newConfig);
		
		if (mPlatform != null) {
			mPlatform.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Request code for the web file chooser; uploadMessages holds the callback registered through
	 * setUploadMessage.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;  
	protected static ValueCallback<Uri> uploadMessages;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.e(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);

		// The platform manager decides whether the inherited handler sees this result.
		if (this.mPlatform.allowSuperOnActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
		
		//用户通过网页打开手机本地文件
		if (requestCode == FILECHOOSER_RESULTCODE && uploadMessages != null) {
			// The callback receives null when the user cancels or no intent comes back; it is then
			// cleared, so each chooser request is answered once.
			Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
			uploadMessages.onReceiveValue(result);
			uploadMessages = null;
		}
		
		if (mPlatform != null) {
			mPlatform.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Arrays are logged joined with "|".
		Log.e(TAG, "onRequestPermissionsResult, requestCode:" + requestCode + ",permissions:" + StringUtil.Join("|", permissions)
				+ ",grantResults:" + StringUtil.Join("|", grantResults));
		if (mPlatform != null) {
			mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
		// The platform manager handles the result before the inherited handler.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent, intent:" + intent);
		super.onNewIntent(intent);
		
		if (mPlatform != null) {
			mPlatform.onNewIntent(intent);
		}
	}

	@Override
	public void onAttachedToWindow() {
		Log.e(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		
		if (mPlatform != null) {
			mPlatform.onAttachedToWindow();
		}
	}

	@SuppressLint("InlinedApi")
	public void hideNavigationBar() {
		// Also reapplied after the keyboard hides, both in MSG_HIDE_SOFTINPUT and in the layout
		// listener.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	
	public void hideInputMethod()
	{
		Log.e(TAG, "hideInputMethod");
		// Hides the keyboard at once on the calling thread and again through the handler, which
		// also restores focus; clearing currentInput then stops text and keyboard-close messages
		// to the game.
		inputManager.hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
		uihandler.obtainMessage(MSG_HIDE_SOFTINPUT, null).sendToTarget();
		currentInput = null;
	}
	
	public void showInputMethod(String objName, String content, int keyboardType, int start, int end, float verticalRatio)
	{
		Log.e(TAG, "showInputMethod");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hiddenEdit.getLayoutParams();
		int unityHeight = mUnityPlayer.getHeight();
		// The field sits at a fraction of the Unity view's height, capped 3 px above its bottom;
		// for example, height 1080 with ratio 0.5 gives 540, and ratio 1.0 gives min(1077, 1080) =
		// 1077.
		params.topMargin = Math.min(unityHeight - 3, (int)(unityHeight * verticalRatio));
		// currentInput and the input type are set before the message is posted, so the handler and
		// the text watcher see them.
		currentInput = objName;
		setKeyboardType(keyboardType);
		Message msg = uihandler.obtainMessage(MSG_SHOW_SOFTINPUT, content);
		msg.arg1 = start;
		msg.arg2 = end;
		msg.sendToTarget();
	}
	
	public void updateSelection(int start, int end) {
		if(hiddenEdit != null) {
			int length = hiddenEdit.length();
			Message msg = uihandler.obtainMessage(MSG_SET_SELECTION);
			// Clamps to the current text length; for example, length 5 with start 2 and end 9
			// gives 2 and 5.
			msg.arg1 = Math.min(length, start);
			msg.arg2 = Math.min(length, end);
			msg.sendToTarget();
		}
	}

	/**
	 * Maps the game's keyboard codes 1 to 7 to Android input types: 2 and 4 both give a number
	 * pad, 5 and 6 both give a phone pad, and any other code gives plain text.
	 */
	private void setKeyboardType(int type) {
		switch(type) {
			case 1:
				inputType = InputType.TYPE_CLASS_TEXT;
				break;
			case 2:
				inputType = InputType.TYPE_CLASS_NUMBER;
				break;
			case 3:
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				break;
			case 4:
				inputType = InputType.TYPE_CLASS_NUMBER;
				break;
			case 5:
				inputType = InputType.TYPE_CLASS_PHONE;
				break;
			case 6:
				inputType = InputType.TYPE_CLASS_PHONE;
				break;
			case 7:
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
				break;
			default:
				inputType = InputType.TYPE_CLASS_TEXT;
				break;
		}
	}
	
	public void DEBUG_Throw_Exception(){
		// Throws a RuntimeException with no message on the calling thread.
		throw new RuntimeException();
	}

	//获取应用使用内存
	public int getMemoryInfoPss(){
		try {
			final ActivityManager activityManager = GetActivityManager();
			int[] myPid = {android.os.Process.myPid()};
			Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myPid);
			// Returns this process's total PSS in kilobytes, or 0 if any step throws.
			return memoryInfo[0].getTotalPss();

		} catch (Exception e) {

			return 0;
		}
	}

	//获取应用使用内存
	public String getDumpsysMemoryInfo(){

		try {
			Log.i(TAG, "getpack: "+ this.getApplication().getPackageName());
			// An su failure yields "" from runForResult.
			return runForResult("dumpsys meminfo " + getPackageName());
		} catch (Exception e) {
			return null;
		}

	}
	//获取系统剩余内存
	public long getAvailMem(){
		try {
			ActivityManager activityManager = GetActivityManager();
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(info);
			// availMem is the system-wide free memory in bytes; the method returns 0 after logging
			// any failure.
			return info.availMem;
		}
		catch (Exception e)
		{
			Log.e(TAG,"getAvailMem err!\n"+e.getMessage());
		}
		return 0;
	}

	private ActivityManager GetActivityManager() {
		// Looked up once and then reused by the memory getters.
		if (cachedActivityManager == null) {
			cachedActivityManager =  (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		}

		return cachedActivityManager;
	}
	private static String runForResult(String... cmds) {
		DataOutputStream os = null;
		InputStream is = null;
		String result = "";
		try {
			// Each command is written to a root shell, newline-terminated and flushed, followed by
			// exit; the shell is waited on before its whole output is read.
			Process process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			is = process.getInputStream();
			for (String tmpCmd : cmds) {
				os.writeBytes(tmpCmd + "\n");
				os.flush();
			}
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			result = readFully(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed even after a failure, and a failure leaves result as its
			// initial value.
			try {
				if(os != null){
					os.close();
				}
				if(is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Reads in 1024-byte chunks until the end of the stream and decodes the bytes as UTF-8.
	 */
	private static String readFully(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (true) {
			int read = is.read(buf);
			if (read == -1) break;
			baos.write(buf, 0, read);
		}
		return baos.toString("UTF-8");
	}

	//获取手机固定内存信息
	public long getFreeDiskSpace(){
		// These phone getters return 0, false or -1 when mPhoneObject is null instead of throwing.
		if(mPhoneObject != null) return mPhoneObject.getFreeDiskSpace();
		return 0;
	}
	public long getTotalDiskSpace(){
		if(mPhoneObject != null) return mPhoneObject.getTotalDiskSpace();
		return 0;
	}
	public int getTotalMemory() {
		if(mPhoneObject != null) return mPhoneObject.getTotalMemory();
		return 0;
	}
	public int getAvailMemory() {
		if(mPhoneObject != null) return mPhoneObject.getAvailMemory();
		return 0;
	}
	
	public float getBatteryPower()
	{
		if(mPhoneObject != null) return mPhoneObject.getBatteryPower();
		return 0f;
	}
	
	public boolean isBatteryCharging()
	{
		if(mPhoneObject != null) return mPhoneObject.isBatteryCharging();
		return false;
	}
	
	public boolean isSimulator()
	{
		if(mPhoneObject != null) return mPhoneObject.isSimulator();
		return false;
	}
	
	public int getConnectivityType()
	{
		if(mPhoneObject != null) return mPhoneObject.getConnectivityType();
		return -1;
	}
	
	public int getWifiSignalStrength()
	{
		if(mPhoneObject != null) return mPhoneObject.getWifiSignalStrength();
		return 0;
	}
	
	public void unityIsReady(String name) {
		UnityMessenger.SetMainGameObject(name);
	}
	public boolean initIsSuccess() {
		return mPlatform != null ? mPlatform.initIsSuccess() : false;
	}
	public void InitSDK() {
		if(mPlatform != null) mPlatform.InitSDK();	
	}
	public void Login() {
		if(mPlatform != null) mPlatform.Login();
	}
	public void Logout() {
		if(mPlatform != null) mPlatform.Logout();
	}

	public void PayOrder(int payType, String orderId, String productId, String productName, int amount, int count, String customData, String userToken, String serverId, String customInfo) {
		// Forwards with empty ext1 and ext2; the nine-argument overload below adds a count of 1,
		// so all three overloads reach the twelve-argument one.
		PayOrder(payType, orderId, productId, productName, amount, count, customData, userToken, serverId, customInfo, "", "");
	}

	public void PayOrder(int payType, String orderId, String productId, String productName, int amount, int count, String customData, String userToken, String serverId, String customInfo, String ext1, String ext2) {
		Log.i(TAG, "PayOrder start");
		if(mPlatform != null) {
			Log.i(TAG, "PayOrder execute :" + payType);
			mPlatform.PayOrder(payType, orderId, productId, productName, amount, count, customData, userToken, serverId, customInfo, ext1, ext2);
		}
	}

	public void PayOrder(int payType, String orderId, String productId, String productName, int amount, String customData, String userToken, String serverId, String customInfo) {
		PayOrder(payType, orderId, productId, productName, amount, 1, customData, userToken, serverId, customInfo);
	}
    
    public void ShareImage(String fileName, String description, String lang, String customInfo) {
		Log.i(TAG, "ShareImage start");
        if(mPlatform != null) {
			Log.i(TAG, "ShareImage execute:" + fileName + "," + lang);
			mPlatform.ShareImage(fileName, description, lang, customInfo);
		}
    }
	
	public void ChangeLanguage(String code) {
		if(mPlatform != null) mPlatform.ChangeLanguage(code);
	}

	public String sendCustomMessage(String method, String msg) {
		if (this.mPlatform != null) {
			// Forwards to the platform manager and reports the method, payload and result to the
			// game as an SDKLog message; when mPlatform is null it reports that and returns "".
			String result = this.mPlatform.sendCustomMessage(method, msg);
			UnityMessenger.SendMessageToMain("SDKLog", "收到事件：" + method + "/" + msg + " 返回：" + result);
			return result;
		}
		
		UnityMessenger.SendMessageToMain("SDKLog", "收到事件：" + method + "/" + msg + ", mPlatform 为 null");
		return "";
	}
	
	/**
	 * Static and relies on currentActivity; returns null when the package cannot be found.
	 */
	public static String getApplicationName() {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = currentActivity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(currentActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
	
	public String GetVersion() {
		return mPhoneObject != null ? mPhoneObject.GetVersion() : null;
	}
	
	public int GetSdkType() {
		return mPlatform != null ? mPlatform.GetSdkType() : 0;
	}
	
	public long GetAppID() {
		return mPlatform != null ? mPlatform.GetAppID() : 0;
	}

	public int getChannelID()
	{
		Log.i(TAG, "getChannelID");
		return mPlatform != null ? mPlatform.getChannelID() : 0;
	}

	public int getSubChannelID(){
		Log.i(TAG, "getSubChannelID");
		return mPlatform != null ? mPlatform.getSubChannelID() : 0;
	}

	public String getChannelName()
	{
		// Returns "none" instead of "" when the platform manager is absent.
		return mPlatform != null ? mPlatform.getChannelName() : "none";
	}
	
	public String GetUserId() {
		return mPlatform != null ? mPlatform.GetUserId() : "";
	}
	
	public String GetUserToken() {
		return mPlatform != null ? mPlatform.GetUserToken() : "";
	}

	public void StartListener(String agent){
		// The speech methods do nothing while mSpeechManager is null.
		if(mSpeechManager != null) mSpeechManager.StartListener(agent);
	}
	
	public void StopListener() {
		if(mSpeechManager != null) mSpeechManager.StopListener();
	}

	public void StartPlay(String uri) {
		if(mSpeechManager != null) mSpeechManager.StartPlay(uri);
	}
	
	public void StopPlay() {
		if(mSpeechManager != null) mSpeechManager.StopPlay();
	}

	public void InitArc(String appId, String secretId) { if(mSpeechManager != null) mSpeechManager.InitArc(appId, secretId); }

	public void UploadVoiceFile(String path) {
		if(mSpeechManager != null) mSpeechManager.UploadVoiceFile(path);
	}

	public void DownloadVoiceFile(String source, String destination) {
		if(mSpeechManager != null) mSpeechManager.DownloadVoiceFile(source, destination);
	}

	public static void setUploadMessage (ValueCallback<Uri> uploadMessage) {
		// Stores the callback that onActivityResult answers for FILECHOOSER_RESULTCODE.
		MainActivity.uploadMessages = uploadMessage;
	}

	//app内部更新
	public void downloadApkAndInstall(String source) {
		if(appUpdateManager != null) appUpdateManager.downloadApkAndInstall(source);
	}

	//重启app
	public void restartApp() {
       // Restarts at once unless the platform manager exists and its waitPlatformExit returns
       // true, in which case nothing restarts here.
       if(mPlatform == null || !mPlatform.waitPlatformExit()) executeRestartApp();
    }

    public void executeRestartApp() {
		// Uses ProcessPhoenix to restart the app from currentActivity.
		ProcessPhoenix.triggerRebirth(currentActivity);
	}

	/**
	 * Like the other submit methods, logs the info string and passes it unchanged to the platform
	 * manager.
	 */
	public void submitloginInfo(String info) {
		Log.e(TAG, "submitloginInfo: "+info);
		if(mPlatform!=null){
			mPlatform.submitloginInfo(info);
		}
	}

    public void submitCreateRoleInfo(String info) {
		Log.e(TAG, "submitCreateRoleInfo: "+info);
		if(mPlatform!=null){
			mPlatform.submitCreateRoleInfo(info);
		}
    }

	public void submitRoleLevelChange(String info){
		Log.i(TAG, "submitRoleLevelChange: "+info);
		if(mPlatform!=null){
			mPlatform.submitRoleLevelChange(info);
		}
	}

	public void submitRoleVipLevelChange(String info){
		Log.i(TAG, "submitRoleVipLevelChange: "+info);
		if(mPlatform!=null){
			mPlatform.submitRoleVipLevelChange(info);
		}
	}

	public void submitFirstCharge(String info){
		Log.i(TAG, "submitFirstCharge: "+info);
		if(mPlatform!=null){
			mPlatform.submitFirstCharge(info);
		}
	}
	public void submitAchivement(String info){
		Log.i(TAG, "submitAchivement: "+info);
		if(mPlatform!=null){
			mPlatform.submitAchivement(info);
		}
	}

	public void submitResourceLoaded(String info){
		Log.i(TAG, "submitResourceLoaded: "+info);
		if(mPlatform!=null){
			mPlatform.submitResourceLoaded(info);
		}
	}
	/**
	 * Ends the splash early by the same path as a playback error, so logo_complete is not sent.
	 */
	public void hideSplashVideo() {
		removeVideoView();
    }

    public void checkSplashVideo() {
		Log.i(TAG, "checkSplashVideo  playSplashVideo=" + playSplashVideo);
		// Starts the clip at the current count; the chain then continues through the completion
		// listener.
		if(playSplashVideo)	playNextVideo();
    }

    private int ReadSdkType()
    {
		int sdkType = 0;
		final int CHANNELID_NONE =0;
		try {
			PackageInfo appInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
			// Bundle.getInt yields 0 when the key is absent, and a failed lookup also falls back
			// to 0.
			sdkType     = appInfo.applicationInfo.metaData.getInt("SDK_TYPE");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,e.getMessage());
			sdkType = CHANNELID_NONE;
		}

		Log.i(TAG," SdkType : "+sdkType);
		return sdkType;
	}
    //读取版本渠道号
    public int ReadChannelID()
    {
		int channelID = 0;
		final int CHANNELID_NONE =0;
		try {
			PackageInfo appInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
			// Reads CHANNEL_ID the same way as ReadSdkType, with 0 when it is absent or
			// unreadable.
			channelID     = appInfo.applicationInfo.metaData.getInt("CHANNEL_ID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,e.getMessage());
			channelID = CHANNELID_NONE;
		}

		Log.i(TAG," CHANNEL_ID : "+channelID);
		return channelID;
	}

	public static boolean isUnity()
	{
		// False while currentActivity is still null.
		if (currentActivity instanceof UnityPlayerActivity)
			return true;
		return false;
	}

	public UnityPlayer getUnityPlayer() {
		return this.mUnityPlayer;
	}

	
}
