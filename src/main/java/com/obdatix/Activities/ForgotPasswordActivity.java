/*
 * Asks for an email address and requests a password reset. onClick validates the address and runs
 * ResetPasswordAPI with the reset link and the address. onTaskCompleted then reads the task's
 * result string. On "OK" it shows a long toast and closes the screen; otherwise it shows the
 * returned string.
 */
package com.obdatix.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obdatix.Api.ResetPasswordAPI;
import com.obdatix.Data.HostData;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnTaskCompleted;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ForgotPasswordActivity extends RoboActivity implements View.OnClickListener,OnTaskCompleted {
	@InjectView(R.id.forgot_submit_btn)
	Button submitBtn;
	@InjectView(R.id.forgot_email_edt)
	EditText emailEdt;
	ResetPasswordAPI callResetPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(this));
		setContentView(R.layout.forgot_password_layout);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
			if(v == submitBtn){
				String emailStr = emailEdt.getText().toString();
				if(validateData(emailStr)){
					// Each submit builds a new ResetPasswordAPI, and the field keeps the latest
					// one so onTaskCompleted can read its result.
					callResetPassword = new ResetPasswordAPI(this,new ProgressDialog(this));
					callResetPassword.execute(HostData.resetPasswordLink,emailStr);
				}
			}
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		
	}
	
	/**
	 * Only two checks are made, non-empty and containing "@": "a@b" passes, while "ab" fails with
	 * a hint toast.
	 */
	private boolean validateData(String email){
		try{
			if(email.equals("")){Toast.makeText(this, "Empty email, Enter your email ", Toast.LENGTH_SHORT).show();return false;}
			if(!email.contains("@")) {Toast.makeText(this, "Enter email like xyz@example.com", Toast.LENGTH_SHORT).show();return false;}
			
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		return true;
	}

	@Override
	public void onTaskCompleted() {
		try{
			String status = callResetPassword.get();
			// On success the screen is closed by calling the superclass back handling directly, so
			// the user returns to the previous screen.
			if(status.equals("OK")) {Toast.makeText(this, "New password is send to your email." , Toast.LENGTH_LONG).show();super.onBackPressed();}
			else Toast.makeText(this,status, Toast.LENGTH_SHORT).show();
		}catch(Exception e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
		catch(Error e){Log.d("Exception",e.getMessage());Toast.makeText(this, "Error happen, try again later ", Toast.LENGTH_SHORT).show();}
	}
	@Override
	public void onBackPressed() {
		// The default back behaviour is wrapped so any throwable it raises is only logged.
		try{
			super.onBackPressed();
		}catch(Exception e){Log.d("Exception",e.getMessage());}
		catch(Error e){Log.d("Exception",e.getMessage());}
	}
}
