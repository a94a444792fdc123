/*
 * Shows a sign-up choice screen with a sign-up button and a skip button, each handled by a
 * separate listener class that receives this activity. onCreate records a "SignUp" screen view and
 * installs a custom action bar title. Back closes the screen with a left-slide animation, and
 * listeners can close it the same way through closePrompt.
 */
package co.selbera.sixdegrees.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import unnamed.SignUpPromptButtonListener;
import unnamed.SignUpPromptLoginListener;

public class SignUpPrompt extends BaseActivity
{
    private SixDegreezApplication app = null;
    private Button signUpButton = null;
    private Button skipButton = null;
    
    /**
     * These static accessors give the button listener classes the application object and a way to
     * close this screen.
     */
    public static SixDegreezApplication getApp(SignUpPrompt signUpPrompt)
    {
        return signUpPrompt.app;
    }
    
    public static void closePrompt(SignUpPrompt signUpPrompt)
    {
        signUpPrompt.closeActivity();
    }
    
    private void closeActivity()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) 
    {
        // The back key is consumed so the exit uses the same animation as closePrompt; other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }
    
    @Override
    protected void onStart() 
    {       
        super.onStart();
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
    }
   
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause() 
    {  
        super.onPause();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_prompt);
        this.app = (SixDegreezApplication) getApplication();
        this.app.trackScreenView("SignUp");
        
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayUseLogoEnabled(false);
        // setDisplayOptions with one flag replaces all display options, so only the custom view
        // set below shows as the title area.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
        bar.setCustomView(R.layout.action_bar_home);
        TextView titleText = ((TextView) bar.getCustomView().findViewById(R.id.titleText));
        titleText.setText(getResources().getString(R.string.signUpText));
            
        this.signUpButton = (Button) findViewById(R.id.signUpButton);
        this.signUpButton.setOnClickListener(new SignUpPromptLoginListener(SignUpPrompt.this));
        
        this.skipButton = (Button) findViewById(R.id.skipButton);
        this.skipButton.setOnClickListener(new SignUpPromptButtonListener(SignUpPrompt.this));
    } 
}
