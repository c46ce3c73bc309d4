/*
 * Shows the splash layout, then a background thread waits splashTime milliseconds, opens
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.zenvilia.liveediting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Splash extends Activity {
	
	private Thread splashThread;
	protected int splashTime=1500;
	SharedPreferences mPref;
	Boolean isRegister;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		splashThread = new Thread(){
			public void run(){
				super.run();
				try
				{
					// wait() needs the lock on the object it is called on, here the thread itself;
					// the finally block still opens MainActivity if the wait is interrupted.
					synchronized (this) {
						wait(splashTime);
					 }
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					Intent intent=new Intent(Splash.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		};

		splashThread.start();
	}

}
