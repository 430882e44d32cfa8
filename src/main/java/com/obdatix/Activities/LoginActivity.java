/*
 * Login screen that checks the entered email and password locally and then runs `LoginAPI` in the
 * background with both values. When the task reports back through `onTaskCompleted`, its result
 * string picks the outcome. On "OK", the username, a SHA-256 digest of the password, the returned
 * email and the session id are written to preferences and to the local database, and `HomeScreen`
 * opens. On "Failed", a connectivity toast is shown; any other result shakes the fields and shows
 * the server's message. The other two links open the forgot-password screen or the registration
 * page in a browser.
 */
package com.obdatix.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obdatix.Api.LoginAPI;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Interfaces.OnTaskCompleted;
import com.quavezo.Helpers.InternetMethods;

import java.math.BigInteger;
import java.security.MessageDigest;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * @This Activity use [ForgotPassword] [SignUp]
 * 
 * 
 * @Fields :
 * 
 *         1. @InjectView(R.id.login_email_edt) ->EditText->email address of the user
 *         2. @InjectView(R.id.login_password_edt) -> this EditText ->password of the user.
 *         3. @InjectView(R.id.login_login_btn) -> Button -> login to the database of the company.
 *         4. @InjectView(R.id.login_forget_text) -> TextView -> forget the password and go to forget Password activity
 *         5. @InjectView(R.id.login_register_text) -> TextView -> SignUp at the company site
 * 
 *                                        **************** METHODS ****************
 * 
 * 
 *         1. public void onClick(View v) is used to listen to any button pressed.
 *         2. [OVERRIDDEN RESULT AFTER RECEIVING POST EXECUTE] = called from the login asyncTask to evaluate the work done
 *         3. validateData checks the entered email and password
 ********************************************************************************************************************************************************
 */
public class LoginActivity extends RoboActivity implements View.OnClickListener,OnTaskCompleted {
	@InjectView(R.id.login_email_edt) EditText emailEdt;
	@InjectView(R.id.login_password_edt) EditText passwordEdt;
	@InjectView(R.id.login_forget_text) TextView forgetTv;
	@InjectView(R.id.login_register_text) TextView registerTv;
	@InjectView(R.id.login_login_btn) Button loginBtn;
	/**
	 * Kept as a field because onTaskCompleted reads the task's result from it.
	 */
	LoginAPI excuteLogin;
	/**
	 * Captured at the moment of the click and reused in onTaskCompleted, so edits made while the
	 * request runs do not change what gets saved.
	 */
	String emailStr="",passwordStr="";
	DatabaseHandler dbHandler= new DatabaseHandler(this);

	/******************************************************************************************************
	 * ****************************  Override methods[] *****************************************
	 * ***************************************************************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		loginBtn.setOnClickListener(this);
		forgetTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
	}

	/**
	 * @onclick to listen to any button pressed
	 * 
	 *          1. login a Application 2. Forget password -> ForgotPassWord 3.
	 *          Register Page -> Register Web
	 * @usedIn - onCreate(Bundle savedInstanceState)
	 */
	public void onClick(View v) {
		//if Login Pressed then login with take the data and validate it
		// if <OK> then our API end with Ok status add information to database and go home
		// else if <Failed> --> failed working in internet connection, try again later
		// else this case that the error of validation then get message from web and show it
		try{
			if (v == loginBtn) {
				emailStr=emailEdt.getText().toString();
				passwordStr=passwordEdt.getText().toString();
				// The request is sent only when validation passes; otherwise validateData has
				// already shown the reason.
				if(validateData(emailStr,passwordStr)){
					excuteLogin = new LoginAPI(LoginActivity.this,new ProgressDialog(LoginActivity.this));
					excuteLogin.execute(HostData.loginLink,emailStr,passwordStr);
				}
			} else if (v == forgetTv) {
				Intent goForgotPassword= new Intent(LoginActivity.this, ForgotPasswordActivity.class);
				startActivity(goForgotPassword);
			} else if (v == registerTv) {
				if(InternetMethods.checkInternetConnection(LoginActivity.this)){
					String url = "https://photo-records.example/register";
				    Intent viewIntent =	new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    startActivity(viewIntent);  
				}else{
					Toast.makeText(LoginActivity.this, "Check your internet connectivity first", Toast.LENGTH_LONG).show();
				}
			}
		}catch (Exception e) {
			Log.d("Exception", "" + e.getMessage());
		}
		
	}

	
	/**
	 * Checks run in order: empty email, email without "@", then empty password. The first failure
	 * shows a toast, shakes its field and returns false; for example "user" fails the "@" check.
	 * Input is not trimmed, so a single space passes the empty check. An exception inside still
	 * ends in true.
	 */
	private boolean  validateData(String email,String password){
		try{
			if (email.equals("")) {
				Toast.makeText(LoginActivity.this,"Empty email, Enter your email", Toast.LENGTH_SHORT).show();
				YoYo.with(Techniques.Shake).duration(1000).playOn(emailEdt);
				return false;
			} else if (!email.contains("@")) {
				Toast.makeText(LoginActivity.this, "Enter email like xyz@example.com", Toast.LENGTH_SHORT).show();
				YoYo.with(Techniques.Shake).duration(1000).playOn(emailEdt);
				return false;
			} else if (password.equals("")) {
				Toast.makeText(LoginActivity.this, "Empty Password, Enter your password", Toast.LENGTH_SHORT).show();
				YoYo.with(Techniques.Shake).duration(1000).playOn(passwordEdt);
				return false;
			}
			
			
		}catch (Exception e) {
		      Log.d("Exception", e.getMessage());
		}
		return true;
	}
	
	
	@Override
	public void onTaskCompleted() {
		try{
			// get() hands back the task's result string: "OK", "Failed", or anything else, which
			// is treated as a rejection explained in LoginData.status.
			String status= excuteLogin.get();
			if (status.equals("OK")){
				// save information in the system, the password only as its one-way SHA-256 digest
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
				// The digest is read as a positive BigInteger and printed as zero-padded hex, so
				// it is always 64 characters even when the first byte is below 0x10.
				String passwordDigest = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(passwordStr.getBytes("UTF-8"))));
				p.edit().putString("username", emailStr).commit();
				p.edit().putString("password", passwordDigest).commit();
				p.edit().putString("email", LoginData.loginUser.getEmail()).commit();
				p.edit().putString("session", LoginData.userSessionId).commit();
				// save information in database
				if (dbHandler.updateUser(emailStr, passwordDigest, LoginData.userSessionId)<1){
					dbHandler.addUser(emailStr, passwordDigest, LoginData.userSessionId);
				}
				// start intent to Home
				Intent goHome = new Intent(LoginActivity.this, HomeScreen.class);
				// This screen is not finished, so HomeScreen opens on top of it.
				startActivity(goHome);
			}else if (status.equals("Failed")) {
				Toast.makeText(LoginActivity.this, "Problem in internet connection, Try again later.", Toast.LENGTH_SHORT).show();
			} else {
				YoYo.with(Techniques.Shake).duration(1000).playOn(emailEdt);
				YoYo.with(Techniques.Shake).duration(1000).playOn(passwordEdt);
				Toast.makeText(LoginActivity.this, LoginData.status, Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
		      Log.d("Exception", e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// Default back handling, wrapped so any throwable is only logged.
			super.onBackPressed();
		}catch (Exception e) {
		      Log.d("Exception", e.getMessage());
		}catch (Error e) {
		      Log.d("Exception", e.getMessage());
		}

	}
	
	
}
