// Stand-in for the zxing "Mipca" QR capture screen (com.mining.app.zxing.MipcaActivityCapture): there is no
// camera scanning; the user types the code. Confirming returns RESULT_OK with the String extra "code"; an empty
// code is accepted only when the starting intent carries "ableEmptyCode" = true. Built in code, no resources.
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MipcaActivityCapture extends Activity {

    public interface Callback {
        void onSuccess(Intent intent);
    }

    /** Hands the callback the intent that starts this screen (no camera permission is needed here). */
    public static void getIntent(Activity activity, Callback callback) {
        callback.onSuccess(new Intent(activity, MipcaActivityCapture.class));
    }

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);

        codeInput = new EditText(this);
        codeInput.setHint("请输入二维码编码");
        codeInput.setSingleLine(true);
        root.addView(codeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void confirm() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code) && !getIntent().getBooleanExtra("ableEmptyCode", false)) {
            Toast.makeText(this, "请输入编码", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("code", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
