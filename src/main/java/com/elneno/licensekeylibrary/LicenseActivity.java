/*
 * Locks the app to a license key tied to the device. When the activity is created,
 * ValidationLicense builds an SN from the telephony device ID. If a marker file for that SN
 * exists, it returns at once; otherwise it shows a key-entry dialog. Confirming passes the key to
 * ComparaLicense, and cancelling ends the process. ComparaLicense decrypts the key with DESEncrypt
 * and creates the marker file when the result equals the SN, so later launches skip the prompt.
 * The activity also intercepts the back, call and end-call keys.
 */
package com.elneno.licensekeylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

public class LicenseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, so the static fields below are reassigned each time.
		ValidationLicense(this);
	}

	String licenseKeyString = "";
	/**
	 * Set by ValidationLicense and shared by every caller of the static methods.
	 */
	static File LicenseFile;
	static String SN;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving the app requires the exit password
			final EditText input = new EditText(this);
			input.setSingleLine(true);
			new AlertDialog.Builder(this).setTitle("请输入密码！")
					.setIcon(android.R.drawable.ic_dialog_info).setView(input)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Any other input just closes the dialog and leaves the activity
							// running.
							if (input.getText().toString().equals("159357")) {
								System.exit(0);
							}
						}
					}).setNegativeButton("取消", null).show();
			// Returning true consumes the key, so the default back handling never finishes the
			// activity.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CALL) {
			Toast.makeText(getApplicationContext(), "call", Toast.LENGTH_SHORT)
					.show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
			Toast.makeText(getApplicationContext(), "callend",
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public static void ValidationLicense(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Takes characters 7 through 13, so the ID must have at least 14 characters. For example,
		// "490154203237518" gives SN "0323751".
		SN = tm.getDeviceId().substring(7, 14);
		// A "<SN>.dat" file in the app's files directory marks the device as registered
		LicenseFile = new File(context.getFilesDir().getAbsolutePath() + "/" + SN
				+ ".dat");
		// Only the file's existence counts; its contents are never read.
		if (LicenseFile.exists()) {
			return;
		}
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		new AlertDialog.Builder(context)
				.setTitle("您还未注册，请输入产品密钥！" + "SN:" + SN)
				.setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						System.exit(0);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ComparaLicense(input.getText().toString(), context, SN);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).show();
	}

	public static void ComparaLicense(String LicenseKey, Context context,
			String SN) {
		String License = "";
		try {
			// If decryption throws, License stays "", which cannot equal a seven-character SN, so
			// the failure dialog appears.
			License = DESEncrypt.DecryptForDES(LicenseKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!SN.equals(License)) {
			new AlertDialog.Builder(context).setTitle("警告")
					.setMessage("验证密钥不正确！" + "\r\n请联系软件提供商！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					}).show();
		} else {
			try {
				// Creates the marker file that makes LicenseFile.exists() true on the next check.
				context.openFileOutput(SN + ".dat", Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
