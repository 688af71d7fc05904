/*
 * Collects a handwritten signature, or a refusal to sign, and hands the outcome back to the
 * launching screen as a RESULT_OK activity result. A checkbox switches between the two modes:
 * while it is checked, the drawing canvas and its clear button are hidden. An is_refuse extra in
 * the launching intent opens the screen already checked. Tapping the title bar's right area either
 * returns is_refuse=true at once, or asks for storage write permission, saves the drawing as a PNG
 * and returns its path with is_refuse=false.
 */
package com.grid.client.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.grid.client.R;
import com.grid.client.view.CustomSignatureView;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import framework.hz.salmon.base.BaseActivity;
import framework.hz.salmon.view.TitleBar;

import io.reactivex.functions.Consumer;

import java.io.File;

public class SignatureActivity extends BaseActivity {

    private TitleBar titleBar;
    private CheckBox rb;
    private CustomSignatureView mCustomSignatureView;
    private TextView mClearSignatureTex;
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initView();
        initListener();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_head12);
        rb = (CheckBox) findViewById(R.id.rb);
        // Pushes the title bar below the status bar by padding its top with the status bar height.
        titleBar.setPadding(0, getStatusHeight(this), 0, 0);
        mCustomSignatureView = (CustomSignatureView) findViewById(R.id.CustomSignatureView_MainActivity_Canvas);
        mClearSignatureTex = (TextView) findViewById(R.id.TextView_MainActivity_clear);
        // Passes color resource IDs, not resolved color values, to the signature view's chained
        // setters.
        mCustomSignatureView.tooSetTextColor(R.color.cardview_dark_background).toolSetCanvasColor(R.color.cardview_light_background);
        // setChecked here runs before the change listener below is attached, so the listener is
        // not fired and the views must be hidden by hand.
        if (getIntent().getBooleanExtra("is_refuse",false)){
            rb.setChecked(true);
            mCustomSignatureView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the clear button's layout space while it is hidden.
            mClearSignatureTex.setVisibility(View.INVISIBLE);
        }
        // Keeps the canvas and clear button in step with the checkbox each time it is toggled by
        // the user.
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    mCustomSignatureView.setVisibility(View.GONE);
                    mClearSignatureTex.setVisibility(View.INVISIBLE);
                }else {
                    mCustomSignatureView.setVisibility(View.VISIBLE);
                    mClearSignatureTex.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initListener() {
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb.isChecked()){
                    // Reusing the launching intent returns all of the caller's original extras
                    // along with is_refuse.
                    Intent intent = getIntent();
                    intent.putExtra("is_refuse",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Permission is requested only on the signing path; if it is denied, the
                    // consumer does nothing and the screen stays open.
                    RxPermissions rxPermission = new RxPermissions(SignatureActivity.this);
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        if (mCustomSignatureView != null) {
                                            // isWrite on the view decides whether there is
                                            // anything to save; when it is false, the user is told
                                            // to sign or to tick the refusal box first.
                                            if (mCustomSignatureView.isWrite) {
                                                //保存到SD卡中
                                                picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/示例单位/签名/" + System.currentTimeMillis() + ".png";
                                                // When the save returns false, no toast or result is
                                                // produced and the activity stays open.
                                                if (mCustomSignatureView.toolSaveSignatureFile(new File(picPath))) {
                                                    Toast.makeText(SignatureActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                                    Intent intent = getIntent();
                                                    intent.putExtra("picPath", picPath);
                                                    intent.putExtra("is_refuse",false);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            } else {
                                                showToast("您还没有签名，如果不想签名，请勾选“单位拒绝签名”后再点完成按钮");
                                            }
                                        }
                                    }
                                }
                            });
                }

            }
        });

        // Clicks on the clear text wipe the canvas through the view's own clear method.
        RxView.clicks(mClearSignatureTex).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aVoid) {
                if (mCustomSignatureView != null) {
                    mCustomSignatureView.toolClearCanvas();
                }
            }
        });
    }

    /**
     * Returns false for every message, so none is reported as handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Clicks on this screen are handled by the listeners set in initListener, so this override
     * does nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
