/*
 * Shows a full-width dialog at the bottom of the screen, with a Version's name as the title, its
 * description as the body, and cancel and confirm buttons. onCreate inflates
 * prompt_version_dialog, wires both buttons to onClick, then sizes, positions and animates the
 * window. It then fills in the texts from the Version. Confirm hands the Version to a Downloads
 * instance when a download URL is present, and shows a toast otherwise.
 */
package com.talnerex.android.eschool.version;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerex.android.eschool.R;

/*
 * 新版本提示框
 */
public class VersionPromptDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Version version;
	/**下载*/
	private Downloads downloads;
	
	/**提示框标题*/
	private TextView dialog_title_tv;
	/**提示框内容*/
	private TextView dialog_content_tv;
	/**提示框取消按钮*/
	private TextView dialog_cancel_tv;
	/**提示框确定按钮*/
	private TextView dialog_confirm_tv;

	public VersionPromptDialog(Context context, Version version) {
		// Uses the app's R.style.Dialog theme; the second constructor lets callers supply their
		// own theme.
		super(context, R.style.Dialog);
		this.context = context;
		this.version = version;
	}
	
	public VersionPromptDialog(Context context, int theme,Version version) {  
	    super(context, theme);  
	    this.context = context;
	    this.version = version;
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Downloads is created in onCreate, so clicks can only reach it after the dialog has been
		// shown.
		downloads = new Downloads();
		this.setContentView(R.layout.prompt_version_dialog);
		dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
		dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
		dialog_cancel_tv = (TextView) findViewById(R.id.dialog_cancel_tv);
		dialog_confirm_tv = (TextView) findViewById(R.id.dialog_confirm_tv);
		
		dialog_cancel_tv.setOnClickListener(this);
		dialog_confirm_tv.setOnClickListener(this);
		
		Window window = this.getWindow(); 
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.promptAnim);
		
		initPromptData();
	}

	private void initPromptData() {
		// With a null version, the layout's default texts stay in place.
		if(null != version){
			dialog_title_tv.setText(version.versionName);
			dialog_content_tv.setText(version.versionDesc);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.dialog_confirm_tv){
			if(null !=version && !TextUtils.isEmpty(version.downloadUrl)){
				downloads.submit(context, version);
			}else{
				Toast.makeText(context, "新版本APK的下载地址为空！", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for both buttons, including after a confirm with no URL, so every click closes the
		// dialog.
		dismiss();
	}
}
