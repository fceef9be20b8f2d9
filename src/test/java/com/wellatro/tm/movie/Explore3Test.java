package com.wellatro.tm.movie;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.tm.R;
import com.wellatro.tm.activity.*;

import org.junit.Test;

public class Explore3Test extends MovieCase {

	@Test
	public void voucher() throws Exception {
		MoviePayworks pw = payScreen("10004", 2);
		System.out.println("PW: " + screen(pw));
		click(pw, R.id.taskfinish);
		type(pw, R.id.account_number2, "6600000001");
		type(pw, R.id.account_password2, "111111");
		click(pw, R.id.ticket_card2);
		System.out.println("V1: " + screen(pw) + " toast " + toast());
		click(pw, R.id.ticket_card2);
		System.out.println("ADD: " + screen(pw) + " toast " + toast());
		ViewGroup pl2 = (ViewGroup) pw.findViewById(R.id.pay_layout2);
		View added = pl2.getChildAt(pl2.getChildCount() - 1);
		type(added, R.id.accountnumber, "6600000002");
		type(added, R.id.accountpassword, "222222");
		click(added, R.id.ticketcard);
		System.out.println("V2: " + screen(pw) + " toast " + toast());
		click(pw, R.id.cashier__submit);
		System.out.println("SUBMIT: " + texts(dialogView()) + " toast " + toast());
		click(dialogView(), R.id.apply_confirm);
		Intent n = nextStarted();
		System.out.println("NEXT: " + n + " " + (n == null ? null : n.getExtras()));
	}

	@Test
	public void voucherTwice() throws Exception {
		MoviePayworks pw = payScreen("10004", 1);
		click(pw, R.id.taskfinish);
		type(pw, R.id.account_number2, "6600000001");
		type(pw, R.id.account_password2, "111111");
		click(pw, R.id.ticket_card2);
		for (int k = 0; k < 2; k++) {
			click(pw, R.id.ticket_card2);
			ViewGroup pl2 = (ViewGroup) pw.findViewById(R.id.pay_layout2);
			View added = pl2.getChildAt(pl2.getChildCount() - 1);
			type(added, R.id.accountnumber, "6600000002");
			type(added, R.id.accountpassword, "222222");
			click(added, R.id.ticketcard);
			System.out.println("VT" + k + ": " + screen(pw) + " toast " + toast());
		}
		click(pw, R.id.cashier__submit);
		System.out.println("SUBMIT2: " + texts(dialogView()) + " toast " + toast());
	}

	@Test
	public void countCard() throws Exception {
		MoviePayworks pw = payScreen("10004", 2);
		click(pw, R.id.Account_card);
		type(pw, R.id.account_number3, "7700000001");
		type(pw, R.id.account_password3, "777777");
		click(pw, R.id.ticket_card3);
		System.out.println("C1: " + screen(pw) + " toast " + toast());
		click(pw, R.id.cashier__submit);
		System.out.println("CSUBMIT: " + texts(dialogView()) + " toast " + toast());
	}

	@Test
	public void wrongCards() throws Exception {
		MoviePayworks pw = payScreen("10004", 1);
		click(pw, R.id.cashier__submit);
		System.out.println("W0: toast " + toast());
		type(pw, R.id.account_number, "8800000001");
		type(pw, R.id.account_password, "000000");
		click(pw, R.id.ticket_card);
		System.out.println("W1: toast " + toast());
		type(pw, R.id.account_number, "6600000001");
		type(pw, R.id.account_password, "111111");
		click(pw, R.id.ticket_card);
		System.out.println("W2: toast " + toast());
		type(pw, R.id.account_number, "8800000001");
		type(pw, R.id.account_password, "123456");
		click(pw, R.id.ticket_card);
		System.out.println("W3: " + screen(pw) + " toast " + toast());
		click(pw, R.id.cashier__submit);
		System.out.println("W4: " + texts(dialogView()) + " toast " + toast());
		click(dialogView(), R.id.dialog_tv_confirm);
		Intent n = nextStarted();
		System.out.println("NEXT: " + n);
		MovieMyOrder mo = start(MovieMyOrder.class, n);
		System.out.println("ORDERS: " + screen(mo));
		android.widget.ListView lv = list(mo, R.id.lv_gift);
		System.out.println("ROW0: " + row(lv, 0));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.again_acquire).performClick();
		settle();
		System.out.println("RESEND toast " + toast());
	}
}
