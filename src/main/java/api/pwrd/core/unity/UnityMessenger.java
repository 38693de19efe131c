/*
 * Routes string messages from native code to Unity GameObjects, or to the current
 * DevelopActivity's CallFunction when MainActivity.isUnity() is false. SetMainGameObject must run
 * first: until MAIN_GAMEOBJECT holds a non-empty name, every send in Unity mode is logged and
 * dropped. Both send methods reject an empty function name and a null param before dispatching.
 */
package api.pwrd.core.unity;

import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.develop.DevelopActivity;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    private static String TAG = "com.freejoy.ff.unity";
    /**
     * Shared receiver name, null until SetMainGameObject is called; it also gates
     * SendMessageToGameObject.
     */
    public static String MAIN_GAMEOBJECT;

    /**
     * 设置Unity主GameObject名称
     */
    public static void SetMainGameObject(String mainGameObject){
        Log.i(TAG, "SetMainGameObject mainGameObject:"+mainGameObject);
        MAIN_GAMEOBJECT = mainGameObject;
    }

    /**
     * 发送消息到MainGameObject中，该方法已弃用，请调用 SendMessageToMain(String functionName, String param) 进行消息发送
     */
    @Deprecated
    public static void SendMessageToMain(int functionId, String... params){
        // Joins params with commas behind the id, e.g. functionId 7 with "a","b" gives "7:a,b";
        // with no params it gives "7:".
        String param = "";
        for(int index=0; index<params.length; ++index){
            if(index == 0){
                param = params[index];
            }else{
                param += ","+params[index];
            }
        }
        String function = functionId+":"+param;
        SendMessageToMain("SystemMessageHandler", function);
    }

    /**
     * 发送消息到MainGameObject中
     */
    public static void SendMessageToMain(String functionName, String param){
        if(functionName == null || functionName.isEmpty()){
            Log.i(TAG, "function is error");
            return;
        }
        if(param == null){
            Log.i(TAG, "param is null");
            return;
        }
        if(MainActivity.isUnity()){
            if(MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()){
                Log.i(TAG, "unity uninit!!! function:"+functionName);
                return;
            }
            UnityPlayer.UnitySendMessage(MAIN_GAMEOBJECT, functionName, param);
        }else{
            // In non-Unity mode currentActivity must be a DevelopActivity, or this cast throws.
            DevelopActivity developActivity = (DevelopActivity) MainActivity.currentActivity;
            developActivity.CallFunction(functionName, param);
        }
    }

    public static void SendMessageToGameObject(String gameObjectName, String functionName, String param){
        if(gameObjectName == null || gameObjectName.isEmpty()){
            Log.i(TAG, "gameObject is null or empty");
            return;
        }
        if(functionName == null || functionName.isEmpty()){
            Log.i(TAG, "function is error");
            return;
        }
        if(param == null){
            Log.i(TAG, "param is null");
            return;
        }
        if(MainActivity.isUnity()){
            // Only gates on initialization; the message itself goes to gameObjectName, not to the
            // main object.
            if(MAIN_GAMEOBJECT == null || MAIN_GAMEOBJECT.isEmpty()){
                Log.i(TAG, "unity uninit!!! function:"+functionName);
                return;
            }
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, param);
        }else{
            DevelopActivity developActivity = (DevelopActivity) MainActivity.currentActivity;
            developActivity.CallFunction(functionName, param, gameObjectName);
        }
    }
}
