package api.pwrd.core.webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import api.pwrd.core.main.MainActivity;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.tortatix.ff.R;

public class WebViewDialog extends Dialog {

    /**
     * Package-private so WebViewWrapper can assign it before each show.
     */
    WebViewData dialogData;

    public WebViewDialog() {
        // Uses MainActivity.currentActivity as context, so it must be set when the dialog is
        // constructed.
        super(MainActivity.currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        addListeners();
    }

    private void addListeners()
    {
        // The click handlers read dialogData when clicked, not when registered, so they follow
        // whatever data was last assigned.
        ImageButton button = (ImageButton) findViewById(R.id.btn_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Goes through the overridden dismiss, so the close button also destroys the web
                // view and notifies Unity.
                dismiss();
            }
        });

        button = (ImageButton) findViewById(R.id.btn_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AndroidPlugin._UniWebViewGoBack(dialogData.name);
            }
        });

        button = (ImageButton) findViewById(R.id.btn_forward);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AndroidPlugin._UniWebViewGoForward(dialogData.name);
            }
        });

        button = (ImageButton) findViewById(R.id.btn_refesh);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AndroidPlugin._UniWebViewReload(dialogData.name);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Init runs on every show, so insets changed since the last show are re-applied before
        // loading.
        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name, dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, false, 0, 0);
    }
    public void show(boolean animate, int direction, float duration) {
        super.show();
        AndroidPlugin._UniWebViewInit(dialogData.name, dialogData.top, dialogData.left, dialogData.bottom, dialogData.right);
        AndroidPlugin._UniWebViewLoad(dialogData.name, dialogData.url);
        AndroidPlugin._UniWebViewShow(dialogData.name, animate, direction, duration);
    }

    @Override
    public void hide() {
        super.hide();
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, false, 0, 0);
    }
    public void hide(boolean animate, int direction, float duration) {
        super.hide();
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewHide(dialogData.name, animate, direction, duration);
    }

    @Override
    public void dismiss() {
        // Unity is notified and the web view destroyed before the dialog window closes.
        UnityPlayer.UnitySendMessage(dialogData.name, "ReceivedMessage", "uniwebview://finish");
        AndroidPlugin._UniWebViewDestroy(dialogData.name);
        super.dismiss();
    }
}
