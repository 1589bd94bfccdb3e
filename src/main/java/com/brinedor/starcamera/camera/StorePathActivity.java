/*
 * Shows the folder where files are saved and a button that opens FileSystemActivity to browse for
 * a new one. The path is read again in onResume, so a choice made there shows up on return. Both
 * the action bar's back and the hardware back key close the screen.
 */
package com.brinedor.starcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.main.FullscreenActivity;
import com.wantu.setting.BackPathActionBarView;

import java.util.Locale;

import unnamed.StorePathUtils;

public class StorePathActivity extends FullscreenActivity implements BackPathActionBarView.BackTopLayerListener{
    
    TextView labelText;
    TextView absolutePathText;
    FrameLayout storePathButton;
    TextView setStorePathText;
    TextView hintDetailsText;
    
    BackPathActionBarView actionBarView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.store_path_main);
        
        initViews();
    }
    
    public void initViews(){
        labelText = (TextView) findViewById(R.id.label);
        absolutePathText = (TextView) findViewById(R.id.absolute_path_name);
        storePathButton = (FrameLayout) findViewById(R.id.store_path_btn);
        setStorePathText = (TextView) findViewById(R.id.set_store_path_tv);
        hintDetailsText = (TextView) findViewById(R.id.hint_details);
        
        actionBarView = (BackPathActionBarView) findViewById(R.id.actionBarView);
        // Save is hidden because this screen only displays the path, so onSaveClicked never has
        // work to do.
        actionBarView.saveButtomIsShow(false);
        actionBarView.setBackTopLayerListener(this);
        
        absolutePathText.setText(StorePathUtils.getStorePath());
        
        Locale locale = Locale.getDefault();
        // Every language except Chinese gets fixed, larger text sizes for these labels.
        if (locale.getLanguage().compareTo("zh") != 0) {
        	labelText.setTextSize(18);
        	setStorePathText.setTextSize(22);
        	hintDetailsText.setTextSize(18);
        	absolutePathText.setTextSize(20);
		}
        
        storePathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorePathActivity.this,  FileSystemActivity.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onSaveClicked() {
        
    }
    
    @Override
    public void onBackClicked() {
        finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        absolutePathText.setText(StorePathUtils.getStorePath());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            // The activity is already finishing, so returning false leaves the key to any other
            // handler without a second finish.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
