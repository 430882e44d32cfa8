/*
 * Lets a logged-in user set a new password. onClick reads both fields and passes them to
 * checkDataValidation. Only if that returns true does it run ChangePasswordAPI with the
 * change-password link, the session id held in LoginData and the new password. When the task
 * reports back, onTaskCompleted reads its result string to choose the message shown.
 */
package com.obdatix.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdatix.Api.ChangePasswordAPI;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnTaskCompleted;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ChangePasswordActivity extends RoboActivity implements View.OnClickListener,OnTaskCompleted{
	@InjectView(R.id.changePassword_home_button)
	Button homeBtn;
	@InjectView(R.id.changePassword_changePassword_button)
	Button changeBtn;
	@InjectView(R.id.newPassword_changePassword_editText)
	EditText newPasswordEdt;
	@InjectView(R.id.reTypePassword_changePassword_editText)
	EditText retypePasswordEdt;
	ChangePasswordAPI excuteChangePassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.change_password_layout);
		// The click listeners are set after setContentView so that the injected buttons are
		// present.
		changeBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
			if(v == changeBtn){
				String newPasswordStr = newPasswordEdt.getText().toString();
				String retypePasswordStr = retypePasswordEdt.getText().toString();
				
				// The request runs only after validation succeeds, and a new ProgressDialog is
				// passed for each request.
				if(checkDataValidation(newPasswordStr,retypePasswordStr)){
					excuteChangePassword = new ChangePasswordAPI(this,new ProgressDialog(this));
					excuteChangePassword.execute(HostData.changePasswordLink,LoginData.userSessionId,newPasswordStr);
				}
			}else if(v == homeBtn){
				Intent goHome = new Intent(this , HomeScreen.class);
				// CLEAR_TOP returns to an existing HomeScreen and finishes the screens above it.
				goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);
			}
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
	
	/**
	 * Checks run in order: empty new password, empty retype, new shorter than 8 characters, then
	 * mismatch. The first one that fails shows a toast and returns false. For example, "abc12345"
	 * against "abc12346" passes the length check but fails on the mismatch.
	 */
	public boolean checkDataValidation(String newPassword,String retypePassword){
		try{
			if(newPassword.equals("")){Toast.makeText(this, "Empty old password field", Toast.LENGTH_SHORT).show(); return false;}
			if(retypePassword.equals("")){Toast.makeText(this, "Empty old password field", Toast.LENGTH_SHORT).show(); return false;}
			if(newPassword.length()<8){Toast.makeText(this, "New password length is less than 8", Toast.LENGTH_SHORT).show();return false;}
			if(!newPassword.equals(retypePassword)){Toast.makeText(this, "Retype password isn't like new password", Toast.LENGTH_SHORT).show();return false;}
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
		
		return true;
	}

	@Override
	public void onTaskCompleted() {
		try{
			// The task result decides the message: "OK" is success, "Failed" is reported as a
			// connection problem, and any other string is shown as it is.
			String status = excuteChangePassword.get();
			if(status.equals("OK")){Toast.makeText(this, "Password changed successfully", Toast.LENGTH_SHORT).show();}
			else if(status.equals("Failed") ){Toast.makeText(this, "Problem in internet connection, Try again later.", Toast.LENGTH_SHORT).show();}
			else Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
	@Override
	public void onBackPressed() {
		try{
			super.onBackPressed();
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
}
