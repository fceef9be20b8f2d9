/*
 * Lets the user change their password. Tapping the change button reads three trimmed fields and
 * checks them in order. If they pass, change sends the user id and the old and new passwords to
 * the server as multipart parameters through Ion. A status of 1 shows a success toast and closes
 * the screen; any other status shows the server's errorinfo. The back arrow simply closes the
 * screen.
 */
package com.wellatro.tm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.StateUtil;
import com.wellatro.tm.utils.ToastUtil;

public class ChangePwd extends BaseActivity implements View.OnClickListener {

	private TextView mTvChange;
	private EditText mEditOld;
	private EditText mEditNew;
	private EditText mEditNewAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);

        findViews();
        initVars();
        setListeners();
	}

	@Override
    public void findViews() {
        super.findViews();

        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        // The title is set here, right after its view is found, rather than in initVars.
        mTitle.setText("修改密码");
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mEditOld= (EditText) findViewById(R.id.tv_changepwd_old);
        mEditNew= (EditText) findViewById(R.id.tv_changepwd_new);
        mEditNewAgain= (EditText) findViewById(R.id.tv_changepwd_new_again);
        mTvChange= (TextView) findViewById(R.id.tv_changepwd);
    }
    
    @Override
    public void initVars() {
		super.initVars();

		mLeftImg.setImageResource(R.drawable.action_bar_left_back);
		mLeftImg.setVisibility(View.VISIBLE);
    }

	@Override
	public void setListeners() {
		super.setListeners();

		mLeftImg.setOnClickListener(this);
		mTvChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_changepwd:
			// All three values are trimmed, so surrounding spaces are never checked or sent, and a
			// field holding only spaces counts as empty.
			String oldPwd=mEditOld.getText().toString().trim();
			String newPwd=mEditNew.getText().toString().trim();
			String newAgaPwd=mEditNewAgain.getText().toString().trim();
			
			// The checks run in order, and the first failure shows its toast and breaks, so one
			// tap shows at most one message. For example, if the old field is filled and the new
			// one is empty, only the new-password message appears and no request is made.
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtil.showShort("原始密码不能为空");
				break;
			} 
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtil.showShort("新密码不能为空");
				break;
			} 
			if (TextUtils.isEmpty(newAgaPwd)) {
				ToastUtil.showShort("确认密码不能为空");
				break;
			}
			// This is an exact, case-sensitive match done after trimming, so "abc" and " abc "
			// pass.
			if (!newPwd.equals(newAgaPwd)) {
				ToastUtil.showShort("两次输入的新密码不一致");
				break;
			}
			// Only the old and new passwords go to the server.
			change(AppContext.config.uid,oldPwd,newPwd);
			break;
		case R.id.iv_common_actionbar_back:
			finish();
			break;
		}
	}

	/**
	 * Sends the request asynchronously; the result is handled only in the callback.
	 */
	private void change(String uid,String oldPwd,String newPwd) {
		Ion.with(this).load(NetU.getChangePwd())
        .setMultipartParameter("user_id", uid).setMultipartParameter("old_pwd", oldPwd).
        setMultipartParameter("new_pwd", newPwd)
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // When no JSON object arrives, nothing happens, and the screen stays open with its
                // fields intact.
                if (jsonObject != null) {
                	int status=jsonObject.get("status").getAsInt();

                	StateUtil.State(status);
                	
                	// On status 1 the screen finishes, so the user returns to the previous
                	// activity.
                	if (status==1) {
                    	ToastUtil.showShort("密码修改成功");
                    	finish();
					}else{
                    	StateUtil.State(status);
                    	
                    	// The server's errorinfo field supplies the failure text that is shown.
                    	String error=jsonObject.get("errorinfo").getAsString();
                    	ToastUtil.showShort(error);
                    }
                }
            }
        });
	}
}
