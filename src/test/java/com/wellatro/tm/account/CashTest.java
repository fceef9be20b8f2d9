/*
 * Drives the cash-out screen and the account-binding screen as a user would, against the test
 * server whose logs supply the texted and captcha codes. Each test either logs in as the existing
 * user 10005 or signs in a new phone, then opens the cash-out screen the way the personal centre
 * does. A cash request enters the amount and codes, then picks the bank card or Alipay in a
 * dialog. The binding screen is started from the intent the cash-out screen queued for a result,
 * and its result is handed back by hand. The tests then check the toasts, dialogs, balance and
 * record list.
 */
package com.wellatro.tm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpClientMiddleware;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.activity.ChangeCashActivity;
import com.wellatro.tm.activity.ContactAccountActivity;
import com.wellatro.tm.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** ChangeCashActivity (cash-out) and ContactAccountActivity (binding the bank card or Alipay account it pays to). */
public class CashTest extends AccountTestCase {

	/**
	 * Strips the label and parses the rest, so "可提现金额：￥25" gives 25; a balance with a decimal part
	 * would make parseInt throw.
	 */
	private static int restMoney(ChangeCashActivity cash) {
		return Integer.parseInt(text(cash, R.id.tv_changecash_rest_money).replace("可提现金额：￥", ""));
	}

	/** The cash-out screen as the personal centre opens it (which loads the user first). */
	private static ChangeCashActivity openCash() {
		// The click only records the intent, so nextStarted takes it and start runs it with the
		// same extras. Going through the personal centre loads AppContext.mUserInfoEntity, which
		// apply reads for the phone.
		PersonalActivity personal = start(PersonalActivity.class);
		click(personal.findViewById(R.id.lv_gift), R.id.layout_personal_cash);
		Intent next = nextStarted();
		assertEquals(ChangeCashActivity.class.getName(), next.getComponent().getClassName());
		return start(ChangeCashActivity.class, next);
	}

	/** Fills in the amount and the texted code, then taps apply (which offers the bank card or Alipay). */
	private static void apply(ChangeCashActivity cash, String money) throws Exception {
		// The captcha must be typed before the send-code click, or the screen refuses with
		// 请输入图形验证. The SMS log is read only after click's settle, so it holds the code this click
		// requested.
		type(cash, R.id.et_changecash_money, money);
		type(cash, R.id.et_changecash_verify, captcha());
		click(cash, R.id.tv_changecash_send_code);
		type(cash, R.id.et_changecash_code, sms(AppContext.mUserInfoEntity.user_mobile, "cash"));
		click(cash, R.id.tv_changecash_apply);
	}

	/**
	 * Reads from the latest dialog; with no dialog shown, dialogView returns null and this throws.
	 */
	private static String dialogText(int id) {
		return ((TextView) dialogView().findViewById(id)).getText().toString();
	}

	private static void bind(ContactAccountActivity bind, String name, String number, String id) {
		type(bind, R.id.et_account_name, name);
		type(bind, R.id.et_account_number, number);
		type(bind, R.id.et_account_number_again, number);
		type(bind, R.id.et_id_number, id);
		click(bind, R.id.tv_account_confirm);
	}

	/** Starts the screen the cash-out screen started for a result, and hands its result back. */
	private static ContactAccountActivity bindingScreen(ChangeCashActivity cash, String accountType) {
		// Takes the next intent for a result from the cash-out screen's queue, so each call
		// consumes one started screen.
		ShadowActivity.IntentForResult started = shadowOf(cash).getNextStartedActivityForResult();
		assertEquals(ContactAccountActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(accountType, started.intent.getStringExtra("account_type"));
		return start(ContactAccountActivity.class, started.intent);
	}

	private static void returnTo(ChangeCashActivity cash, ContactAccountActivity bind) {
		assertTrue(bind.isFinishing());
		// Delivers the binding screen's result code and intent to the cash-out screen as its
		// result; settle then lets any reload it triggers finish.
		shadowOf(cash).receiveResult(new Intent(cash, ContactAccountActivity.class),
				shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		settle();
	}

	@Test
	public void cashOutToTheBoundBankCard() throws Exception {
		loginAs("10005");
		ChangeCashActivity cash = openCash();
		// User 10005 already has a card at 招商银行 bound, so the dialog names that bank, and a 10
		// yuan request lowers the shown balance by exactly 10.
		int before = restMoney(cash);
		apply(cash, "10");
		assertEquals("招商银行", dialogText(R.id.get_cash_bank));
		click(dialogView(), R.id.get_cash_bank);
		click(dialogView(), R.id.apply_confirm);

		assertEquals("提现申请已提交，请等待审核", dialogText(R.id.explain));
		assertEquals(before - 10, restMoney(cash));
		ListView records = (ListView) cash.findViewById(R.id.lv_changecash_record);
		View first = records.getAdapter().getView(0, null, records);
		assertEquals("￥10", ((TextView) first.findViewById(R.id.tv_cash_record_money)).getText().toString());
		assertEquals("审核中", ((TextView) first.findViewById(R.id.tv_cash_record_status)).getText().toString());

		// The action bar's right button shows the cash-out rules in the same explain view.
		click(cash, R.id.tv_common_actionbar_right);
		assertTrue(dialogText(R.id.explain).startsWith("1. 每次提现金额不低于10元"));
	}

	@Test
	public void aNewUserBindsABankCardAndIsRefusedForAnEmptyBalance() throws Exception {
		signIn(newPhone());
		ChangeCashActivity cash = openCash();
		apply(cash, "10");
		// A new user has no card, so the dialog offers the generic 银行卡 entry, which leads to the
		// binding screen.
		assertEquals("银行卡", dialogText(R.id.get_cash_bank));
		click(dialogView(), R.id.get_cash_bank);

		ContactAccountActivity bind = bindingScreen(cash, "bank");
		click(bind, R.id.tv_account_bank_name);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView banks = (ListView) picker.getContentView().findViewById(R.id.options_list);
		assertEquals(29, banks.getAdapter().getCount());
		// Selects position 5 of the 29 banks; the assertion below shows that this entry is 招商银行.
		banks.performItemClick(null, 5, 5);
		click(picker.getContentView(), R.id.options_submit);
		assertEquals("招商银行", text(bind, R.id.tv_account_bank_name));
		bind(bind, "孙八", "6225881234567890", "110101199001011234");
		assertToast("绑定成功");
		returnTo(cash, bind);

		// Once the result is back, the user info holds the new card. The amount and code fields
		// still hold their text, so apply can be tapped again without retyping.
		assertEquals("6225881234567890", AppContext.mUserInfoEntity.bank_card);
		click(cash, R.id.tv_changecash_apply);
		assertEquals("招商银行", dialogText(R.id.get_cash_bank));
		click(dialogView(), R.id.get_cash_bank);
		click(dialogView(), R.id.apply_confirm);
		assertEquals("余额不足", dialogText(R.id.explain));
	}

	@Test
	public void aNewUserBindsAnAlipayAccount() throws Exception {
		signIn(newPhone());
		ChangeCashActivity cash = openCash();
		apply(cash, "10");
		click(dialogView(), R.id.get_cash_alipay);

		ContactAccountActivity bind = bindingScreen(cash, "alipay");
		// An Alipay binding hides the bank field, so no bank is picked here.
		assertEquals(View.GONE, bind.findViewById(R.id.tv_account_bank_name).getVisibility());
		bind(bind, "周九", "zhoujiu@example.com", "110101199202021234");
		assertToast("绑定成功");
		returnTo(cash, bind);
		assertEquals("zhoujiu@example.com", AppContext.mUserInfoEntity.alipay_num);
	}

	@Test
	public void aCodeRequestWhoseSignatureWasAlteredIsRefused() throws Exception {
		loginAs("10005");
		ChangeCashActivity cash = openCash();
		String phone = AppContext.mUserInfoEntity.user_mobile;
		String lastCode = sms(phone, "cash");
		// Rewrites only requests whose a query parameter is reflect. It puts a 0 in front of the
		// sign value, so the server sees a signature that no longer matches. The uri field is set
		// by reflection to alter the request in place.
		AsyncHttpClientMiddleware alter = new SimpleMiddleware() {
			@Override
			public void onRequest(OnRequestData data) {
				Uri uri = data.request.getUri();
				if ("reflect".equals(uri.getQueryParameter("a"))) {
					ReflectionHelpers.setField(data.request, "uri", Uri.parse(uri.toString().replaceFirst("([?&])sign=", "$1sign=0")));
				}
			}
		};
		AsyncHttpClient client = Ion.getDefault(RuntimeEnvironment.getApplication()).getHttpClient();
		client.insertMiddleware(alter);
		// The Ion client is the app's shared default, so the middleware is removed in finally to
		// keep it from altering requests in later steps or tests.
		try {
			type(cash, R.id.et_changecash_verify, captcha());
			click(cash, R.id.tv_changecash_send_code);
		} finally {
			client.getMiddleware().remove(alter);
		}
		assertToast("签名错误");
		// The code in the log is unchanged, so no SMS was sent. The send button stays clickable,
		// so no countdown started.
		assertEquals(lastCode, sms(phone, "cash"));
		assertTrue(cash.findViewById(R.id.tv_changecash_send_code).isClickable());
	}

	@Test
	public void cashOutNeedsAmountCaptchaAndCode() {
		// Without a login, this checks the order of the screen's checks: captcha before sending,
		// then amount, then code.
		ChangeCashActivity cash = start(ChangeCashActivity.class);
		click(cash, R.id.tv_changecash_send_code);
		assertToast("请输入图形验证");
		click(cash, R.id.tv_changecash_apply);
		assertToast("请输入提现金额");
		type(cash, R.id.et_changecash_money, "10");
		click(cash, R.id.tv_changecash_apply);
		assertToast("请先输入验证码");
	}

	@Test
	public void bindingNeedsEveryFieldAndAValidIdNumber() throws Exception {
		signIn(newPhone());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactAccountActivity.class);
		intent.putExtra("account_type", "bank");
		ContactAccountActivity bind = start(ContactAccountActivity.class, intent);
		// The checks run in a fixed order: account name, number, ID number empty, the repeated
		// number, bank, then the ID number's format.
		click(bind, R.id.tv_account_confirm);
		assertToast("账户名不能为空");
		type(bind, R.id.et_account_name, "吴十");
		click(bind, R.id.tv_account_confirm);
		assertToast("账号不能为空");
		bind(bind, "吴十", "6222020000000001", "");
		assertToast("身份证号不能为空");
		type(bind, R.id.et_account_number_again, "6222020000000010");
		click(bind, R.id.tv_account_confirm);
		assertOnlyToast("两次输入的账号不一致");
		// With no bank picked, the short ID number 12345 draws only the bank toast, so the bank
		// check comes before the format check.
		bind(bind, "吴十", "6222020000000001", "12345");
		assertOnlyToast("请选择开户行");
		click(bind, R.id.tv_account_bank_name);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) picker.getContentView().findViewById(R.id.options_list)).performItemClick(null, 5, 5);
		click(picker.getContentView(), R.id.options_submit);
		click(bind, R.id.tv_account_confirm);
		assertToast("身份证号格式不正确");
		assertFalse(bind.isFinishing());
	}

	@Test
	public void anIdNumberOtherThanTheBoundOneIsExplainedInADialog() throws Exception {
		// User 10005 already has an ID number bound, so a different one brings a 温馨提示 dialog and
		// the screen stays open.
		loginAs("10005");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactAccountActivity.class);
		intent.putExtra("account_type", "alipay");
		ContactAccountActivity bind = start(ContactAccountActivity.class, intent);
		bind(bind, "钱七", "qianqi@example.com", "110101199001019999");
		assertEquals("温馨提示", dialogText(R.id.dialog_title));
		assertTrue(dialogText(R.id.explain).startsWith("身份证号与已绑定的不一致"));
		assertFalse(bind.isFinishing());
	}
}
